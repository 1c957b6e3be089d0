/*
 * Builds the help scene around one HelpLayer, then stops the loading animation.
 */
package com.fenbenia.glowjewelediDream;

import org.cocos2d.nodes.Scene;

public class HelpScene extends Scene {
	
	HelpScene()
	{
		
		addChild(new HelpLayer(), 1);
		
		GameController.sharedGameController().stopLoadingAnimation();
	}
}
