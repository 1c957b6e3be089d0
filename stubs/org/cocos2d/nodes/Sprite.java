// Stand-in for the cocos2d engine (scene graph): an image node sized like its PNG; no drawing.
package org.cocos2d.nodes;

import org.cocos2d.opengl.Texture2D;

public class Sprite extends CocosNode {
	public static Sprite sprite(String assetFile) {
		Texture2D tex = TextureManager.sharedTextureManager().addImage(assetFile);
		Sprite s = new Sprite();
		s.setContentSize(tex.pixelsWide(), tex.pixelsHigh());
		s.setAnchorPoint(0.5f, 0.5f);
		return s;
	}
}
