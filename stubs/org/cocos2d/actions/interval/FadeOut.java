// Stand-in for the cocos2d engine (actions): fades a node's opacity from 255 to 0.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.Action;

public class FadeOut extends IntervalAction {
	protected FadeOut(float d) {
		super(d);
	}

	public static FadeOut action(float d) {
		return new FadeOut(d);
	}

	@Override
	public void update(float t) {
		target.setOpacity((int) (255 * (1 - t)));
	}

	@Override
	public Action copy() {
		return new FadeOut(duration);
	}
}
