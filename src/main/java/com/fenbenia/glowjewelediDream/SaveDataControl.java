/*
 * Lazily created singleton holding AppDef.NUM_SAVE_SLOT GameSaveSlot objects and one GameConfig.
 * It writes all of them into a SharedPreferences editor or reads them back. Saving calls
 * config.SaveSlot before SaveFile, and loading runs LoadFile before LoadSlot.
 */
package com.fenbenia.glowjewelediDream;

import android.content.SharedPreferences;

public class SaveDataControl {
	
	private static SaveDataControl _sharedSaveDataControl;
	public static SaveDataControl sharedSaveDataControl() 
	{
	    // Locking on the class means concurrent first calls still create only one instance.
	    synchronized(SaveDataControl.class) {
	        if(_sharedSaveDataControl==null) {
	            _sharedSaveDataControl = new SaveDataControl();
	        }
	        return _sharedSaveDataControl;
	    }
	}
	
	GameSaveSlot[] slots;
	GameConfig config;
	
	SaveDataControl()
	{
		slots = new GameSaveSlot[AppDef.NUM_SAVE_SLOT];
		for(int i=0;i<AppDef.NUM_SAVE_SLOT;i++)
			slots[i] = new GameSaveSlot(i);
		
		config = new GameConfig();
		
	}
	
	void SaveGame(SharedPreferences.Editor PE)
	{
		for(int i=0;i<AppDef.NUM_SAVE_SLOT;i++)
			slots[i].SaveFile(PE);
		
		config.SaveSlot();
		config.SaveFile(PE);
	}
	
	void LoadGame(SharedPreferences settings)
	{
		for(int i=0;i<AppDef.NUM_SAVE_SLOT;i++)
			slots[i].LoadFile(settings);
		
		config.LoadFile(settings);
		config.LoadSlot();
	}
	
	/**
	 * Index must be between 0 and NUM_SAVE_SLOT - 1; otherwise the array access throws
	 * ArrayIndexOutOfBoundsException. The same applies to the accessors below.
	 */
	void SaveSlot(int Index)
	{
		slots[Index].SaveSlot();
	}
	
	void LoadSlot(int Index)
	{
		slots[Index].LoadSlot();
	}
	
	GameSaveSlot GetSlot(int Index)
	{
		return slots[Index];
	}
	
	boolean HaveSlotSaved(int Index)
	{
		return slots[Index].haveSaved;
	}
	
}
