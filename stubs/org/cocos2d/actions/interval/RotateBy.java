// Stand-in for the cocos2d engine (actions): rotates a node by an angle in degrees.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.Action;
import org.cocos2d.nodes.CocosNode;

public class RotateBy extends IntervalAction {
	private final float angle;
	private float startAngle;

	protected RotateBy(float d, float a) {
		super(d);
		angle = a;
	}

	public static RotateBy action(float d, float a) {
		return new RotateBy(d, a);
	}

	@Override
	public void start(CocosNode aTarget) {
		super.start(aTarget);
		startAngle = aTarget.getRotation();
	}

	@Override
	public void update(float t) {
		target.setRotation(startAngle + angle * t);
	}

	@Override
	public Action copy() {
		return new RotateBy(duration, angle);
	}
}
