/*
 * Holds a single TestingLayer at z 1 and stops the loading animation once that layer exists.
 */
package com.fenbenia.glowjewelediDream;

import org.cocos2d.nodes.Scene;

public class TestingScene extends Scene {

	TestingScene()
	{
		TestingLayer layer = new TestingLayer();
		addChild(layer, 1);
        GameController.sharedGameController().stopLoadingAnimation();
	}
}
