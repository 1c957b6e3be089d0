// Stand-in for the cocos2d engine (actions): waits for its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.Action;

public class DelayTime extends IntervalAction {
	protected DelayTime(float d) {
		super(d);
	}

	public static DelayTime action(float d) {
		return new DelayTime(d);
	}

	@Override
	public Action copy() {
		return new DelayTime(duration);
	}
}
