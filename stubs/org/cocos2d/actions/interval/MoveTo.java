// Stand-in for the cocos2d engine (actions): moves a node to a position.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.Action;
import org.cocos2d.nodes.CocosNode;

public class MoveTo extends IntervalAction {
	protected float endX, endY;
	protected float startX, startY;

	protected MoveTo(float d, float x, float y) {
		super(d);
		endX = x;
		endY = y;
	}

	public static MoveTo action(float d, float x, float y) {
		return new MoveTo(d, x, y);
	}

	@Override
	public void start(CocosNode aTarget) {
		super.start(aTarget);
		startX = aTarget.getPositionX();
		startY = aTarget.getPositionY();
	}

	@Override
	public void update(float t) {
		target.setPosition(startX + (endX - startX) * t, startY + (endY - startY) * t);
	}

	@Override
	public Action copy() {
		return new MoveTo(duration, endX, endY);
	}
}
