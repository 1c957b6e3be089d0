package com.fenbenia.framework;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.types.CCPoint;

/**
 * A control of a GUILayer: a SpriteFS that answers touches on its frame while it is enabled and
 * shown. The layer finds it in initGUIList.
 */
public class GUIBase extends SpriteFS {
	
	boolean enable = true;
	GUILayer layer;
	
	public GUIBase(String key){
		super(key);
	}
	
	/**
	 * A disabled control ignores touches but stays drawn.
	 */
	public void setEnable(boolean enable){
		this.enable = enable;
	}
	
	/**
	 * Whether location, in layer's coordinates, is on the frame's rectangle around the position.
	 * Parent positions up to layer are added, and a hidden control or parent never answers.
	 * For example a 100 x 40 frame anchored at 50,20 at position 60,40 covers x 10..110, y 20..60.
	 */
	boolean hitTest(GUILayer layer, CCPoint location){
		if(!enable)
			return false;
		
		float x = location.x;
		float y = location.y;
		for(CocosNode node = this; node != layer; node = node.getParent()){
			if(!node.isVisible())
				return false;
			if(node != this){
				x -= node.getPositionX();
				y -= node.getPositionY();
			}
		}
		
		float left = getPositionX() - getTransformAnchorX() * getScaleX();
		float bottom = getPositionY() - getTransformAnchorY() * getScaleY();
		return x >= left && x < left + _frameStruct._width * getScaleX()
				&& y >= bottom && y < bottom + _frameStruct._height * getScaleY();
	}
	
	/**
	 * Runs when a touch is released on the control; GUIButton plays its press effect here.
	 */
	void touchEffect(){
	}

}
