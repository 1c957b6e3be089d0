/*
 * Keeps a snapshot of one game in progress and moves it between the shared MainGameLogic singleton
 * and SharedPreferences. SaveSlot copies live game state into the fields, and SaveFile then writes
 * each field under a key prefixed with the slot's two-digit index. LoadFile reads those keys back,
 * and LoadSlot pushes the fields into MainGameLogic. Saving is therefore SaveSlot followed by
 * SaveFile, and restoring is LoadFile followed by LoadSlot. Because every key carries the index,
 * slots with different indexes can share one preferences file without overwriting each other.
 */
package com.fenbenia.glowjewelediDream;

import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GameSaveSlot {

	/**
	 * Formatted with %02d into every preference key, so index 3 gives keys such as "Slot03_Score";
	 * an index above 99 prints three digits.
	 */
	int index;
	
	/**
	 * Stored under the HaveSave key and checked first by LoadFile; when it reads false, every
	 * other field keeps its current value.
	 */
	boolean haveSaved = false;
	
	int difficulty;
	
	/**
	 * Set by SaveSlot to a formatted timestamp; LoadFile yields an empty string if the key is
	 * missing.
	 */
	String time;
	
	/**
	 * Holds the index from getGameModeIndex, and LoadSlot uses it as a position in
	 * GameModeType.values(), so both must use the same order.
	 */
	int GameMode;
	int ItemTypeCount;
	int Level;
	int Score;
	int Hints;
	int LastHintsScore;
	int Combo;
	int DefaultTargetCount;
	/**
	 * Array sizes come from AppDef, and the per-cell keys include the row and column, so changing
	 * these constants leaves old keys unread.
	 */
	int[] TargetCount = new int[AppDef.NUM_ITEM];
	int[][] MapGridArray = new int[AppDef.NUM_ROW][AppDef.NUM_COLUMN];
	boolean[][] MovableGridArray = new boolean[AppDef.NUM_ROW][AppDef.NUM_COLUMN];
	float FullTime;
	float RemainTime;
	float RecoverTime;
	boolean IsCubeMoving;
	boolean IsCubeShaking;
	boolean NoMoreMove;
	
	
	/**
	 * A fresh slot has haveSaved false, every target count at 0, every cell set to -1, and every
	 * cell movable.
	 */
	GameSaveSlot(int Index)
	{
		index = Index;
		
		IsCubeMoving = false;
		NoMoreMove = false;
		
		for(int i = 0;i<AppDef.NUM_ITEM;i++)
		{
			TargetCount[i] = 0;
		}
		for(int i=0;i<AppDef.NUM_ROW;i++)
		{
			for(int j=0;j<AppDef.NUM_COLUMN;j++)
			{
				// -1 is the initial cell value here, whereas LoadFile falls back to 0 for a
				// missing cell key.
				MapGridArray[i][j] = -1;
				MovableGridArray[i][j] = true;
			}
		}
	}
	
	/**
	 * Only queues puts on the editor; the caller must commit or apply it. It writes 17 scalar keys
	 * plus NUM_ITEM target keys plus two keys per grid cell.
	 */
	void SaveFile(SharedPreferences.Editor PE)
	{
		String tmp;
		
		tmp = String.format("Slot%02d_HaveSave",index);
		PE.putBoolean(tmp, haveSaved);
		
		tmp = String.format("Slot%02d_Difficulty",index);
		PE.putInt(tmp, difficulty);
		
		tmp = String.format("Slot%02d_Time",index);
		PE.putString(tmp, time);
		
		
		tmp = String.format("Slot%02d_GameMode",index);
		PE.putInt(tmp, GameMode);
		
		tmp = String.format("Slot%02d_ItemTypeCount",index);
		PE.putInt(tmp, ItemTypeCount);
		
		tmp = String.format("Slot%02d_Level",index);
		PE.putInt(tmp, Level);
		
		tmp = String.format("Slot%02d_Score",index);
		PE.putInt(tmp, Score);
		
		tmp = String.format("Slot%02d_Hints",index);
		PE.putInt(tmp, Hints);
		
		tmp = String.format("Slot%02d_LastHintsScore",index);
		PE.putInt(tmp, LastHintsScore);
		
		tmp = String.format("Slot%02d_Combo",index);
		PE.putInt(tmp, Combo);
		
		tmp = String.format("Slot%02d_DefaultTargetCount",index);
		PE.putInt(tmp, DefaultTargetCount);
		
		for(int i=0;i<AppDef.NUM_ITEM;i++)
		{
			// For slot 1 and item 5, the key is "Slot01_TargetCount05".
			tmp = String.format("Slot%02d_TargetCount%02d",index,i);
			PE.putInt(tmp, TargetCount[i]);
		}
		
		for(int i=0;i<AppDef.NUM_ROW;i++)
		{
			for(int j=0;j<AppDef.NUM_COLUMN;j++)
			{
				// For slot 2, row 3 and column 7, the key is "Slot02_MapGridArray03_07"; the
				// movable flag uses the same suffix.
				tmp = String.format("Slot%02d_MapGridArray%02d_%02d",index,i,j);
				PE.putInt(tmp, MapGridArray[i][j]);
				
				tmp = String.format("Slot%02d_MovableGridArray%02d_%02d",index,i,j);
				PE.putBoolean(tmp, MovableGridArray[i][j]);
			}
		}
		
		tmp = String.format("Slot%02d_FullTime",index);
		PE.putFloat(tmp, FullTime);
		
		tmp = String.format("Slot%02d_RemainTime",index);
		PE.putFloat(tmp, RemainTime);
		
		tmp = String.format("Slot%02d_RecoverTime",index);
		PE.putFloat(tmp, RecoverTime);
		
		tmp = String.format("Slot%02d_IsCubeMoving",index);
		PE.putBoolean(tmp, IsCubeMoving);
		
		tmp = String.format("Slot%02d_IsCubeShaking",index);
		PE.putBoolean(tmp, IsCubeShaking);
		
		tmp = String.format("Slot%02d_NoMoreMove",index);
		PE.putBoolean(tmp, NoMoreMove);
	}
	
	
	void LoadFile(SharedPreferences settings)
	{
		String tmp;
		tmp = String.format("Slot%02d_HaveSave",index);
		
		haveSaved = settings.getBoolean(tmp, false);
		
		// The remaining keys are read only for a slot marked as saved; any missing key falls back
		// to 0, 0.0f, false or "".
		if(haveSaved)
		{
		tmp = String.format("Slot%02d_Difficulty",index);
		difficulty = settings.getInt(tmp, 0);
		
		tmp = String.format("Slot%02d_Time",index);
		time = settings.getString(tmp, "");
		
		tmp = String.format("Slot%02d_GameMode",index);
		GameMode =  settings.getInt(tmp, 0);
		
		tmp = String.format("Slot%02d_ItemTypeCount",index);
		ItemTypeCount =  settings.getInt(tmp, 0);
		
		
		tmp = String.format("Slot%02d_Level",index);
		Level =  settings.getInt(tmp, 0);
		
		tmp = String.format("Slot%02d_Score",index);
		Score =  settings.getInt(tmp, 0);
		
		tmp = String.format("Slot%02d_Hints",index);
		Hints =  settings.getInt(tmp, 0);
		
		tmp = String.format("Slot%02d_LastHintsScore",index);
		LastHintsScore =  settings.getInt(tmp, 0);
		
		tmp = String.format("Slot%02d_Combo",index);
		Combo =  settings.getInt(tmp, 0);
		
		tmp = String.format("Slot%02d_DefaultTargetCount",index);
		DefaultTargetCount =  settings.getInt(tmp, 0);
		
		for(int i=0;i<AppDef.NUM_ITEM;i++)
		{
			tmp = String.format("Slot%02d_TargetCount%02d",index,i);
			TargetCount[i] =  settings.getInt(tmp, 0);
		}
		
		for(int i=0;i<AppDef.NUM_ROW;i++)
		{
			for(int j=0;j<AppDef.NUM_COLUMN;j++)
			{
				tmp = String.format("Slot%02d_MapGridArray%02d_%02d",index,i,j);
				MapGridArray[i][j] = settings.getInt(tmp, 0);
				
				tmp = String.format("Slot%02d_MovableGridArray%02d_%02d",index,i,j);
				// A missing movable key reads as false, although the constructor defaults every
				// cell to true.
				MovableGridArray[i][j] = settings.getBoolean(tmp, false);
			}
		}
		
		
		tmp = String.format("Slot%02d_FullTime",index);
		FullTime = settings.getFloat(tmp, 0.0f);
		
		tmp = String.format("Slot%02d_RemainTime",index);
		RemainTime = settings.getFloat(tmp, 0.0f);
		
		tmp = String.format("Slot%02d_RecoverTime",index);
		RecoverTime = settings.getFloat(tmp, 0.0f);
		
		
		tmp = String.format("Slot%02d_IsCubeMoving",index);
		IsCubeMoving = settings.getBoolean(tmp, false);
		
		tmp = String.format("Slot%02d_IsCubeShaking",index);
		IsCubeShaking = settings.getBoolean(tmp, false);
		
		tmp = String.format("Slot%02d_NoMoreMove",index);
		NoMoreMove = settings.getBoolean(tmp, false);
		
		}
	}
	
	
	/**
	 * Copies game state only; it neither sets haveSaved nor writes to storage.
	 */
	void SaveSlot()
	{
		MainGameLogic GameLogic = MainGameLogic.sharedMainGameLogic();
		
		
		// Uses the device's default locale for the month name, with a 12-hour clock and an AM/PM
		// marker.
		SimpleDateFormat formatter = new SimpleDateFormat( "dd MMM yyyy  hh:mm:ss a");
		time = formatter.format(new Date());
		
		difficulty = GameLogic.difficulty;
		
		GameMode = GameLogic.getGameModeIndex(GameLogic.curGameMode);
		
		ItemTypeCount = GameLogic.ItemTypeCount;
		
		Level = GameLogic.Level;
		
		Score = GameLogic.Score;
		
		Hints = GameLogic.Hints;
		
		LastHintsScore = GameLogic.LastHintsScore;
		
		Combo = GameLogic.Combo;
		
		DefaultTargetCount = GameLogic.DefaultTargetCount;
		
		for(int i=0;i<AppDef.NUM_ITEM;i++)
		{
			TargetCount[i] = GameLogic.GetTargetCount(i);
		}
		
		for(int i=0;i<AppDef.NUM_ROW;i++)
		{
			for(int j=0;j<AppDef.NUM_COLUMN;j++)
			{
				MapGridArray[i][j] = GameLogic.GetGridType(i,j);
				MovableGridArray[i][j] = GameLogic.GetGridMovable(i, j);
			}
		}
		
		FullTime = GameLogic.FullTime;
		
		RemainTime = GameLogic.RemainTime;
		
		RecoverTime = GameLogic.RecoverTime;
		
		// Always stored as false, so a restored game never resumes in the middle of a move.
		IsCubeMoving = false;
		
		IsCubeShaking = GameLogic.IsCubeShaking;
		
		NoMoreMove = GameLogic.NoMoreMove;
	}
	
	
	
	/**
	 * The fields must already be filled by SaveSlot or LoadFile, because this overwrites the
	 * singleton's state unconditionally.
	 */
	void LoadSlot()
	{
		MainGameLogic GameLogic = MainGameLogic.sharedMainGameLogic();
		
		GameLogic.difficulty = difficulty;
		
		// A GameMode outside the range of values() throws ArrayIndexOutOfBoundsException.
		GameLogic.curGameMode = AppDef.GameModeType.values()[GameMode];
		
		GameLogic.ItemTypeCount = ItemTypeCount;
		
		GameLogic.Level = Level;
		
		GameLogic.Score = Score;
		
		GameLogic.Hints = Hints;
		
		GameLogic.LastHintsScore = LastHintsScore;
		
		GameLogic.Combo = Combo;
		
		GameLogic.DefaultTargetCount = DefaultTargetCount;
		
		for(int i=0;i<AppDef.NUM_ITEM;i++)
		{
			GameLogic.SetTargetCount(i, TargetCount[i]);
		}
		
		for(int i=0;i<AppDef.NUM_ROW;i++)
		{
			for(int j=0;j<AppDef.NUM_COLUMN;j++)
			{
				GameLogic.SetGridType(i, j, MapGridArray[i][j]);
				GameLogic.SetGridMovable(i, j, MovableGridArray[i][j]);
			}
		}
		
		GameLogic.FullTime = FullTime;
		
		GameLogic.RemainTime = RemainTime;
		
		GameLogic.RecoverTime = RecoverTime;
		
		// Forced to false regardless of the stored field.
		GameLogic.IsCubeMoving = false;
		
		GameLogic.IsCubeShaking = IsCubeShaking;
		
		
		GameLogic.NoMoreMove = NoMoreMove;
	}
	
	
}
