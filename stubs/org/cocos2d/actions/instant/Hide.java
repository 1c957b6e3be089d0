// Stand-in for the cocos2d engine (actions): hides a node.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.Action;
import org.cocos2d.nodes.CocosNode;

public class Hide extends InstantAction {
	public static Hide action() {
		return new Hide();
	}

	@Override
	public void start(CocosNode aTarget) {
		super.start(aTarget);
		aTarget.setVisible(false);
	}

	@Override
	public Action copy() {
		return new Hide();
	}
}
