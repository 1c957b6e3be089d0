// Stand-in for the cocos2d engine (actions): an action spread over its duration; update(t) gets 0..1.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.FiniteTimeAction;
import org.cocos2d.nodes.CocosNode;

public abstract class IntervalAction extends FiniteTimeAction {
	protected float elapsed;

	protected IntervalAction(float d) {
		duration = d;
	}

	@Override
	public void start(CocosNode aTarget) {
		super.start(aTarget);
		elapsed = 0;
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		update(duration == 0 ? 1 : Math.min(1, elapsed / duration));
	}

	@Override
	public boolean isDone() {
		return elapsed >= duration;
	}
}
