/*
 * Pause overlay drawn over the game: a translucent black backdrop with a sound-effects toggle,
 * Resume and Quit. It starts hidden. ShowLayer and HideLayer swap canClick between this layer and
 * mainGameLayer so only one of them takes input at a time, which means mainGameLayer must be
 * assigned before either is called. Quit asks for confirmation in a dialog before resuming and
 * then quitting the game.
 */
package com.fenbenia.glowjewelediDream;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;

import com.fenbenia.framework.ColorCocosNode;
import com.fenbenia.framework.ExtensionCommon;
import com.fenbenia.framework.GUIBase;
import com.fenbenia.framework.GUIButton;
import com.fenbenia.framework.GUILayer;
import com.fenbenia.framework.SpriteFS;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCColor4B;
import org.cocos2d.types.CCPoint;

public class PauseLayer extends GUILayer {
	public MainGameLayer mainGameLayer;
	private ColorCocosNode imgBG;
	private CocosNode uiNode;
	private CocosNode controlNode;
	
	private SpriteFS imgTitle;
	
	private GUIButton btnSFXOn;
	private GUIButton btnSFXOff;
	
	private GUIButton btnResume;
	private GUIButton btnQuit;
	
	PauseLayer (){
        this.setIsTouchEnabled(true);
        
		// Alpha 180 of 255 dims the game underneath with black at about 70 percent opacity.
		imgBG = ColorCocosNode.colorCocosNode(new CCColor4B(0,0,0,180));		
		this.addChild(imgBG, 0);		
		
		uiNode = CocosNode.node();	
		this.addChild(uiNode, 0);
		
		controlNode = CocosNode.node();
		this.addChild(controlNode, 1);
		
		imgTitle = ExtensionCommon.spriteByKey("Pause");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgTitle, 110, 109);
		uiNode.addChild(imgTitle, 2);
		
		btnSFXOn = GUIButton.initWithOneFS("SoundFXOFF_Button");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnSFXOn, 66, 191);
		uiNode.addChild(btnSFXOn, 2);
		
		btnSFXOff = GUIButton.initWithOneFS("SoundFXON_Button");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnSFXOff, 66, 191);
		uiNode.addChild(btnSFXOff, 2);
		
		btnResume = GUIButton.initWithOneFS("ResumeOver_Button");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnResume, 0, 430);
		uiNode.addChild(btnResume, 2);
		
		btnQuit = GUIButton.initWithOneFS("QuitOver_Button");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnQuit, 225, 432);
		uiNode.addChild(btnQuit, 2);
		
		initGUIList();
		
		// Hidden and not clickable until ShowLayer runs.
		this.setVisible(false);

		canClick = false;
	}
	
	@Override
	public void onSceneActive(){
		canClick = true;
	}	

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {		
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
	
				// Stops at the first pointer whose end the GUI reports as handled and returns
				// true; any remaining pointers in this event are not forwarded.
				if(GUITouchesEnded(event.getPointerId(i), location) == true)
					return true;
			}
		}
		return false;
	}
	
	void Update(float dt){		
		
	}
	
	/**
	 * UpdateDisplay runs on every opening, so the toggle matches the current SoundMgr setting
	 * whenever the overlay appears.
	 */
	void ShowLayer(){
		canClick = true;
		this.setVisible(true);
		UpdateDisplay();
		mainGameLayer.canClick = false;
	}
	
	void HideLayer(){
		this.setVisible(false);
		canClick = false;
		mainGameLayer.canClick = true;
	}
	
	void UpdateDisplay(){
		boolean bOn = SoundMgr.sharedSoundMgr().getIsSEOn();
		if(bOn == true){
			btnSFXOn.setVisible(false);
			btnSFXOff.setVisible(true);
		}else{
			btnSFXOff.setVisible(false);
			btnSFXOn.setVisible(true);
		}
	}
	
	public void popupQuitGame(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getContext());
		
		builder.setMessage(MainActivity.getContext().getResources().getString(R.string.QuitGame))
		.setCancelable(false)
	       .setPositiveButton(MainActivity.getContext().getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   	// HideLayer runs first to hand input back to mainGameLayer. The game is then
	        	   	// resumed through GameController before MainGameLogic.QuitGame is called.
	        	   	HideLayer();
	        	   	GameController.sharedGameController().resumeGame();
	    	    	MainGameLogic.sharedMainGameLogic().QuitGame();
	           }
	       })
	       .setNegativeButton(MainActivity.getContext().getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                // Declining only closes the dialog; the pause overlay stays up and keeps
	                // input.
	                dialog.cancel();
	           }
	       });
		AlertDialog alert = builder.create();

		alert.show();		
	}	

	@Override
	public void touchEnded(GUIBase ui) {
		
		// Resume hides the overlay, restoring mainGameLayer's input, before calling
		// MainGameLogic.ResumeGame.
		if(ui == btnResume){
			HideLayer();
			MainGameLogic.sharedMainGameLogic().ResumeGame();
		}else if(ui == btnQuit){
			popupQuitGame();
		}else{
			// Either toggle button flips the effects setting, then UpdateDisplay swaps which one
			// is visible.
			if(ui == btnSFXOn){
				SoundMgr.sharedSoundMgr().SwitchSE_OnOff();
			}else if(ui == btnSFXOff){
				SoundMgr.sharedSoundMgr().SwitchSE_OnOff();
			}
			UpdateDisplay();
		}

	}
	
}
