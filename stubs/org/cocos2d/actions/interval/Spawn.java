// Stand-in for the cocos2d engine (actions): runs actions at the same time.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.base.FiniteTimeAction;
import org.cocos2d.nodes.CocosNode;

public class Spawn extends IntervalAction {
	private final FiniteTimeAction[] actions;

	protected Spawn(FiniteTimeAction... list) {
		super(0);
		actions = list;
		for (FiniteTimeAction a : list)
			duration = Math.max(duration, a.getDuration());
	}

	public static Spawn actions(FiniteTimeAction... list) {
		return new Spawn(list);
	}

	@Override
	public void start(CocosNode aTarget) {
		super.start(aTarget);
		for (FiniteTimeAction a : actions)
			a.start(aTarget);
	}

	@Override
	public void update(float t) {
		float e = t * duration;
		for (FiniteTimeAction a : actions)
			a.update(a.getDuration() == 0 ? 1 : Math.min(1, e / a.getDuration()));
	}

	@Override
	public Action copy() {
		FiniteTimeAction[] list = new FiniteTimeAction[actions.length];
		for (int i = 0; i < list.length; i++)
			list[i] = (FiniteTimeAction) actions[i].copy();
		return new Spawn(list);
	}
}
