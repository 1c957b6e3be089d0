// Stand-in for the cocos2d engine (actions): calls a named method of an object with the node when reached.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.Scheduler;
import org.cocos2d.actions.base.Action;
import org.cocos2d.nodes.CocosNode;

public class CallFuncN extends CallFunc {
	protected CallFuncN(Object receiver, String selector) {
		super(receiver, selector);
	}

	public static CallFuncN action(Object receiver, String selector) {
		return new CallFuncN(receiver, selector);
	}

	@Override
	public void start(CocosNode aTarget) {
		target = aTarget;
		Scheduler.invoke(Scheduler.findMethod(receiver.getClass(), selector, CocosNode.class), receiver, aTarget);
	}

	@Override
	public Action copy() {
		return new CallFuncN(receiver, selector);
	}
}
