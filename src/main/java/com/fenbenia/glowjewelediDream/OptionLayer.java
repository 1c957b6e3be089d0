/*
 * Shows the options screen with a sound-effects toggle and a Back button that returns to the main
 * menu. Two buttons share one position, and UpdateDisplay keeps exactly one visible to match
 * SoundMgr's current setting. Tapping whichever button is shown flips the setting and refreshes
 * the pair. Touches are dropped until onSceneActive sets canClick, and again once Back is pressed.
 */
package com.fenbenia.glowjewelediDream;

import android.view.MotionEvent;

import com.fenbenia.framework.ExtensionCommon;
import com.fenbenia.framework.GUIBase;
import com.fenbenia.framework.GUIButton;
import com.fenbenia.framework.GUILayer;
import com.fenbenia.framework.SpriteFS;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCPoint;

public class OptionLayer extends GUILayer {
	public MainGameLayer mainGameLayer;
	private CocosNode uiNode;
	private CocosNode controlNode;
	
	private SpriteFS imgBG;
	private SpriteFS imgTitle;
	
	private GUIButton btnSFXOn;
	private GUIButton btnSFXOff;
	
	private GUIButton btnBack;
	
	OptionLayer (){
        this.setIsTouchEnabled(true);
        
		uiNode = CocosNode.node();	
		this.addChild(uiNode, 1);
		
		controlNode = CocosNode.node();
		this.addChild(controlNode, 2);
		
		imgBG = ExtensionCommon.spriteByKey("OptionBG");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgBG, 0, 0);
		// The background is added straight to the layer at z 0, under uiNode (1) and controlNode
		// (2).
		this.addChild(imgBG, 0);		

		imgTitle = ExtensionCommon.spriteByKey("Option");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgTitle, 46, 31);
		uiNode.addChild(imgTitle, 2);
		
		// btnSFXOn carries the OFF image and btnSFXOff carries the ON image; both sit at (66,
		// 151).
		btnSFXOn = GUIButton.initWithOneFS("SoundFXOFF_Button");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnSFXOn, 66, 151);
		uiNode.addChild(btnSFXOn, 2);
		
		btnSFXOff = GUIButton.initWithOneFS("SoundFXON_Button");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnSFXOff, 66, 151);
		uiNode.addChild(btnSFXOff, 2);
		
		btnBack = GUIButton.initWithOneFS("BackOver_Button");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnBack, 115, 431);		
		controlNode.addChild(btnBack, 2);	
		
		initGUIList();
		UpdateDisplay();

		canClick = false;
	}
	
	@Override
	public void onSceneActive(){
		canClick = true;
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {		
		// Touches reach the GUI only while the layer is visible and canClick is set. Otherwise
		// they are dropped, but false is still returned.
		if(visible_ && canClick){
			for (int i = 0, size = event.getPointerCount(); i < size; i++) {
				CCPoint location = Director.sharedDirector().convertCoordinate(event.getX(i), event.getY(i));
	
				GUITouchesBegan(event.getPointerId(i), location);
			}
		}
		return false;
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {		
		if(visible_ && canClick){
			for (int i = 0, size = event.getPointerCount(); i < size; i++) {
				CCPoint location = Director.sharedDirector().convertCoordinate(event.getX(i), event.getY(i));
	
				GUITouchesMoved(event.getPointerId(i), location);
			}
		}
		return false;
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {		
		if(visible_ && canClick){
			for (int i = 0, size = event.getPointerCount(); i < size; i++) {
				CCPoint location = Director.sharedDirector().convertCoordinate(event.getX(i), event.getY(i));
	
				GUITouchesEnded(event.getPointerId(i), location);
			}
		}
		return false;
	}
	
	void Update(float dt){		
		
	}
	
	void UpdateDisplay(){
		boolean bOn = SoundMgr.sharedSoundMgr().getIsSEOn();
		// With effects on, btnSFXOff (ON image) shows; with them off, btnSFXOn (OFF image) shows.
		if(bOn == true){
			btnSFXOn.setVisible(false);
			btnSFXOff.setVisible(true);
		}else{
			btnSFXOff.setVisible(false);
			btnSFXOn.setVisible(true);
		}
	}

	@Override
	public void touchEnded(GUIBase ui) {
		SoundMgr.sharedSoundMgr().playSound(SoundMgr.SoundEffect.SE_Click);
		
		if(ui == btnBack){
			canClick = false;
			GameController.sharedGameController().replaceScene(GameController.SceneType.MainMenuSceneType);
			
		}else{
			if(ui == btnSFXOn){
				SoundMgr.sharedSoundMgr().SwitchSE_OnOff();
			}else if(ui == btnSFXOff){
				SoundMgr.sharedSoundMgr().SwitchSE_OnOff();
			}
			// Runs after any tap other than Back, so the visible button follows the new setting.
			UpdateDisplay();
		}

	}
	
}
