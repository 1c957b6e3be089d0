/*
 * Builds the startup scene around one LoadDefaultLayer, then stops the loading animation.
 */
package com.fenbenia.glowjewelediDream;

import org.cocos2d.nodes.Scene;

public class LoadDefaultScene extends Scene {
	LoadDefaultScene()
	{
		addChild(new LoadDefaultLayer(),1);
		GameController.sharedGameController().stopLoadingAnimation();
	}

}
