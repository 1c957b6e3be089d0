/*
 * Places a sprite or label from a top-left-origin position by flipping y into cocos2d's bottom-up
 * coordinates. Screen height is taken as 320 in landscape and 480 in portrait, and the transform
 * anchor is added because setPosition places the anchor.
 */
package com.fenbenia.glowjewelediDream;

import com.fenbenia.framework.SpriteFS;

import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.LabelAtlas;

public class CommonFunc {
	public static void SET_POSITION_BY_TOP_LEFT(SpriteFS sprite, float x, float y){
		if(Director.sharedDirector().getLandscape()){
			float posx = sprite.getTransformAnchorX() + x;
			float posy = sprite.getTransformAnchorY() + 320.0f - y - sprite._frameStruct._height;
			
			sprite.setPosition(posx, posy);
		}
		else{		
			float posx = sprite.getTransformAnchorX() + x;
			// For example, in portrait with anchor y 20, height 40 and y 60: 20 + 480 − 60 − 40 =
			// 400.
			float posy = sprite.getTransformAnchorY() + 480.0f - y -  sprite._frameStruct._height;
			
			sprite.setPosition(posx, posy);
		}
	}
	
	public static void SET_POSITION_BY_TOP_LEFT(LabelAtlas label, float x, float y){
		if(Director.sharedDirector().getLandscape()){
			float posx = label.getTransformAnchorX() + x;
			float posy = label.getTransformAnchorY() + 320.0f - y - label.getHeight();
			
			label.setPosition(posx, posy);
		}
		else{		
			float posx = label.getTransformAnchorX() + x;
			float posy = label.getTransformAnchorY() + 480.0f - y - label.getHeight();
			
			label.setPosition(posx, posy);
		}
	}
}
