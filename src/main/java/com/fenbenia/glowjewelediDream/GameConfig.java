/*
 * Holds the settings and unlocked awards for one save slot. It moves them between
 * SharedPreferences (SaveFile, LoadFile) and the live singletons: SaveSlot pulls from SoundMgr and
 * MainGameLogic, and LoadSlot pushes into them. Preference keys do not include the slot index.
 */
package com.fenbenia.glowjewelediDream;

import android.content.SharedPreferences;

public class GameConfig {
	
	int 	index;
	String	playerName;
	
	boolean haveSaved = true;
	boolean isSEOn = true;
	boolean isBGMOn = true;
	boolean isVibrateOn = true;
	
	boolean[] UnlockedAward;
	
	GameConfig() {
		UnlockedAward = new boolean[AppDef.NUM_AWARD];
	}
	
	/**
	 * Only slot 0 starts marked as saved; every slot gets all options on and all awards locked.
	 */
	void initWithIndex(int Index){
		this.index = Index;
		if(Index == 0)
			haveSaved = true;
		else
			haveSaved = false;
		
		isSEOn = true;
		isBGMOn = true;
		isVibrateOn = true;
		
		for(int i=0; i<AppDef.NUM_AWARD; i++){
			UnlockedAward[i] = false;
		}
	}
	
	void SaveFile(SharedPreferences.Editor PE){
		
		String tmp;
		
		tmp = "Config_HaveSave";
		PE.putBoolean(tmp, haveSaved);
		
		tmp = "Config_SEOn";
		PE.putBoolean(tmp, isSEOn);
		
		tmp = "Config_BGMOn";
		PE.putBoolean(tmp, isBGMOn);
		
		tmp = "Config_VibrateOn";
		PE.putBoolean(tmp, isVibrateOn);
		
		tmp = "Config_Name";
		PE.putString(tmp, playerName);
		
		for(int i=0; i<AppDef.NUM_AWARD; i++){
			// %02d gives keys Config_UnlockedAward00 through Config_UnlockedAward15.
			tmp = String.format("Config_UnlockedAward%02d", i);
			PE.putBoolean(tmp, UnlockedAward[i]);
		}
	}
	
	void LoadFile(SharedPreferences settings){
		String tmp;
		
		tmp = "Config_HaveSave";
		// If no save flag is stored, the fields stay as they are and LoadSlot pushes them to the
		// live objects. Otherwise, missing keys read as false, which means options off and awards
		// locked.
		haveSaved = settings.getBoolean(tmp, false);
		if(!haveSaved)
			LoadSlot();
		else {
		
			tmp = "Config_SEOn";
			isSEOn = settings.getBoolean(tmp, false);
			
			tmp = "Config_BGMOn";
			isBGMOn = settings.getBoolean(tmp, false);
			
			tmp = "Config_VibrateOn";
			isVibrateOn = settings.getBoolean(tmp, false);
			
			tmp = "Config_Name";
			playerName = settings.getString(tmp, "");
			
			for(int i=0; i<AppDef.NUM_AWARD; i++){
				tmp = String.format("Config_UnlockedAward%02d", i);
				UnlockedAward[i] = settings.getBoolean(tmp, false);
			}
		}
	}
	
	/**
	 * Only fills the fields from live state; SaveFile must run afterwards to write them to
	 * preferences.
	 */
	void SaveSlot(){
		haveSaved = true;
		isSEOn = SoundMgr.sharedSoundMgr().getIsSEOn();
		isBGMOn = SoundMgr.sharedSoundMgr().getIsBGMOn();
		isVibrateOn = SoundMgr.sharedSoundMgr().getIsVibrateOn();
		
		for(int i=0; i<AppDef.NUM_AWARD; i++){
			UnlockedAward[i] = MainGameLogic.sharedMainGameLogic().GetUnlockedAward(i);
		}
	}
	
	void LoadSlot(){
		SoundMgr.sharedSoundMgr().setSE_OnOff(isSEOn);
		SoundMgr.sharedSoundMgr().setBGM_OnOff(isBGMOn);
		SoundMgr.sharedSoundMgr().setVibrate_OnOff(isVibrateOn);
		
		MainGameLogic mgl = MainGameLogic.sharedMainGameLogic();
		for(int i=0; i<AppDef.NUM_AWARD; i++){
			mgl.SetUnlockedAward(i, UnlockedAward[i]);
		}
	}
	
	void SetPlayerName(String Name){
		playerName = Name;
	}
}
