/*
 * Shows default.png as a splash, waits half a second, registers the UI image definition files, and
 * then switches to the main menu scene.
 */
package com.fenbenia.glowjewelediDream;

import android.view.Display;

import com.fenbenia.framework.ExtensionCommon;
import com.fenbenia.framework.GUILayer;

import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Sprite;

public class LoadDefaultLayer extends GUILayer{
	LoadDefaultLayer()
	{
		Sprite sprite = Sprite.sprite("default.png");
		addChild(sprite,1);
		Display display = Director.sharedDirector().getActivity().getWindowManager().getDefaultDisplay();
		int _screenWidth = display.getWidth();
		int _screenHeight = display.getHeight();
		
		if(Director.sharedDirector().getLandscape())
		{
			// Centres the sprite on a screen scaled to 320 units on its short side; an 800x480
			// landscape display is 533.3 units wide, so x is 266.7.
			sprite.setPosition(_screenWidth*(320.0f/_screenHeight)/2, 160);
		}
		else
		{
			sprite.setPosition(160,_screenHeight*(320.0f/_screenWidth)/2);
		}
		isStart = true;
		// Countdown in seconds, reduced by each update's dt.
		startTime = 0.5f;
		schedule("update");
	}
	boolean isStart;
	float startTime;
	public void update(float dt)
	{
		if(isStart)
		{
			startTime -= dt;
			if(startTime<=0)
			{
				// Cleared before loading so this block runs only once, even though update keeps
				// being scheduled.
				isStart = false;
				ExtensionCommon.initData();
				ExtensionCommon.addImageDefFile(R.raw.mainmenu_ui_image);
				ExtensionCommon.addImageDefFile(R.raw.help_ui01_image);
				ExtensionCommon.addImageDefFile(R.raw.help_ui02_image);
				ExtensionCommon.addImageDefFile(R.raw.maingameplay_ui01_image);
				ExtensionCommon.addImageDefFile(R.raw.maingameplay_ui02_image);
				ExtensionCommon.addImageDefFile(R.raw.maingameplay_ui03_image);
				ExtensionCommon.addImageDefFile(R.raw.option_ui01_image);
				ExtensionCommon.addImageDefFile(R.raw.option_ui02_image);
				ExtensionCommon.addImageDefFile(R.raw.ranking_ui_image);
				ExtensionCommon.addImageDefFile(R.raw.result_ui_image);
				ExtensionCommon.addImageDefFile(R.raw.share_ui_image);
				ExtensionCommon.addImageDefFile(R.raw.icon_01_image);
				ExtensionCommon.addImageDefFile(R.raw.icon_02_image);
				GameController.sharedGameController().replaceScene(GameController.SceneType.MainMenuSceneType);
			}
		}
	}
}
