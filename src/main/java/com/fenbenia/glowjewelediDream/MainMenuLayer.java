/*
 * Builds the main menu screen and sends each button tap to the matching game mode or screen. Raw
 * touch events are converted to scene coordinates and passed to the GUILayer base, which calls
 * touchEnded with the tapped button. For the three play buttons, touchEnded sets the mode on the
 * shared MainGameLogic and checks a save slot: 0 for Arcade, 1 for Time Attack, 2 for Nightmare.
 * If a save is present it opens a dialog whose answer either loads that slot, or wipes the slot,
 * persists it and starts a new game. canClick is cleared before every scene replacement and set
 * again by onSceneActive.
 */
package com.fenbenia.glowjewelediDream;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.fenbenia.framework.GUIBase;
import com.fenbenia.framework.GUIButton;
import com.fenbenia.framework.GUILayer;
import com.fenbenia.framework.SpriteFS;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCPoint;

public class MainMenuLayer extends GUILayer {
	CocosNode uiNode;
	CocosNode controlNode;

	SpriteFS imgBG;
	GUIButton btnArcade;
	GUIButton btnTimeAttack;
	GUIButton btnNightmare;
	GUIButton btnOption;
	GUIButton btnHelp;
	GUIButton btnDreamSky;
	
	MainMenuLayer (){
        this.setIsTouchEnabled(true);
        
		uiNode = CocosNode.node();
		controlNode = CocosNode.node();
		
		// uiNode at z 0 and controlNode at z 1 keep every button drawn above the background
		// sprite.
		this.addChild(uiNode, 0);
		this.addChild(controlNode, 1);
		
		imgBG = SpriteFS.spriteFS("MainMenuBG");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgBG, 0, 0);
		uiNode.addChild(imgBG, 0);

		// The three mode buttons share x 72 and step down 43 units each (236, 279, 322) from the
		// top-left. Option and Help share row 365, and the DreamSky logo sits below at 398.
		btnArcade = GUIButton.initWithOneFS("ArcadeMode_Button");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnArcade, 72, 236);
		btnArcade.setStyle( GUIButton.TouchMode.kScaleTextureTwinkle);
		controlNode.addChild(btnArcade, 0);

		btnTimeAttack = GUIButton.initWithOneFS("TimeAttack_Button");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnTimeAttack, 72, 279);
		btnTimeAttack.setStyle( GUIButton.TouchMode.kScaleTextureTwinkle);
		controlNode.addChild(btnTimeAttack, 0);

		btnNightmare = GUIButton.initWithOneFS("Nightmare_Button");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnNightmare, 72, 322);
		btnNightmare.setStyle( GUIButton.TouchMode.kScaleTextureTwinkle);
		controlNode.addChild(btnNightmare, 0);

		btnOption = GUIButton.initWithOneFS("Option_Button");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnOption, 16, 365);
		btnOption.setStyle( GUIButton.TouchMode.kScaleTextureTwinkle);
		controlNode.addChild(btnOption, 0);

		btnHelp = GUIButton.initWithOneFS("Help_Button");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnHelp, 125, 365);
		btnHelp.setStyle( GUIButton.TouchMode.kScaleTextureTwinkle);
		controlNode.addChild(btnHelp, 0);

		btnDreamSky = GUIButton.initWithOneFS("ids_logo_02");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnDreamSky, 71, 398);
		btnDreamSky.setStyle( GUIButton.TouchMode.kScaleTextureTwinkle);
		controlNode.addChild(btnDreamSky, 0);
		
		initGUIList();

		MainActivity.listener = null;
		
	}
	
	@Override
	public void onSceneActive(){
		canClick = true;
	}
	/**
	 * Asks whether to resume the Arcade save in slot 0 and shows its saved level in the message; a
	 * slot at Level 3, for example, formats 3 into the ContinueArcade string. The dialog is not
	 * cancelable, so one of the two buttons must be pressed to close it.
	 */
	public void popupContinueArcade(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getContext());
		
		GameSaveSlot CurSlot = SaveDataControl.sharedSaveDataControl().GetSlot(0);		
		builder.setMessage(String.format(MainActivity.getContext().getResources().getString(R.string.ContinueArcade), CurSlot.Level))
		.setCancelable(false)
	       .setPositiveButton(MainActivity.getContext().getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        		int GameSlotIndex = 0;
	        		// Loading happens before replaceScene, so the saved state is already in
	        		// MainGameLogic when the game scene is requested.
	        		MainGameLogic.sharedMainGameLogic().LoadGame(GameSlotIndex);
	        		
	        		canClick = false;
	        		GameController.sharedGameController().replaceScene(GameController.SceneType.MainGameSceneType);
	           }
	       })
	       .setNegativeButton(MainActivity.getContext().getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	        		int GameSlotIndex = 0;
	        		GameSaveSlot CurSlot = SaveDataControl.sharedSaveDataControl().GetSlot(GameSlotIndex);
	        		// Declining discards the save. The slot is marked unsaved with level 0,
	        		// written to the "PREF_GJ" preferences and committed, and only then is a new
	        		// game started, so a later menu visit finds no save to offer.
	        		CurSlot.haveSaved = false;
	        		CurSlot.Level = 0;
		        	SharedPreferences settings = Director.sharedDirector().getActivity().getSharedPreferences("PREF_GJ", Context.MODE_PRIVATE);
		        	SharedPreferences.Editor PE = settings.edit();
		        	// commit() writes synchronously and returns only after the cleared slot is
		        	// stored.
		        	CurSlot.SaveFile(PE);
		        	PE.commit();

		        	MainGameLogic.sharedMainGameLogic().NewGame();
		        	canClick = false;
	    	    	GameController.sharedGameController().replaceScene(GameController.SceneType.MainGameSceneType);
	           }
	       });
		AlertDialog alert = builder.create();

		alert.show();		
	}	
	
	/**
	 * Same flow as popupContinueArcade, for the Time Attack save in slot 1; the message uses the
	 * same ContinueArcade string with this slot's level.
	 */
	public void popupContinueTimeAttack(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getContext());
		
		GameSaveSlot CurSlot = SaveDataControl.sharedSaveDataControl().GetSlot(1);		
		builder.setMessage(String.format(MainActivity.getContext().getResources().getString(R.string.ContinueArcade), CurSlot.Level))
		.setCancelable(false)
	       .setPositiveButton(MainActivity.getContext().getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        		int GameSlotIndex = 1;
	        		MainGameLogic.sharedMainGameLogic().LoadGame(GameSlotIndex);
	        		
	        		canClick = false;
	        		GameController.sharedGameController().replaceScene(GameController.SceneType.MainGameSceneType);
	           }
	       })
	       .setNegativeButton(MainActivity.getContext().getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	        		int GameSlotIndex = 1;
	        		GameSaveSlot CurSlot = SaveDataControl.sharedSaveDataControl().GetSlot(GameSlotIndex);
	        		CurSlot.haveSaved = false;
	        		CurSlot.Level = 0;
		        	SharedPreferences settings = Director.sharedDirector().getActivity().getSharedPreferences("PREF_GJ", Context.MODE_PRIVATE);
		        	SharedPreferences.Editor PE = settings.edit();
		        	CurSlot.SaveFile(PE);
		        	PE.commit();

		        	MainGameLogic.sharedMainGameLogic().NewGame();
		        	canClick = false;
	    	    	GameController.sharedGameController().replaceScene(GameController.SceneType.MainGameSceneType);
	           }
	       });
		AlertDialog alert = builder.create();

		alert.show();		
	}	
	
	/**
	 * Same flow as popupContinueArcade, for the Nightmare save in slot 2.
	 */
	public void popupContinueNightmare(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getContext());
		
		GameSaveSlot CurSlot = SaveDataControl.sharedSaveDataControl().GetSlot(2);		
		builder.setMessage(String.format(MainActivity.getContext().getResources().getString(R.string.ContinueArcade), CurSlot.Level))
		.setCancelable(false)
	       .setPositiveButton(MainActivity.getContext().getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        		int GameSlotIndex = 2;
	        		MainGameLogic.sharedMainGameLogic().LoadGame(GameSlotIndex);
	        		
	        		canClick = false;
	        		GameController.sharedGameController().replaceScene(GameController.SceneType.MainGameSceneType);
	           }
	       })
	       .setNegativeButton(MainActivity.getContext().getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	        		int GameSlotIndex = 2;
	        		GameSaveSlot CurSlot = SaveDataControl.sharedSaveDataControl().GetSlot(GameSlotIndex);
	        		CurSlot.haveSaved = false;
	        		CurSlot.Level = 0;
		        	SharedPreferences settings = Director.sharedDirector().getActivity().getSharedPreferences("PREF_GJ", Context.MODE_PRIVATE);
		        	SharedPreferences.Editor PE = settings.edit();
		        	CurSlot.SaveFile(PE);
		        	PE.commit();

		        	MainGameLogic.sharedMainGameLogic().NewGame();
		        	canClick = false;
	    	    	GameController.sharedGameController().replaceScene(GameController.SceneType.MainGameSceneType);
	           }
	       });
		AlertDialog alert = builder.create();

		alert.show();		
	}	
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {		
		// Every pointer in the event is converted from view to scene coordinates and forwarded
		// with its own pointer id.
		for (int i = 0, size = event.getPointerCount(); i < size; i++) {
			CCPoint location = Director.sharedDirector().convertCoordinate(event.getX(i), event.getY(i));

			GUITouchesBegan(event.getPointerId(i), location);
		}

		// Always returns false, whatever the GUI handling did with the pointers.
		return false;
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {		
		for (int i = 0, size = event.getPointerCount(); i < size; i++) {
			CCPoint location = Director.sharedDirector().convertCoordinate(event.getX(i), event.getY(i));

			GUITouchesMoved(event.getPointerId(i), location);
		}

		return false;
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {		
		for (int i = 0, size = event.getPointerCount(); i < size; i++) {
			CCPoint location = Director.sharedDirector().convertCoordinate(event.getX(i), event.getY(i));

			GUITouchesEnded(event.getPointerId(i), location);
		}

		return false;
	}
	@Override
	public void touchBegan(GUIBase ui) {	
		
	}
	
	@Override
	public void touchEnded(GUIBase ui) {
		// The click sound plays for every button before the branch is chosen.
		SoundMgr.sharedSoundMgr().playSound(SoundMgr.SoundEffect.SE_Click);
		
		MainGameLogic GameLogic = MainGameLogic.sharedMainGameLogic();

		// Each play branch sets the mode and clears isChallenge before consulting its slot. Both
		// the popup path and the direct new-game path therefore run with the chosen mode already
		// set.
		if(ui == btnArcade){
			GameLogic.curGameMode = AppDef.GameModeType.GameMode_Arcade;	
			GameLogic.isChallenge = false;
		
			GameSaveSlot CurSlot = SaveDataControl.sharedSaveDataControl().GetSlot(0);
			
			// Arcade prompts only when the save also has a level above 0; haveSaved true with
			// Level 0 goes straight to NewGame. Time Attack and Nightmare check haveSaved alone.
			if(CurSlot.haveSaved == true && CurSlot.Level > 0){
				popupContinueArcade();
			}else{
				canClick = false;
				GameLogic.NewGame();
    	    	GameController.sharedGameController().replaceScene(GameController.SceneType.MainGameSceneType);
			}
		}else if(ui == btnTimeAttack){
			GameLogic.curGameMode = AppDef.GameModeType.GameMode_TimeAttack;	
			GameLogic.isChallenge = false;
			
			GameSaveSlot CurSlot = SaveDataControl.sharedSaveDataControl().GetSlot(1);
			
			if(CurSlot.haveSaved == true){
				popupContinueTimeAttack();
			}else{
				canClick = false;
				GameLogic.NewGame();
    	    	GameController.sharedGameController().replaceScene(GameController.SceneType.MainGameSceneType);
			}			
		}else if(ui == btnNightmare){
			GameLogic.curGameMode = AppDef.GameModeType.GameMode_Nightmare;	
			GameLogic.isChallenge = false;

			GameSaveSlot CurSlot = SaveDataControl.sharedSaveDataControl().GetSlot(2);
			
			if(CurSlot.haveSaved == true){
				popupContinueNightmare();
			}else{
				canClick = false;
				GameLogic.NewGame();
    	    	GameController.sharedGameController().replaceScene(GameController.SceneType.MainGameSceneType);
			}			
		}else if(ui == btnOption){
			canClick = false;
			GameController.sharedGameController().replaceScene(GameController.SceneType.OptionSceneType);			
		}else if(ui == btnHelp){
			canClick = false;
			GameController.sharedGameController().replaceScene(GameController.SceneType.HelpSceneType);			
		}else if(ui == btnDreamSky){

	        // The DreamSky logo opens the iDreamLogic dashboard without leaving this scene or
	        // changing canClick.
	        iDreamLogic.sharediDreamLogic().launchDashboard();
			
		}
	}
	
	@Override
	public void touchEffectEnded(GUIBase ui) {
		
	}
	
}
