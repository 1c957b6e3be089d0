// Stand-in for the cocos2d engine (actions): moves a node by an offset.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.Action;
import org.cocos2d.nodes.CocosNode;

public class MoveBy extends MoveTo {
	private final float dx, dy;

	protected MoveBy(float d, float x, float y) {
		super(d, 0, 0);
		dx = x;
		dy = y;
	}

	public static MoveBy action(float d, float x, float y) {
		return new MoveBy(d, x, y);
	}

	@Override
	public void start(CocosNode aTarget) {
		super.start(aTarget);
		endX = startX + dx;
		endY = startY + dy;
	}

	@Override
	public Action copy() {
		return new MoveBy(duration, dx, dy);
	}
}
