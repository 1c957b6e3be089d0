// Stand-in for the cocos2d engine (actions): scales a node to a value (or to x and y values).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.Action;
import org.cocos2d.nodes.CocosNode;

public class ScaleTo extends IntervalAction {
	private final float endX, endY;
	private float startX, startY;

	protected ScaleTo(float d, float sx, float sy) {
		super(d);
		endX = sx;
		endY = sy;
	}

	public static ScaleTo action(float d, float s) {
		return new ScaleTo(d, s, s);
	}

	public static ScaleTo action(float d, float sx, float sy) {
		return new ScaleTo(d, sx, sy);
	}

	@Override
	public void start(CocosNode aTarget) {
		super.start(aTarget);
		startX = aTarget.getScaleX();
		startY = aTarget.getScaleY();
	}

	@Override
	public void update(float t) {
		target.setScaleX(startX + (endX - startX) * t);
		target.setScaleY(startY + (endY - startY) * t);
	}

	@Override
	public Action copy() {
		return new ScaleTo(duration, endX, endY);
	}
}
