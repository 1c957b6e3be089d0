package com.fenbenia.framework;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.types.CCColor4B;

/**
 * A plain rectangle of one colour. Its opacity starts at the colour's alpha.
 */
public class ColorCocosNode extends CocosNode {
	
	public CCColor4B _color;
	
	/**
	 * Covers the whole 320 x 480 screen.
	 */
	static public ColorCocosNode colorCocosNode(CCColor4B color){
		return new ColorCocosNode(color, 320, 480);
	}
	
	static public ColorCocosNode colorCocosNode(CCColor4B color, float width, float height){
		return new ColorCocosNode(color, width, height);
	}
	
	protected ColorCocosNode(CCColor4B color, float width, float height){
		_color = color;
		setContentSize(width, height);
		setOpacity(color.a);
	}

}
