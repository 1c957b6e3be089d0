package com.fenbenia.framework;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.instant.InstantAction;
import org.cocos2d.nodes.CocosNode;

/**
 * Sets its node's opacity (0..255) at once, for example at the end of a fading sequence.
 */
public class OpacityAction extends InstantAction {
	
	int opacity;
	
	static public OpacityAction action(int opacity){
		return new OpacityAction(opacity);
	}
	
	protected OpacityAction(int opacity){
		this.opacity = opacity;
	}
	
	@Override
	public void start(CocosNode aTarget){
		super.start(aTarget);
		target.setOpacity(opacity);
	}
	
	@Override
	public Action copy(){
		return new OpacityAction(opacity);
	}

}
