/*
 * Builds a scene holding one MainMenuLayer at z 1, then stops the loading animation.
 */
package com.fenbenia.glowjewelediDream;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Scene;

public class MainMenuScene extends Scene {

	MainMenuScene() {
		CocosNode layer = new MainMenuLayer();
		this.addChild(layer, 1);
		
		GameController.sharedGameController().stopLoadingAnimation();
	}

}
