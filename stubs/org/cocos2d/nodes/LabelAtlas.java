// Stand-in for the cocos2d engine (text): a string drawn from a character atlas; no drawing.
package org.cocos2d.nodes;

public class LabelAtlas extends CocosNode {
	protected String string_;
	protected int itemWidth_, itemHeight_;
	protected char mapStartChar_;

	protected LabelAtlas(String string, int itemWidth, int itemHeight, char startCharMap) {
		string_ = string;
		itemWidth_ = itemWidth;
		itemHeight_ = itemHeight;
		mapStartChar_ = startCharMap;
	}

	public void setString(String s) {
		string_ = s;
		updateAtlasValues();
	}

	public String getString() {
		return string_;
	}

	protected void updateAtlasValues() {
	}

	@Override
	public float getWidth() {
		return string_.length() * itemWidth_;
	}

	@Override
	public float getHeight() {
		return itemHeight_;
	}
}
