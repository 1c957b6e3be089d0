// Stand-in for the cocos2d engine (actions): calls a named method of an object when reached.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.Scheduler;
import org.cocos2d.actions.base.Action;
import org.cocos2d.nodes.CocosNode;

public class CallFunc extends InstantAction {
	protected final Object receiver;
	protected final String selector;

	protected CallFunc(Object receiver, String selector) {
		this.receiver = receiver;
		this.selector = selector;
	}

	public static CallFunc action(Object receiver, String selector) {
		return new CallFunc(receiver, selector);
	}

	@Override
	public void start(CocosNode aTarget) {
		super.start(aTarget);
		Scheduler.invoke(Scheduler.findMethod(receiver.getClass(), selector), receiver);
	}

	@Override
	public Action copy() {
		return new CallFunc(receiver, selector);
	}
}
