// Stand-in for the cocos2d engine (actions): makes a node visible.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.Action;
import org.cocos2d.nodes.CocosNode;

public class Show extends InstantAction {
	public static Show action() {
		return new Show();
	}

	@Override
	public void start(CocosNode aTarget) {
		super.start(aTarget);
		aTarget.setVisible(true);
	}

	@Override
	public Action copy() {
		return new Show();
	}
}
