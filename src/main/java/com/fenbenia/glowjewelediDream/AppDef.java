/*
 * Shared game constants and enums: board size, grid layout, timings, hint and time limits, award
 * indices and online-service identifiers. GetAchievementID converts an award index into its
 * identifier string.
 */
package com.fenbenia.glowjewelediDream;

public class AppDef {
	
	public static enum CubeMoveType{
		Move_Left,
		Move_Right,
		Move_Up,
		Move_Down
	};
	
	public static enum FlashType{
		Flash_Horizontal,
		Flash_Vertical
	};
	
	public static enum GameState {
	    GAME_NULL,
	    GAME_START,
	    GAME_READY,
	    GAME_END,
	    LEVEL_NULL,
	    LEVEL_START,
	    LEVEL_READY,
	    LEVEL_END,
	}

	public static enum GameModeType{
		GameMode_Arcade,
		GameMode_TimeAttack,
		GameMode_Nightmare
	};
	
	public static enum GameDifficulty{
		EASY,
		NORM,
		HARD
	};
	
	public enum AwardIndex{
		AwardIndex_ARCADE_MODE,
		AwardIndex_TA_MODE,
		AwardIndex_GOOD_START,
		
		AwardIndex_ARCADE_BRONZE,
		AwardIndex_ARCADE_SILVER,
		AwardIndex_ARCADE_GOLD,
		AwardIndex_ARCADE_PLATINUM,
		
		AwardIndex_TA_BRONZE,
		AwardIndex_TA_SILVER,
		AwardIndex_TA_GOLD,
		AwardIndex_TA_PLATINUM,
		
		AwardIndex_NIGHTMARE_MODE,
		
		AwardIndex_NIGHTMARE_BRONZE,
		AwardIndex_NIGHTMARE_SILVER,
		AwardIndex_NIGHTMARE_GOLD,
		AwardIndex_NIGHTMARE_PLATINUM
	};
	
	/**
	 * Must match the 16 AwardIndex values and the 16 entries in GetAchievementID, because
	 * GameConfig sizes and loops its award array by this count.
	 */
	public final static int NUM_AWARD = 16;
	
	/**
	 * Index is an AwardIndex ordinal from 0 to 15; any other value throws
	 * ArrayIndexOutOfBoundsException. The array is rebuilt on every call.
	 */
	public static String GetAchievementID(int Index){
		String AchievementIDs[] = {
			"181684", "181694", "181704", "181714",
			"181724", "181734", "181744", "181754",
			"181764", "181774", "181784",
			"301362", "301372", "301382", "301392", "301402"
		};
		
		return AchievementIDs[Index];
	}

	
	public final static String CHALLENGE = "8124";
	public final static String LEADERBOARD_ARCADE = "172384";
	public final static String LEADERBOARD_TA = "172394";
	public final static String LEADERBOARD_NIGHTMARE = "290314";
	
	public static boolean DEBUG_MODE = false;
	
	/**
	 * Equals the number of FlashType values.
	 */
	public final static int Total_Flash_Type = 2;	// Horizontal & Vertical
	
	public final static int NUM_COLUMN = 8;
	public final static int NUM_ROW = 8;
	/**
	 * 8 × 8 = 64 cells.
	 */
	public final static int NUM_GRID = NUM_COLUMN * NUM_ROW;
	
	public final static int NUM_ITEM_LAYER = 2;
	public final static int NUM_ITEM = 8;
	
	public final static int NUM_SAVE_SLOT = 3;
	
	public final static int MAX_LEVEL = 20;


	public final static int NUM_HELP_PAGE = 5;
	
	public final static int NUM_FLASH_FRAME = 3;
	
	public final static int FLASH_CHAIN_COUNT = 4;
	
	public final static int MIN_CHAIN_COUNT = 2;
	
	/**
	 * With 8 columns 40 wide, the grid spans 320 units horizontally from x offset 1, and 320 units
	 * vertically from y offset 60.
	 */
	public final static int Grid_X_Offset = 1;
	public final static int Grid_Y_Offset = 60;
	public final static int Grid_Width = 40;
	public final static int Grid_Height = 40;
	
	public final static int HIT_EFFECT_LOOP_COUNT = 20;
	
	public final static float CUBE_MOVE_SPEED = 0.3f;
	public final static float CUBE_START_SPEED = 0.05f;
	public final static float CUBE_DIMISS_TIME = 0.5f;
	public final static float CUBE_DELAY_TIME = 0.01f;
	public final static float CUBE_RIPPLE_TIME = 0.08f;
	public final static float CUBE_DESTROY_SPEED = 0.3f;
	public final static float CUBE_DROP_SPEED = 0.05f;
	public final static float CUBE_HINTS_SPEED = 0.5f;
	public final static float CUBE_IDLE_TIME = 8.0f;
	
	public final static float FLASH_SPEED = 0.1f;
	
	public final static float MSG_SCALE_TIME = 0.25f;
	public final static float MSG_DELAY_TIME = 0.75f;
	public final static float STARTMSG_SCALE_TIME = 0.25f;
	public final static float STARTMSG_DELAY_TIME = 0.75f;
	public final static float URGENT_TIME = 0.1f;
	
	public final static int HINTS_DEFAULT_COUNT = 3;
	public final static int HINTS_MAX_COUNT = 5;
	/**
	 * An int constant; 100000 fits easily in int range.
	 */
	public final static int HINTS_REQUIRE_SCORE = 100000;
	public final static float HINTS_CUBE_SCALE = 1.5f;
	
	// Destroy Cube Type
	public final static int DestroyThreeCube = 0;
	public final static int DestroyFourCube = 1;
	public final static int DestroyMoreCube = 2;
	public final static int DestroySquare = 3;
	
	// defaults
	public final static int DEFAULT_TARGET_COUNT = 3;
	/**
	 * Upper bound paired with DEFAULT_TARGET_COUNT 3.
	 */
	public final static int MAX_TARGET_COUNT = 99;
	
	public final static int ADVANCE_LEVEL = 7;
	
	
	/**
	 * Arcade and time-attack both start at 100, but time attack recovers 0 where arcade recovers
	 * 3; nightmare starts at only 10.
	 */
	public final static int ARCADE_TIME_DEFAULT = 100;
	public final static int ARCADE_TIME_MIN = 10;
	public final static int ARCADE_TIME_RECOVER = 3;
	
	public final static int TA_TIME_DEFAULT = 100;
	public final static int TA_TIME_RECOVER = 0;
	
	public final static int NIGHTMARE_TIME_DEFAULT = 10;
	public final static int NIGHTMARE_TIME_RECOVER = 3;
}
