package com.fenbenia.framework;

/**
 * A bar showing part of its frame from the left edge. It takes no touches.
 */
public class GUIProgressBar extends GUIBase {
	
	public GUIProgressBar(String key){
		super(key);
		setEnable(false);
	}
	
	/**
	 * rate 0..1 of the frame's width is shown, so the node's width becomes rate x frame width:
	 * 0.25 of a 320-wide bar is 80 wide. The position and anchor stay, so the left edge stays.
	 */
	public void setPercentage(float rate){
		setContentSize(_frameStruct._width * rate, _frameStruct._height);
	}

}
