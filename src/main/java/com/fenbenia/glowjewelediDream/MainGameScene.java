package com.fenbenia.glowjewelediDream;

import org.cocos2d.nodes.Scene;

public class MainGameScene extends Scene {

	/**
	 * The loading animation stops once the game layer exists.
	 */
	MainGameScene()
	{
		addChild(new MainGameLayer(), 1);
		
		GameController.sharedGameController().stopLoadingAnimation();
	}
}
