package com.fenbenia.framework;

import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCSize;

/**
 * One image definition: the part of a PNG that a frame shows. topLeft is the pixel corner inside
 * the PNG (y down), widthHeight the size, and anchor the transform anchor from the bottom-left.
 */
public class Image extends DefinitionObject {
	
	public String filename;
	public CCPoint topLeft;
	public CCSize widthHeight;
	public CCPoint anchor;

}
