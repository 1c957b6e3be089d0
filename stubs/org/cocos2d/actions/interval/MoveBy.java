// Stand-in for the cocos2d engine (actions): moves a node by an offset.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.Action;
import org.cocos2d.nodes.CocosNode;

public class MoveBy extends IntervalAction {
	private final float dx, dy;
	private float startX, startY;

	protected MoveBy(float d, float x, float y) {
		super(d);
		dx = x;
		dy = y;
	}

	public static MoveBy action_2(float d, float x, float y) {
		return new MoveBy(d, x, y);
	}

	@Override
	public void start(CocosNode aTarget) {
		super.start(aTarget);
		startX = aTarget.getPositionX();
		startY = aTarget.getPositionY();
	}

	@Override
	public void update(float t) {
		target.setPosition(startX + dx * t, startY + dy * t);
	}

	@Override
	public Action copy() {
		return new MoveBy(duration, dx, dy);
	}
}
