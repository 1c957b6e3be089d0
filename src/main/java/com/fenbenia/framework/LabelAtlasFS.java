package com.fenbenia.framework;

import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.LabelAtlas;

/**
 * A LabelAtlas whose characters are itemWidth x itemHeight cells of one FrameStruct, the first
 * cell being startChar. Neighbouring characters overlap by spacing, so each advances
 * itemWidth - spacing: "123" with 20-wide cells and spacing 4 is 16 + 16 + 20 = 52 wide.
 */
public class LabelAtlasFS extends LabelAtlas {
	
	public FrameStruct _frameStruct;
	int spacing;
	float alignment; // 0 left, 0.5 centre, 1 right
	
	static public LabelAtlasFS label(String string, FrameStruct frame, int itemWidth, int itemHeight, int spacing, char startChar){
		return new LabelAtlasFS(string, frame, itemWidth, itemHeight, spacing, startChar);
	}
	
	protected LabelAtlasFS(String string, FrameStruct frame, int itemWidth, int itemHeight, int spacing, char startChar){
		super(string, itemWidth, itemHeight, startChar);
		_frameStruct = frame;
		this.spacing = spacing;
		updateAtlasValues();
	}
	
	@Override
	public float getWidth(){
		return string_.length() * (itemWidth_ - spacing) + spacing;
	}
	
	/**
	 * The position becomes the text's left edge, centre or right edge, and stays so when the
	 * string changes.
	 */
	public void setAlignmentType(Label.TextAlignment type){
		if(type == Label.TextAlignment.LEFT)
			alignment = 0;
		else if(type == Label.TextAlignment.CENTER)
			alignment = 0.5f;
		else
			alignment = 1;
		updateAtlasValues();
	}
	
	/**
	 * Keeps the transform anchor on the aligned point of the current text.
	 */
	@Override
	protected void updateAtlasValues(){
		setTransformAnchor(alignment * getWidth(), getTransformAnchorY());
	}

}
