// Stand-in for the cocos2d engine (actions): the base of everything a node can run.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CocosNode;

public abstract class Action {
	protected CocosNode target;

	public void start(CocosNode aTarget) {
		target = aTarget;
	}

	public void stop() {
	}

	public boolean isDone() {
		return true;
	}

	public void step(float dt) {
	}

	public void update(float t) {
	}

	public abstract Action copy();

	public CocosNode getTarget() {
		return target;
	}
}
