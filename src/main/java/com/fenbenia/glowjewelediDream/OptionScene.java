/*
 * Builds a scene holding one OptionLayer at z 1, then stops the loading animation.
 */
package com.fenbenia.glowjewelediDream;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Scene;

public class OptionScene extends Scene {

	OptionScene() {
		CocosNode layer = new OptionLayer();
		this.addChild(layer, 1);
		
		GameController.sharedGameController().stopLoadingAnimation();
	}

}
