package com.fenbenia.framework;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.interval.IntervalAction;

/**
 * Plays an AnimationFS on a SpriteFS: each frame is shown for the animation's delay, so the
 * action lasts frames x delay.
 */
public class AnimateFS extends IntervalAction {
	
	AnimationFS animation;
	
	static public AnimateFS action(AnimationFS animation){
		return new AnimateFS(animation);
	}
	
	protected AnimateFS(AnimationFS animation){
		super(animation._frames.size() * animation._delay);
		this.animation = animation;
	}
	
	/**
	 * t runs 0..1 over the action; for example with 8 frames, t 0.3 shows frame 2 and t 1 the
	 * last one.
	 */
	@Override
	public void update(float t){
		int count = animation._frames.size();
		int index = Math.min((int)(t * count), count - 1);
		((SpriteFS) target).setDisplayFrame(animation._frames.get(index));
	}
	
	@Override
	public Action copy(){
		return new AnimateFS(animation);
	}

}
