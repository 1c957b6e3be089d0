package com.fenbenia.framework;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.interval.IntervalAction;
import org.cocos2d.nodes.CocosNode;

/**
 * A push button. Without a style a click only reaches the layer's touchEnded; with
 * kScaleTextureTwinkle the button also plays a press effect, then calls touchEffectEnded.
 */
public class GUIButton extends GUIBase {
	
	public enum TouchMode {
		kScaleTextureTwinkle
	}
	
	TouchMode style;
	
	/**
	 * The same frame is shown in every state.
	 */
	static public GUIButton initWithOneFS(String key){
		return new GUIButton(key);
	}
	
	protected GUIButton(String key){
		super(key);
	}
	
	public void setStyle(TouchMode style){
		this.style = style;
	}
	
	@Override
	void touchEffect(){
		if(style == TouchMode.kScaleTextureTwinkle)
			runAction(new ScaleTwinkle());
	}
	
	/**
	 * 0.3 s: the button grows to 1.2 times and back while its opacity blinks between 255 and 128
	 * every 0.05 s. At the end scale and opacity are as before and the layer hears
	 * touchEffectEnded.
	 */
	static class ScaleTwinkle extends IntervalAction {
		
		float scale;
		int opacity;
		
		ScaleTwinkle(){
			super(0.3f);
		}
		
		@Override
		public void start(CocosNode aTarget){
			super.start(aTarget);
			scale = target.getScale();
			opacity = target.getOpacity();
		}
		
		@Override
		public void update(float t){
			if(t < 1){
				target.setScale(scale * (1 + 0.2f * (float)Math.sin(Math.PI * t)));
				target.setOpacity((int)(t * 6) % 2 == 0 ? opacity : opacity / 2);
			}
			else{
				target.setScale(scale);
				target.setOpacity(opacity);
				GUIButton button = (GUIButton) target;
				button.layer.touchEffectEnded(button);
			}
		}
		
		@Override
		public Action copy(){
			return new ScaleTwinkle();
		}
	}

}
