// Stand-in for the cocos2d engine (actions): runs actions one after another.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.base.FiniteTimeAction;
import org.cocos2d.nodes.CocosNode;

public class Sequence extends IntervalAction {
	private final FiniteTimeAction[] actions;
	private final float[] starts;
	private int current;
	private boolean currentStarted;

	protected Sequence(FiniteTimeAction... list) {
		super(0);
		actions = list;
		starts = new float[list.length];
		for (int i = 0; i < list.length; i++) {
			starts[i] = duration;
			duration += list[i].getDuration();
		}
	}

	public static Sequence actions(FiniteTimeAction... list) {
		return new Sequence(list);
	}

	@Override
	public void start(CocosNode aTarget) {
		super.start(aTarget);
		current = 0;
		currentStarted = false;
	}

	@Override
	public void update(float t) {
		float e = t * duration;
		while (current < actions.length) {
			FiniteTimeAction a = actions[current];
			if (!currentStarted) {
				currentStarted = true;
				a.start(target);
			}
			boolean finished = e >= starts[current] + a.getDuration();
			a.update(finished ? 1 : (e - starts[current]) / a.getDuration());
			if (!finished)
				return;
			a.stop();
			current++;
			currentStarted = false;
		}
	}

	@Override
	public Action copy() {
		FiniteTimeAction[] list = new FiniteTimeAction[actions.length];
		for (int i = 0; i < list.length; i++)
			list[i] = (FiniteTimeAction) actions[i].copy();
		return new Sequence(list);
	}
}
