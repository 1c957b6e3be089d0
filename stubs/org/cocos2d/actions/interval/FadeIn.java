// Stand-in for the cocos2d engine (actions): fades a node's opacity from 0 to 255.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.Action;

public class FadeIn extends IntervalAction {
	protected FadeIn(float d) {
		super(d);
	}

	public static FadeIn action(float d) {
		return new FadeIn(d);
	}

	@Override
	public void update(float t) {
		target.setOpacity((int) (255 * t));
	}

	@Override
	public Action copy() {
		return new FadeIn(duration);
	}
}
