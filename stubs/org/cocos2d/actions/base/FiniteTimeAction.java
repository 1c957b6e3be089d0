// Stand-in for the cocos2d engine (actions): an action with a duration.
package org.cocos2d.actions.base;

public abstract class FiniteTimeAction extends Action {
	protected float duration;

	public float getDuration() {
		return duration;
	}
}
