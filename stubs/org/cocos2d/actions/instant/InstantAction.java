// Stand-in for the cocos2d engine (actions): an action with no duration; subclasses act in start().
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.FiniteTimeAction;

public abstract class InstantAction extends FiniteTimeAction {
	@Override
	public boolean isDone() {
		return true;
	}
}
