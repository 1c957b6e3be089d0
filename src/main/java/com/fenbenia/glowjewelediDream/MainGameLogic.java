/*
 * Runs the board game behind a grid of coloured item cubes as a single shared object: it holds the
 * grid (MapGridArray), score, hints, timer and the per-type counts still to be cleared, and it
 * tells mainGameLayer what to draw. GenerateMap fills a board that has no ready-made lines but has
 * at least one move. MoveCube swaps two cells and keeps the swap only if CheckHaveChainAfterMove
 * finds a line or 2x2 square. CheckHaveChain queues matched cells in DestroyCube and removes them,
 * DropCube closes the gaps and refills from above, and StopCube ends the turn by checking for
 * stage clear or no remaining move. setMainGameLayer must run before any method that draws, and
 * state is saved through SaveDataControl in the private preferences file "PREF_GJ".
 */
package com.fenbenia.glowjewelediDream;

import android.content.Context;
import android.content.SharedPreferences;

import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCPoint;

import com.fenbenia.glowjewelediDream.AppDef.AwardIndex;
import com.fenbenia.glowjewelediDream.AppDef.CubeMoveType;
import com.fenbenia.glowjewelediDream.AppDef.GameModeType;

public class MainGameLogic {

	/**
	 * Built on first use by sharedMainGameLogic and kept for the life of the process.
	 */
	private static MainGameLogic _sharedMainGameLogic=null;
	/**
	 * Creation and init run inside one lock on the class, so only one instance is built and it
	 * loads saved data once. The first call therefore needs Director's activity to exist already.
	 */
	public static MainGameLogic sharedMainGameLogic(){
	        synchronized (MainGameLogic.class) {		
	            if (_sharedMainGameLogic == null) {
	                _sharedMainGameLogic = new MainGameLogic();
	                _sharedMainGameLogic.init();
	            }
	            return _sharedMainGameLogic;
	        }
	    }	
	
	/**
	 * Every display call goes here. It stays null until setMainGameLayer, and only ResetMovingCube
	 * checks it for null.
	 */
	public MainGameLayer mainGameLayer;
	public GameModeType curGameMode;
	/**
	 * When true, SaveGame writes nothing.
	 */
	public boolean isChallenge;
	public boolean isTournament = false;
	/**
	 * Save slot index, taken from the position of curGameMode in GameModeType.values().
	 */
	public int curSlot;
	
	public int difficulty;	
	/**
	 * Counts Update ticks, but only while isGameProcessing is true.
	 */
	public int frameIndex;
	
	/**
	 * Master gate: Update, ShowHints, CheckHaveChain, MoveCube, DropCube and DestroyRandomCube do
	 * nothing while it is false, and StopCube then skips its end-of-turn checks.
	 */
	public boolean isGameProcessing;	
	public int Level ;
	public int Score ;
	public int Hints;	
	/**
	 * Score threshold at which the last bonus hint was granted, always snapped down to a multiple
	 * of HINTS_REQUIRE_SCORE by UpdateScore.
	 */
	public int LastHintsScore;
	/**
	 * Cubes of each type still to destroy in this stage. The stage is clear when the first
	 * ItemTypeCount entries are all zero.
	 */
	public int[] TargetCount = new int[AppDef.NUM_ITEM];
	public int DefaultTargetCount;
	/**
	 * Full length of the time bar. RemainTime is kept between 0 and this by UpdateTime, and
	 * RecoverTime is added back for each chain.
	 */
	public float FullTime ;
	public float RemainTime ;
	public float RecoverTime ;
	public float UrgentTime;	
	/**
	 * True while RemainTime is at or below FullTime * URGENT_TIME; UpdateLogicTimer turns it off
	 * again once time rises above that band.
	 */
	public boolean IsCubeShaking;	
	public CubeMoveType MovingType;
	/**
	 * How many item types are drawn, from 0 to ItemTypeCount - 1. StartGame sets it to 7 and
	 * raises it to NUM_ITEM past ADVANCE_LEVEL.
	 */
	public int ItemTypeCount;
	/**
	 * Indexed [row][column], with row 0 at the bottom because screen y grows with row. -1 is
	 * empty, 0 and up is a normal type, and 100 or more is a special cube whose base type is the
	 * value minus 100.
	 */
	public int[][] MapGridArray = new int[AppDef.NUM_ROW][AppDef.NUM_COLUMN];
	/**
	 * False marks a cell that is busy: being placed, swapped, destroyed or dropped. StopCube sets
	 * every cell back to true through ResetGridMovable.
	 */
	public boolean[][] MovableGridArray = new boolean[AppDef.NUM_ROW][AppDef.NUM_COLUMN];
	/**
	 * Entry 0 is the touched cell and entry 1 is the neighbour it swapped with, each as {row,
	 * column}. All four values are -1 when no swap is pending.
	 */
	public int[][] MovingCube = new int[2][2];
	/**
	 * Number of chain rounds since the last StopCube. It multiplies the chain score in
	 * CheckHaveChain.
	 */
	public int Combo;
	public boolean IsCubeMoving;
	/**
	 * Set by StopCube when CheckHaveMove finds no possible swap.
	 */
	public boolean NoMoreMove;
	/**
	 * Set by LoadGame when the slot held saved data. While true, StopCube grants no stage-clear or
	 * no-move bonus.
	 */
	public boolean isLoadGame;
	
	
	/**
	 * Queue of cells to remove, each as {row, column, destroy kind}, with -1 coordinates marking
	 * unused slots. Writers start at index 0 and the lookups scan all NUM_GRID entries, so the
	 * queue must be cleared first; DropCube and StopCube do this through ResetDestroyCube.
	 */
	public int[][] DestroyCube = new int[AppDef.NUM_GRID][3];
	/**
	 * Indexed by the position of an AwardIndex in AwardIndex.values(), as computed by
	 * AwardIndexToInt.
	 */
	public boolean[] UnlockedAward = new boolean[AppDef.NUM_AWARD];

	
	/**
	 * Leaves the view unset. sharedMainGameLogic builds the instance and then calls init.
	 */
	MainGameLogic(){
		mainGameLayer = null;
		
	} 	
	
	public  void init(){
		// load game data
		SharedPreferences settings = Director.sharedDirector().getActivity().getSharedPreferences("PREF_GJ", Context.MODE_PRIVATE);
		// Fills SaveDataControl from the private preferences file; this runs once, when the
		// singleton is first made.
		SaveDataControl.sharedSaveDataControl().LoadGame(settings);
	}	
	/**
	 * Resets the run to level 0 with default hints and cleared targets, time and swap/destroy
	 * queues. It leaves the grid arrays as they are, and the reset matches InitGame field for
	 * field.
	 */
	void NewGame(){
		isGameProcessing = false;
		IsCubeMoving = false;
		IsCubeShaking = false;
		NoMoreMove = false;		
		Level  = 0;
		Score  = 0;
		Hints = AppDef.HINTS_DEFAULT_COUNT;	
		LastHintsScore = 0;
		DefaultTargetCount = AppDef.DEFAULT_TARGET_COUNT;
		FullTime = 0;
		RemainTime = 0;
		RecoverTime = 0;
		UrgentTime = 0;	
				
		for (int i=0; i<AppDef.NUM_ITEM; i++){
			TargetCount[i]=0;    
		}
		ResetMovingCube();
		ResetDestroyCube();
	}
	/**
	 * Starts from Level 0, so StartGame's increment begins play at Level 1.
	 */
	void InitGame(){
		// Same reset as NewGame.
		isGameProcessing = false;
		IsCubeMoving = false;
		IsCubeShaking = false;
		NoMoreMove = false;		
		Level  = 0;
		Score  = 0;
		Hints = AppDef.HINTS_DEFAULT_COUNT;	
		LastHintsScore = 0;
		DefaultTargetCount = AppDef.DEFAULT_TARGET_COUNT;
		FullTime = 0;
		RemainTime = 0;
		RecoverTime = 0;
		UrgentTime = 0;	
				
		for (int i=0; i<AppDef.NUM_ITEM; i++){
			TargetCount[i]=0;    
		}
		ResetMovingCube();
		ResetDestroyCube();
	}
	
	/**
	 * Level is incremented first, so the first stage after NewGame or InitGame is Level 1.
	 * Targets per type are 2 + Level, capped at 99. For example, Level 5 gives 7.
	 */
	public void StartGame() {
		// Prepares the next stage: advances Level, sets the clock for the mode, sets every active
		// target to DefaultTargetCount and refreshes the whole display. The board itself is built
		// separately by InitMap.
		isGameProcessing = false;
		
		// The item set goes back to 7 types each stage and is widened below only once Level passes
		// ADVANCE_LEVEL.
		ItemTypeCount = 7;
		Combo = 0;	
		Level++;
		DefaultTargetCount = 2;		
		// Arcade resets its clock every stage. Time Attack and Nightmare set theirs only at Level
		// 1, so remaining time carries over between their stages.
		if (curGameMode == GameModeType.GameMode_Arcade){
			FullTime = AppDef.ARCADE_TIME_DEFAULT;
			RecoverTime = AppDef.ARCADE_TIME_RECOVER;
		} else if (curGameMode == GameModeType.GameMode_TimeAttack){
			if (Level == 1) {
				FullTime = AppDef.TA_TIME_DEFAULT;
				RemainTime = AppDef.TA_TIME_DEFAULT;
				RecoverTime = AppDef.TA_TIME_RECOVER;
			}
		} else if (curGameMode == GameModeType.GameMode_Nightmare){				
			if (Level == 1){
				FullTime = AppDef.NIGHTMARE_TIME_DEFAULT;
				RemainTime = AppDef.NIGHTMARE_TIME_DEFAULT;
				RecoverTime = AppDef.NIGHTMARE_TIME_RECOVER;
			}
		}
		for (int i=0; i<Level; i++){
			DefaultTargetCount++;			
		}		
		// Arcade shortens the clock per level index: index 0 cuts nothing, 1 to 4 cut 10 each, 5
		// to 9 cut 5 each, and 10 and up cut 2.5 each. For example, Level 7 runs indices 0 to 6
		// for 4*10 + 2*5 = 50 less than ARCADE_TIME_DEFAULT, and the result is then floored at
		// ARCADE_TIME_MIN.
		if (curGameMode == GameModeType.GameMode_Arcade){
			for (int i=0; i<Level; i++){
				if (i >= 1 && i < 5){
					FullTime -= 10.0f;
				}
				if (i >= 5 && i < 10){				
					FullTime -= 5.0f;
				}
				if (i >= 10){
					FullTime -= 2.5;
				}
			}
			if (FullTime < AppDef.ARCADE_TIME_MIN){
			   FullTime = AppDef.ARCADE_TIME_MIN;
			}
			// Arcade always starts a stage with a full bar.
			RemainTime = FullTime;
		}
		
		mainGameLayer.DisplayDebugValue(RemainTime);	
		if (DefaultTargetCount > AppDef.MAX_TARGET_COUNT) {
			DefaultTargetCount = AppDef.MAX_TARGET_COUNT;
		}
		
		if (Level > AppDef.ADVANCE_LEVEL){
			ItemTypeCount = AppDef.NUM_ITEM;
		}
	
		// Only the first ItemTypeCount targets are set. Higher entries keep their old values, and
		// CheckIsStageClear never reads them.
		for (int i = 0; i < ItemTypeCount; i++) {
			TargetCount[i] = DefaultTargetCount;
		}
	
		// With ShowEffect false, both calls only redraw the current values, though UpdateScore may
		// still grant a hint if the score has crossed a threshold.
		UpdateScore(Score, false);
		UpdateHints(Hints, false);
	
		for (int i = 0; i < ItemTypeCount; i++) {
			mainGameLayer.UpdateTargetCount(i, TargetCount[i], false);
		}
	
		
		mainGameLayer.UpdateLevel(Level);
		mainGameLayer.UpdateTimeBar(RemainTime / FullTime);
		
		// Shows the level banner and hides any leftover combo display from the previous stage.
		mainGameLayer.DisplayMsgNextLevel(Level);	
		mainGameLayer.ShowCombo(false);
	
	}
	/**
	 * Returns the position of gameMode in values(), or -1 when it is not found (for example null).
	 * SaveGame and LoadSavedGame use it as the slot number.
	 */
	public int getGameModeIndex(GameModeType gameMode) {
		int index =0;
		for (GameModeType MODE : GameModeType.values()){
			if (MODE == gameMode) return index;
			index++;
		}
		return -1;
	}
	/**
	 * Resumes a saved run for the current mode without calling StartGame, so level, time and
	 * targets are not recomputed here; the display shows whatever values exist after LoadGame.
	 * Processing and IsCubeMoving are turned on only after the display is refreshed and just
	 * before the map is drawn.
	 */
	public void LoadSavedGame() {
		isGameProcessing = false;
	
		LoadGame(getGameModeIndex(curGameMode));
	
		UpdateScore(Score, false);
		UpdateHints(Hints, false);
	
		for (int i = 0; i < ItemTypeCount; i++){
			mainGameLayer.UpdateTargetCount(i, TargetCount[i], false);
		}
	
	
		mainGameLayer.UpdateLevel(Level);
		mainGameLayer.UpdateTimeBar(RemainTime / FullTime);
	
		isGameProcessing = true;
		IsCubeMoving = true;
		mainGameLayer.DrawMap(false);
	}
	
	/**
	 * Records the slot and whether it held data. When the slot is empty, only curSlot and
	 * isLoadGame change.
	 */
	public void LoadGame(int Index){
		curSlot = Index;
		GameSaveSlot CurSlot = SaveDataControl.sharedSaveDataControl().GetSlot(curSlot);		
		if (CurSlot.haveSaved){			
			CurSlot.LoadSlot();
			isLoadGame = true;
		} else {
			isLoadGame = false;
		}
	}
	
	/**
	 * In challenge mode nothing is written. Otherwise the current mode's slot is flagged as saved
	 * and stored, then all SaveDataControl data goes through one editor and commit() writes it
	 * synchronously. If the mode index is -1, no slot is flagged but the shared data is still
	 * written.
	 */
	public void SaveGame() {
		if (!isChallenge) {
			// Save game data
			SharedPreferences settings = Director.sharedDirector().getActivity().getSharedPreferences("PREF_GJ", Context.MODE_PRIVATE);
			SharedPreferences.Editor PE;
			PE = settings.edit();
			curSlot = getGameModeIndex(curGameMode);
			if (curSlot >= 0) {
				SaveDataControl.sharedSaveDataControl().GetSlot(curSlot).haveSaved = true;				
				SaveDataControl.sharedSaveDataControl().SaveSlot(curSlot);
			}
			
			SaveDataControl.sharedSaveDataControl().SaveGame(PE);			
			PE.commit();
		}
	}
	/**
	 * Stopping isGameProcessing freezes the timer in Update and blocks board input until
	 * ResumeGame.
	 */
	public void PauseGame() {
		isGameProcessing = false;
		GameController.sharedGameController().pauseGame();
		mainGameLayer.DisplayPauseLayer(true);
	}
	
	public void ResumeGame() {
		isGameProcessing = true;
		GameController.sharedGameController().resumeGame();
		mainGameLayer.DisplayPauseLayer(false);
	}

	/**
	 * Score and hints go back to their starting values. Arcade steps Level back by one so
	 * StartGame's increment replays the same level. Time Attack and Nightmare drop to 0 so
	 * StartGame restarts at Level 1 and resets their clocks. Any other mode keeps Level, so
	 * StartGame moves one level on.
	 */
	public void RetryGame() {
		Score = 0;
		Hints = AppDef.HINTS_DEFAULT_COUNT;
		LastHintsScore = 0;
		if (curGameMode == GameModeType.GameMode_Arcade){
			Level --;
		} else if ((curGameMode == GameModeType.GameMode_TimeAttack) || (curGameMode == GameModeType.GameMode_Nightmare)){			
		   Level = 0;
		}
		
		StartGame();
	}
	/**
	 * Saves before leaving, then stops processing so no further timer ticks apply while the main
	 * menu scene replaces this one.
	 */
	public void QuitGame() {
		SaveGame();		
		isGameProcessing = false;
		
		GameController.sharedGameController().replaceScene(GameController.SceneType.MainMenuSceneType);
	}
	
	/**
	 * Only saves; the run state is left as it is.
	 */
	public void TerminateGame() {
		SaveGame();
	}
	
	/**
	 * Per-frame entry point. Time runs down only while isGameProcessing is true, so pause, stage
	 * clear and game over all stop the clock.
	 */
	public void Update(float dt) {
		if (isGameProcessing) {
			frameIndex++;
			
			UpdateLogicTimer(dt);
		}
	}

	public void UpdateLogicList() {
	}

	/**
	 * Counts down by dt through UpdateTime, which clamps at 0. At 0 the run ends: processing stops
	 * first, so StopCube only resets the turn state and skips its stage-clear and no-move checks.
	 * Awards are then checked, the score is submitted to the mode's leaderboard, and game over (or
	 * the result screen for Time Attack) is shown. Above 0 it only toggles shaking around the
	 * urgent band.
	 */
	public void UpdateLogicTimer(float dt) {
		if (RemainTime > 0) {
			UpdateTime(-dt);
		}	
		if (RemainTime <= 0) {
			isGameProcessing = false;
			StopCube();
		
			EndGameCheckAward();
		
			if (curGameMode == GameModeType.GameMode_Arcade){
			   iDreamLogic.sharediDreamLogic().sumbitHighScore(Score, AppDef.LEADERBOARD_ARCADE);			   
			   
			   mainGameLayer.DisplayMsgGameOver(true);
			} else if (curGameMode == GameModeType.GameMode_TimeAttack) {
				// Reaching the end of the clock in Time Attack unlocks its mode award.
				UnlockAward(AwardIndex.AwardIndex_TA_MODE);
				 
				iDreamLogic.sharediDreamLogic().sumbitHighScore(Score, AppDef.LEADERBOARD_TA);
				
				mainGameLayer.DisplayResultLayer(true);
			} else if (curGameMode == GameModeType.GameMode_Nightmare) {			   
			   iDreamLogic.sharediDreamLogic().sumbitHighScore(Score, AppDef.LEADERBOARD_NIGHTMARE);
			   mainGameLayer.DisplayMsgGameOver(true);
			} 
		
		} else if (RemainTime <= (FullTime * AppDef.URGENT_TIME)){
			// Shaking turns on once time falls into the urgent band.
			if (IsCubeShaking == false)	IsCubeShaking = true;
		} else {
			if ((IsCubeShaking) && (RemainTime > (FullTime * AppDef.URGENT_TIME))){
				IsCubeShaking = false;
			}
		}
	}
	
	/**
	 * With ShowEffect true, Value is added to Score and animated; with false, Value is ignored and
	 * the score is only redrawn. Each call grants at most one hint. For example, with
	 * HINTS_REQUIRE_SCORE at 5000, LastHintsScore 0 and Score 12300, one hint is granted and
	 * LastHintsScore becomes 10000, even though two thresholds were passed.
	 */
	public void UpdateScore(int Value, boolean ShowEffect) {
		if (ShowEffect) {
			Score += Value;
			mainGameLayer.UpdateScoreEffect(Value);
		} else {
			mainGameLayer.UpdateScore();
		}
	
		if (Score - LastHintsScore >= AppDef.HINTS_REQUIRE_SCORE) {
			// Snaps to the largest multiple of HINTS_REQUIRE_SCORE not above Score, so the next
			// hint needs a full step more.
			LastHintsScore = Score - (Score % AppDef.HINTS_REQUIRE_SCORE);
			UpdateHints(1, true);
		}
	}

	/**
	 * Value is applied only when ShowEffect is true. The count is then clamped to 0 to
	 * HINTS_MAX_COUNT and sent to the view either way. ShowHints passes -1 to spend a hint.
	 */
	public void UpdateHints(int Value, boolean ShowEffect) {
		if (ShowEffect) {
			Hints += Value;
		}
		if (Hints >= AppDef.HINTS_MAX_COUNT) {
			Hints = AppDef.HINTS_MAX_COUNT;
		} else if (Hints <= 0) {
			Hints = 0;
		}
		
		mainGameLayer.UpdateHints(Hints, ShowEffect);
	}

	/**
	 * Adds Value, which is negative for elapsed time and positive for recovery, clamps RemainTime
	 * to 0 to FullTime, and redraws the bar as a fraction.
	 */
	public void UpdateTime(float Value) {
		RemainTime += Value;
		if (RemainTime > FullTime) {
			RemainTime = FullTime;
		} else if (RemainTime < 0) {
			RemainTime = 0;
		}

		mainGameLayer.UpdateTimeBar(RemainTime / FullTime);
	}

	/**
	 * Turns processing on and clears every cell to -1 and movable before generating. The clearing
	 * matters because GenerateMap reads neighbours on all sides, and -1 never equals a drawn type,
	 * so cells not yet filled cannot block a choice.
	 */
	public void InitMap() {
		isGameProcessing = true;
		IsCubeMoving = false;
		NoMoreMove = false;
	
		for (int row = 0; row < AppDef.NUM_ROW; row++) {
			for (int column = 0; column < AppDef.NUM_COLUMN; column++) {
				SetGridType(row, column, -1);
				SetGridMovable(row, column, true);
			}
		}
		GenerateMap();
	}
	
	
	/**
	 * Same clearing as InitMap, but processing is left alone and no new board is generated.
	 */
	public void ResetMap() {
		IsCubeMoving = false;
		NoMoreMove = false;
		for (int row = 0; row < AppDef.NUM_ROW; row++) {
			for (int column = 0; column < AppDef.NUM_COLUMN; column++) {
				SetGridType(row, column, -1);
				SetGridMovable(row, column, true);
			}
		}
	
	}
	
	/**
	 * Fills the board from row 0 upward and left to right, drawing each type at random from 0 to
	 * ItemTypeCount - 1 and redrawing whenever the draw would complete three in a line with cells
	 * already placed. Placed cells are marked busy. If the finished board has no move, it is wiped
	 * and this method calls itself again until one is found.
	 */
	public void GenerateMap() {
		for (int row = 0; row < AppDef.NUM_ROW; row++) {
			for (int column = 0; column < AppDef.NUM_COLUMN; column++) {
				int ItemType = (int) (Math.random() * ItemTypeCount);
				// retry this cell if the picked type would already form a line of three
				if ((GetGridType(row - 1, column) == ItemType && GetGridType(row - 2, column) == ItemType)
						|| (GetGridType(row + 1, column) == ItemType && GetGridType(row - 1, column) == ItemType)
						|| (GetGridType(row + 1, column) == ItemType && GetGridType(row + 2, column) == ItemType)
						|| (GetGridType(row, column + 1) == ItemType && GetGridType(row, column + 2) == ItemType)
						|| (GetGridType(row, column - 1) == ItemType && GetGridType(row, column + 1) == ItemType)
						|| (GetGridType(row, column - 1) == ItemType && GetGridType(row, column - 2) == ItemType)) {
					// Undoing the column step makes the loop's increment land on the same cell, so
					// that cell is drawn again.
					column--;
					continue;
				} else {
					SetGridType(row, column, ItemType);
					SetGridMovable(row, column, false);
				}
			}
		}
		// A board is accepted only when at least one swap can score; the view is then drawn with
		// its intro effect.
		if (CheckHaveMove()) {
			IsCubeMoving = true;
			mainGameLayer.DrawMap(true);
		} else {
			ResetMap();
			GenerateMap();
		}
	}
	
	
	/**
	 * Debug dump to standard output, printed from row 7 down to 0 so the top row comes first. Each
	 * cell is printed with %02d, so empty cells appear as -1.
	 */
	public void PrintGridType() {
		int ItemType;
		System.out.print("\n");
		for (int row = 7; row >= 0; row--) {
			for (int column = 0; column < AppDef.NUM_COLUMN; column++) {
				ItemType = GetGridType(row, column);
				System.out.printf("%02d", ItemType);
			}
			System.out.print("\n");
		}
	
	}

	/**
	 * Off-board cells read as -1, the same as empty, which lets the neighbour checks elsewhere
	 * skip bounds tests.
	 */
	public int GetGridType(int Row, int Column) {
		if ((Row < AppDef.NUM_ROW) && (Row >= 0) && (Column < AppDef.NUM_COLUMN) && (Column >= 0)) {
			return MapGridArray[Row][Column];
		} else {
			return -1;
		}
	}
	/**
	 * Writes outside the board are ignored. Clearing a special cube (100 or more) to -1 first
	 * tells the view to stop that cube's effect.
	 */
	public void SetGridType(int Row, int Column, int ItemType) {
		if ((Row < AppDef.NUM_ROW) && (Row >= 0) && (Column < AppDef.NUM_COLUMN) && (Column >= 0)) {
			if ((MapGridArray[Row][Column] >= 100) && (ItemType == -1)){
				mainGameLayer.StopRandomCube(Row, Column);
			}
			MapGridArray[Row][Column] = ItemType;
		}
	}
	/**
	 * Off-board cells report false.
	 */
	public boolean GetGridMovable(int Row, int Column) {
		if ((Row < AppDef.NUM_ROW) && (Row >= 0) && (Column < AppDef.NUM_COLUMN) && (Column >= 0)) {
			return MovableGridArray[Row][Column];
		} else {
			return false;
		}
	}
	public void SetGridMovable(int Row, int Column, boolean MovableType) {
		if ((Row < AppDef.NUM_ROW) && (Row >= 0)
				&& (Column < AppDef.NUM_COLUMN) && (Column >= 0)) {
			MovableGridArray[Row][Column] = MovableType;
		}
	}
	/**
	 * Marks every cell movable again; StopCube calls it at the end of each turn.
	 */
	public void ResetGridMovable() {
		for (int row = 0; row < AppDef.NUM_ROW; row++) {
			for (int column = 0; column < AppDef.NUM_COLUMN; column++) {
				SetGridMovable(row, column, true);
			}
		}
	}
	/**
	 * Counts cells holding exactly ItemType, so a special cube (base + 100) is not counted for its
	 * base type.
	 */
	private int GetGridCount(int ItemType) {
		int ReturnValue = 0;
		for (int row = 0; row < AppDef.NUM_ROW; row++) {
			for (int column = 0; column < AppDef.NUM_COLUMN; column++) {
	
				if (GetGridType(row, column) == ItemType) {
					ReturnValue++;
				}
			}
		}
	
		return ReturnValue;
	}
	/**
	 * ItemType must be 0 to NUM_ITEM - 1; there is no range check.
	 */
	public int GetTargetCount(int ItemType) {	
		return TargetCount[ItemType];
	}
	
	public void SetTargetCount(int ItemType, int Count) {
		TargetCount[ItemType] = Count;
	}
	
	/**
	 * Returns row in x and column in y, which is the reverse of screen order. Callers truncate
	 * both to int; for example, y = Grid_Y_Offset + 2.5 * Grid_Height gives row 2.5 and then row
	 * 2.
	 */
	public CCPoint GetColRowByPosition(CCPoint PositionPtr) {
		return CCPoint.ccp((PositionPtr.y - AppDef.Grid_Y_Offset) / AppDef.Grid_Height, (PositionPtr.x - AppDef.Grid_X_Offset) / AppDef.Grid_Width);
	}
	
	/**
	 * Lower-left corner of a cell in screen coordinates, with x from the column and y from the
	 * row.
	 */
	public CCPoint GetPositionByColRow(int RowPtr,int ColPtr) {
		return CCPoint.ccp(ColPtr * AppDef.Grid_Width + AppDef.Grid_X_Offset, RowPtr * AppDef.Grid_Height + AppDef.Grid_Y_Offset);
	}
	
	/**
	 * Corner point shifted by a fixed 20 on both axes. MoveCube and DropCube use it as both the
	 * animation target and the position they read cells back from.
	 */
	public CCPoint GetCentrePositionByColRow(int RowPtr,int ColPtr) {
		return CCPoint.ccp(ColPtr * AppDef.Grid_Width + AppDef.Grid_X_Offset + 20, RowPtr * AppDef.Grid_Height + AppDef.Grid_Y_Offset + 20);
	}
	
	/**
	 * Raw swap with no bounds check and no StopRandomCube call, so callers must pass on-board
	 * cells.
	 */
	private void SwapMapGridArray(int Row, int Column, int Row2, int Column2) {
		int TempItemType = MapGridArray[Row][Column];
		int TempItemType2 = MapGridArray[Row2][Column2];
	
		MapGridArray[Row][Column] = TempItemType2;
		MapGridArray[Row2][Column2] = TempItemType;
	}
	
	/**
	 * Spends one hint unless DEBUG_MODE is set, then tries every cell with each of the four swaps
	 * on a copy of the board. Each cell of a 2x2 square or line that the swap would form is
	 * recorded once and marked busy. If nothing is found, no cell is shown, but the hint is
	 * already deducted.
	 */
	public void ShowHints() {
		if (isGameProcessing && Hints > 0) {
			if (!AppDef.DEBUG_MODE) UpdateHints(-1, true);
		
			int HorizontalMatchCount;
			int VerticalMatchCount;
			// Eight slots hold the same-type neighbours found along one axis from the checked
			// cell.
			int[][] HorizontalChainCube = new int[8][2];
			int[][] VerticalChainCube = new int[8][2];
			int[][] TempMapGridArray = new int[AppDef.NUM_ROW][AppDef.NUM_COLUMN];
			// Distinct hint cells in the order found. -1 marks unused slots, and HintsCubeCount is
			// the next free slot.
			int[][] HintsCube = new int[AppDef.NUM_GRID][2];
			int ItemType;
		
			int i;
			int HintsCubeCount = 0;
			for (i = 0; i < AppDef.NUM_GRID; i++) {
				HintsCube[i][0] = -1;
				HintsCube[i][1] = -1;
			}
		
			for (int row = 0; row < AppDef.NUM_ROW; row++) {
				for (int column = 0; column < AppDef.NUM_COLUMN; column++) {	
		        	// MoveType 0 to 3 indexes CubeMoveType.values(). The copy is rebuilt for each
		        	// try so swaps never add up.
		        	for (int MoveType = 0; MoveType < 4; MoveType++) {
		        		for (i = 0; i < AppDef.NUM_ROW; i++) {
		        			for (int j = 0; j < AppDef.NUM_COLUMN; j++) {
		        				TempMapGridArray[i][j] = MapGridArray[i][j];
		        			}
		        		}
		        		int SwapRow = row;
		        		int SwapColumn = column;
		        		boolean InGridRange = false;
		        		switch (AppDef.CubeMoveType.values()[MoveType]){
			        		case Move_Left :
			        			if (column > 0) {
									InGridRange = true;
									int tempType = TempMapGridArray[row][column];
									int tempType2 = TempMapGridArray[row][column - 1];
			        				TempMapGridArray[row][column] = tempType2;
									TempMapGridArray[row][column - 1] = tempType;												
									SwapColumn--;
								}
			        			break;
			        		case Move_Right :
			        			// The right edge is bounded by the fixed index 7 here, and the
			        			// Move_Up case below bounds the top the same way.
			        			if (column < 7) {
									InGridRange = true;
									int tempType = TempMapGridArray[row][column];
									int tempType2 = TempMapGridArray[row][column + 1];
			        				TempMapGridArray[row][column] = tempType2;
									TempMapGridArray[row][column + 1] = tempType;									
									SwapColumn++;
			        			}
			        			break;
			        		case Move_Up :
			        			if (row < 7) {
									InGridRange = true;
									int tempType = TempMapGridArray[row][column];
									int tempType2 = TempMapGridArray[row+1][column];
			        				TempMapGridArray[row][column] = tempType2;
									TempMapGridArray[row+1][column] = tempType;									
									SwapRow++;
			        			}
			        			break;
			        		case Move_Down :
			        			if (row > 0) {
									InGridRange = true;
									int tempType = TempMapGridArray[row][column];
									int tempType2 = TempMapGridArray[row - 1][column];
			        				TempMapGridArray[row][column] = tempType2;
									TempMapGridArray[row - 1][column] = tempType;									
									SwapRow--;
			        			}
			        			break;
		        		}
		        		
		        		if (InGridRange){
		        			for (int checkRow = 0; checkRow < AppDef.NUM_ROW; checkRow++) {
		        				for (int checkColumn = 0; checkColumn < AppDef.NUM_COLUMN; checkColumn++) {
		        			        ItemType = TempMapGridArray[checkRow][checkColumn];
		        			        if (ItemType != -1){			        					        				
		        				        HorizontalMatchCount = 0; VerticalMatchCount = 0;		        				
		        				        for (i = 0; i < 8; i++) {
		        					        HorizontalChainCube[i][0] = -1;
		        					        HorizontalChainCube[i][1] = -1;
		        				        }	
		        				        for (i = 0; i < 8; i++) {
		        					        VerticalChainCube[i][0] = -1;
		        					        VerticalChainCube[i][1] = -1;
		        				        }	
		        				        int HintsRow = 0, HintsColumn = 0;
		        				        int[][] SquareCube = new int[4][2];
		        				        // Treats the cell as the lower-left of a 2x2 square. The
		        				        // <= 6 bounds keep the +1 reads inside the copy, which is
		        				        // indexed directly rather than through GetGridType.
		        				        if ((checkRow <= 6) && (checkColumn <= 6)) {
		        					        if ((TempMapGridArray[checkRow][checkColumn + 1] == ItemType)
		        						        && (TempMapGridArray[checkRow + 1][checkColumn] == ItemType)
		        						        && (TempMapGridArray[checkRow + 1][checkColumn + 1] == ItemType)) {
		        						       SquareCube[0][0] = checkRow;
		        						       SquareCube[0][1] = checkColumn;
		        						       SquareCube[1][0] = checkRow;
		        						       SquareCube[1][1] = checkColumn + 1;
		        						       SquareCube[2][0] = checkRow + 1;
		        						       SquareCube[2][1] = checkColumn;
		        						       SquareCube[3][0] = checkRow + 1;
		        						       SquareCube[3][1] = checkColumn + 1;
		        						       for (i = 0; i < 4; i++) {
		        			                       HintsRow = SquareCube[i][0];
		        			                       HintsColumn = SquareCube[i][1];
		        			                       // The swapped pair is mapped back to where its cubes
		        			                       // sit now. The cell at the swap origin is reported
		        			                       // at the swap target and vice versa, so the hint
		        			                       // marks cubes in their current places.
		        			                       if ((SquareCube[i][0] == row) && (SquareCube[i][1] == column)) {
		        				                       HintsRow = SwapRow;
		        				                       HintsColumn = SwapColumn;
		        			                       } else if ((SquareCube[i][0] == SwapRow) && (SquareCube[i][1] == SwapColumn)) {
		        				                       HintsRow = row;
		        				                       HintsColumn = column;
		        			                       }
		        			                       boolean isHintsCubeExist = false;
		        			                    	  // Linear search over all slots keeps each cell once
		        			                    	  // in HintsCube.
		        			                    	  for (int x=0; x < AppDef.NUM_GRID; x++) {
		        			                    		 if ((HintsCube[x][0] == HintsRow) && (HintsCube[x][1] == HintsColumn)) {
		        			                    			 isHintsCubeExist = true;
		        			                    			 break;
		        			                    		 }
		        			                    	  }
		        			                       if (!isHintsCubeExist) {
		        				                   HintsCube[HintsCubeCount][0] = HintsRow;
		        				                   HintsCube[HintsCubeCount][1] = HintsColumn;
		        				                   HintsCubeCount++;
		        			                      }

		        			                      SetGridMovable(HintsRow, HintsColumn, false);
		        		                     }
		        						   }
		        					    }
		        						// check horizontal
		        						int count;
		        						// Counts neighbours to the right and then to the left. The
		        						// checked cell itself is never counted, so a count of 2
		        						// means three in a row. The lines below repeat this upward
		        						// and downward.
		        						for (i = 1; (i < (AppDef.NUM_COLUMN - checkColumn))
		        							&& (TempMapGridArray[checkRow][checkColumn + i] == ItemType); i++) {
		        							HorizontalChainCube[HorizontalMatchCount][0] = checkRow;
		        							HorizontalChainCube[HorizontalMatchCount][1] = checkColumn + i;
		        							HorizontalMatchCount++;	
		        						}	
		        						for (i = (checkColumn - 1); (i >= 0) && (TempMapGridArray[checkRow][i] == ItemType); i--) {
		        							HorizontalChainCube[HorizontalMatchCount][0] = checkRow;
		        							HorizontalChainCube[HorizontalMatchCount][1] = i;
		        							HorizontalMatchCount++;	
		        						}	
		        						// check vertical
		        						for (i = 1; (i < (AppDef.NUM_ROW - checkRow))
		        							&& (TempMapGridArray[checkRow + i][checkColumn] == ItemType); i++) {
		        							VerticalChainCube[VerticalMatchCount][0] = checkRow + i;
		        							VerticalChainCube[VerticalMatchCount][1] = checkColumn;
		        							VerticalMatchCount++;	
		        						}	
		        						for (i = (checkRow - 1); (i >= 0) && (TempMapGridArray[i][checkColumn] == ItemType); i--) {
		        							VerticalChainCube[VerticalMatchCount][0] = i;
		        							VerticalChainCube[VerticalMatchCount][1] = checkColumn;
		        							VerticalMatchCount++;	
		        						}								
		        						// Only the neighbours are recorded here. The checked cell
		        						// joins the hint list when the scan reaches one of those
		        						// neighbours and sees the same line from there.
		        						if ((HorizontalMatchCount >= AppDef.MIN_CHAIN_COUNT) || (VerticalMatchCount >= AppDef.MIN_CHAIN_COUNT)) {
		        							if (HorizontalMatchCount >= AppDef.MIN_CHAIN_COUNT) {
		        								for (count = 0; count < HorizontalMatchCount; count++) {
		        									HintsRow = HorizontalChainCube[count][0];
		        									HintsColumn = HorizontalChainCube[count][1];
		        									if ((HintsRow == row) && (HintsColumn == column)) {
		        										HintsRow = SwapRow;
		        										HintsColumn = SwapColumn;
		        									} else if ((HintsRow == SwapRow) && (HintsColumn == SwapColumn)) {
		        										HintsRow = row;
		        										HintsColumn = column;
		        									}
		        									boolean isHintsCubeExist = false;
		        			                    	  for (int x=0; x < AppDef.NUM_GRID; x++) {
		        			                    		 if ((HintsCube[x][0] == HintsRow) && (HintsCube[x][1] == HintsColumn)) {
		        			                    			 isHintsCubeExist = true;
		        			                    			 break;
		        			                    		 }
		        			                    	  }
		        			                       if (!isHintsCubeExist) {		        									
		        										HintsCube[HintsCubeCount][0] = HintsRow;
		        										HintsCube[HintsCubeCount][1] = HintsColumn;
		        										HintsCubeCount++;
		        			                       }
		        			                      SetGridMovable(HintsRow, HintsColumn, false);
		        								}								
		        							}		        							
		        							if (VerticalMatchCount >= AppDef.MIN_CHAIN_COUNT) {
		        								for (count = 0; count < VerticalMatchCount; count++) {
		        									HintsRow = VerticalChainCube[count][0];
		        									HintsColumn = VerticalChainCube[count][1];
		        									if ((HintsRow == row) && (HintsColumn == column)) {
		        										HintsRow = SwapRow;
		        										HintsColumn = SwapColumn;
		        									} else if ((HintsRow == SwapRow) && (HintsColumn == SwapColumn)) {
		        										HintsRow = row;
		        										HintsColumn = column;
		        									}
		        									boolean isHintsCubeExist = false;
		        			                    	  for (int x=0; x < AppDef.NUM_GRID; x++) {
		        			                    		 if ((HintsCube[x][0] == HintsRow) && (HintsCube[x][1] == HintsColumn)) {
		        			                    			 isHintsCubeExist = true;
		        			                    			 break;
		        			                    		 }
		        			                    	  }
		        			                       if (!isHintsCubeExist) {
		        										HintsCube[HintsCubeCount][0] = HintsRow;
		        										HintsCube[HintsCubeCount][1] = HintsColumn;
		        										HintsCubeCount++;
		        			                       }
		        			                      SetGridMovable(HintsRow, HintsColumn, false);
		        								}
		        							}
		        						}
		        					}
		        				}
		        			}
		        		}
		        	}		        			        			        	
		        }
			}
		

			// HintsCube is filled from index 0 with no gaps, so the flag first turns true at the
			// last used slot, and only that final view call carries the callback.
			boolean ShowHintsWithCallback = false;
		
			for ( i = 0; i < AppDef.NUM_GRID; i++) {		
				if ((HintsCube[i][0] != -1) && (HintsCube[i][1] != -1)) {
					
					if (i == (HintsCubeCount - 1)) {
						ShowHintsWithCallback = true;
					}		
					mainGameLayer.HintsCube(HintsCube[i][0], HintsCube[i][1], ShowHintsWithCallback);
				}
			}
		}	
	
	}
	
	
	/**
	 * True only when both entries of MovingCube hold a cell.
	 */
	private boolean CheckHaveMovingCube() {
		boolean ReturnValue = false;
	
		if (   (MovingCube[0][0] != -1) && (MovingCube[0][1] != -1) 
			&& (MovingCube[1][0] != -1) && (MovingCube[1][1] != -1)) {
			ReturnValue = true;
		}
		return ReturnValue;
	}
	/**
	 * Returns true at once if any special cube is on the board. Otherwise it tries every swap on a
	 * copy, like ShowHints, and returns true at the first 2x2 square or line it finds, and false
	 * after all swaps fail. The whole copied board is scanned after each swap, so a line that
	 * already exists also counts.
	 */
	public boolean CheckHaveMove() {
		boolean ReturnValue = false;
	
		int HorizontalMatchCount;
		int VerticalMatchCount;
		int[][] HorizontalChainCube = new int[8][2];
		int[][] VerticalChainCube = new int[8][2];
		int[][] TempMapGridArray = new int[AppDef.NUM_ROW][AppDef.NUM_COLUMN];
		int ItemType;
		int i;
		for (int row = 0; row < AppDef.NUM_ROW; row++) {
			for (int column = 0; column < AppDef.NUM_COLUMN; column++) {
				// A special cube always counts as a move, since DestroyRandomCube can clear it
				// without a match.
				if (GetGridType(row, column) >= 100) {
					return true;
				}
	        	for (int MoveType = 0; MoveType < 4; MoveType++) {		      
		    		for (i = 0; i < AppDef.NUM_ROW; i++) {
		    			for (int j = 0; j < AppDef.NUM_COLUMN; j++) {
		    				TempMapGridArray[i][j] = MapGridArray[i][j];
		    			}
		    		}
		    		boolean InGridRange = false;
	        		switch (AppDef.CubeMoveType.values()[MoveType]){
	        		case Move_Left :
	        			if (column > 0) {
							InGridRange = true;
							int tempType = TempMapGridArray[row][column];
							int tempType2 = TempMapGridArray[row][column - 1];
	        				TempMapGridArray[row][column] = tempType2;
							TempMapGridArray[row][column - 1] = tempType;												
						}
	        			break;
	        		case Move_Right :
	        			if (column < 7) {
							InGridRange = true;
							int tempType = TempMapGridArray[row][column];
							int tempType2 = TempMapGridArray[row][column + 1];
	        				TempMapGridArray[row][column] = tempType2;
							TempMapGridArray[row][column + 1] = tempType;				
	        			}
	        			break;
	        		case Move_Up :
	        			if (row < 7) {
							InGridRange = true;
							int tempType = TempMapGridArray[row][column];
							int tempType2 = TempMapGridArray[row+1][column];
	        				TempMapGridArray[row][column] = tempType2;
							TempMapGridArray[row+1][column] = tempType;									
	        			}
	        			break;
	        		case Move_Down :
	        			if (row > 0) {
							InGridRange = true;
							int tempType = TempMapGridArray[row][column];
							int tempType2 = TempMapGridArray[row - 1][column];
	        				TempMapGridArray[row][column] = tempType2;
							TempMapGridArray[row - 1][column] = tempType;									
	        			}
	        			break;
	        		}		
	        		if (InGridRange){
	        			for (int checkRow = 0; checkRow < AppDef.NUM_ROW; checkRow++) {
	        				for (int checkColumn = 0; checkColumn < AppDef.NUM_COLUMN; checkColumn++) {
	        			        ItemType = TempMapGridArray[checkRow][checkColumn];
	        			        if (ItemType != -1){
	        				        HorizontalMatchCount = 0; VerticalMatchCount = 0;		        				
	    	    				    for (i = 0; i < 8; i++) {
	    	    					    HorizontalChainCube[i][0] = -1;
	    	    					    HorizontalChainCube[i][1] = -1;
	    	    				    }	
	    	    				    for (i = 0; i < 8; i++) {
	    	    					    VerticalChainCube[i][0] = -1;
	    	    					    VerticalChainCube[i][1] = -1;
	    	    				    }
	    	    				    // Same 2x2 check with the cell at the lower-left as in
	    	    				    // ShowHints; finding one is enough to answer.
	    	    				    if ((checkRow <= 6) && (checkColumn <= 6)) {
	    	    					    if ((TempMapGridArray[checkRow][checkColumn + 1] == ItemType)
	    	    						    && (TempMapGridArray[checkRow + 1][checkColumn] == ItemType)
	    	    						    && (TempMapGridArray[checkRow + 1][checkColumn + 1] == ItemType)) {
	    	    						    return true;
	    	    					    }
	    	    					}
	    	    				    for (i = 1; (i < (AppDef.NUM_COLUMN - checkColumn))
	    	    					    && (TempMapGridArray[checkRow][checkColumn + i] == ItemType); i++) {
	    	    					    HorizontalChainCube[HorizontalMatchCount][0] = checkRow;
	    	    					    HorizontalChainCube[HorizontalMatchCount][1] = checkColumn + i;
	    	    					    HorizontalMatchCount++;	
	    	    				    }	
	    	    				    for (i = (checkColumn - 1); (i >= 0) && (TempMapGridArray[checkRow][i] == ItemType); i--) {
	    	    					    HorizontalChainCube[HorizontalMatchCount][0] = checkRow;
	    	    					    HorizontalChainCube[HorizontalMatchCount][1] = i;
	    	    					    HorizontalMatchCount++;	
	    	    				    }		
	    	    				    for (i = 1; (i < (AppDef.NUM_ROW - checkRow))
	    	    					    && (TempMapGridArray[checkRow + i][checkColumn] == ItemType); i++) {
	    	    					    VerticalChainCube[VerticalMatchCount][0] = checkRow + i;
	    	    					    VerticalChainCube[VerticalMatchCount][1] = checkColumn;
	    	    					    VerticalMatchCount++;	
	    	    				    }	
	    	    				    for (i = (checkRow - 1); (i >= 0) && (TempMapGridArray[i][checkColumn] == ItemType); i--) {
	    	    					    VerticalChainCube[VerticalMatchCount][0] = i;
	    	    					    VerticalChainCube[VerticalMatchCount][1] = checkColumn;
	    	    					    VerticalMatchCount++;	
	    	    				    }									
	    	    				    if ((HorizontalMatchCount >= AppDef.MIN_CHAIN_COUNT) || (VerticalMatchCount >= AppDef.MIN_CHAIN_COUNT)) {
	    	    				    	return true;
	    				    	    }
	        				    }
	        			    }
	        		    }
	                }
	             }       			        			        	
	          }
		}
		return ReturnValue;
	}
	
	/**
	 * Lets a failed check send the last swap back through MoveCube.
	 */
	public void CheckHaveChainWithMovement() {
		CheckHaveChain(true);
	}
	
	/**
	 * No rollback: a failed check goes straight to StopCube.
	 */
	public void CheckHaveChainWithoutMovement() {
		CheckHaveChain(false);
	}
	
	/**
	 * Works in three passes on a DestroyCube that has already been cleared. First it queues 2x2
	 * squares, then lines of cells not in a square, with row, column and cross sweeps for long or
	 * crossing lines. Finally it destroys everything queued, scores it and refills time. If
	 * nothing matched, it either rolls back the pending swap or ends the turn.
	 */
	private void CheckHaveChain(boolean WithMovement) {
		if (isGameProcessing) {
			boolean HaveChain = false;
	
			int HorizontalMatchCount;
			int VerticalMatchCount;
			int[][] HorizontalChainCube = new int[8][2];
			int[][]  VerticalChainCube = new int[8][2];
			int DestroyCubeCount = 0;
			int ItemType;
			int[] ShowFlashRow = new int[AppDef.NUM_ROW];
			int[] ShowFlashColumn = new int[AppDef.NUM_COLUMN];
			int[][] SquareCube = new int[16][2];
	
			int i;
			for (i = 0; i < AppDef.NUM_ROW; i++) {
				ShowFlashRow[i] = 0;
			}
			for (i = 0; i < AppDef.NUM_COLUMN; i++) {
				ShowFlashColumn[i] = 0;
			}
	
			// Lower-left corners run from 0 to 6 so the +1 neighbours stay on the board. A square
			// touching a cell already queued as a square is skipped, so overlapping squares are
			// not counted twice.
			for (int row = 0; row < 7; row++) {
				for (int column = 0; column < 7; column++) {
	
					boolean isChainCubeExist = false;
					if (CheckIsSquareDestroyCube(row, column)
							|| CheckIsSquareDestroyCube(row, column + 1)
							|| CheckIsSquareDestroyCube(row + 1, column)
							|| CheckIsSquareDestroyCube(row + 1, column + 1)) {
						isChainCubeExist = true;
					}
	
					if (!isChainCubeExist) {
						ItemType = GetGridType(row, column);
						if ((ItemType != -1) && (GetGridType(row, column + 1) == ItemType)
								&& (GetGridType(row + 1, column) == ItemType)
								&& (GetGridType(row + 1, column + 1) == ItemType)) {
							HaveChain = true;
							
							SoundMgr.sharedSoundMgr()
							.playSound(SoundMgr.SoundEffect.SE_DestroyFour);
	
							// the 2x2 square and the ring of cells around it
							int tmpIndex = 0;
							// Sixteen cells are queued: the four of the square, then the ring of
							// twelve around it. The ring is not clipped to the board here.
							SquareCube[tmpIndex][0] = row;
							SquareCube[tmpIndex++][1] = column;
							SquareCube[tmpIndex][0] = row;
							SquareCube[tmpIndex++][1] = column + 1;
							SquareCube[tmpIndex][0] = row + 1;
							SquareCube[tmpIndex++][1] = column;
							SquareCube[tmpIndex][0] = row + 1;
							SquareCube[tmpIndex++][1] = column + 1;			
							
							SquareCube[tmpIndex][0] = row - 1;
							SquareCube[tmpIndex++][1] = column - 1;
							SquareCube[tmpIndex][0] = row - 1;
							SquareCube[tmpIndex++][1] = column;
							SquareCube[tmpIndex][0] = row - 1;
							SquareCube[tmpIndex++][1] = column + 1;
							SquareCube[tmpIndex][0] = row - 1;
							SquareCube[tmpIndex++][1] = column + 2;
							
							SquareCube[tmpIndex][0] = row;
							SquareCube[tmpIndex++][1] = column - 1;
							SquareCube[tmpIndex][0] = row;
							SquareCube[tmpIndex++][1] = column + 2;
	
							SquareCube[tmpIndex][0] = row + 1;
							SquareCube[tmpIndex++][1] = column - 1;
							SquareCube[tmpIndex][0] = row + 1;
							SquareCube[tmpIndex++][1] = column + 2;
							
							SquareCube[tmpIndex][0] = row + 2;
							SquareCube[tmpIndex++][1] = column - 1;
							SquareCube[tmpIndex][0] = row + 2;
							SquareCube[tmpIndex++][1] = column;
							SquareCube[tmpIndex][0] = row + 2;
							SquareCube[tmpIndex++][1] = column + 1;
							SquareCube[tmpIndex][0] = row + 2;
							SquareCube[tmpIndex++][1] = column + 2;
	
							// Cells already queued as square cells are not added again. Every
							// other ring and square cell is queued with kind DestroySquare and
							// marked busy.
							for (int s=0; s < 16; s++) {
								SetGridMovable(SquareCube[s][0], SquareCube[s][1], false);
								if (!CheckIsSquareDestroyCube(SquareCube[s][0],	SquareCube[s][1])) {
									DestroyCube[DestroyCubeCount][0] = SquareCube[s][0];
									DestroyCube[DestroyCubeCount][1] = SquareCube[s][1];
									DestroyCube[DestroyCubeCount][2] = AppDef.DestroySquare;
									DestroyCubeCount++;
								}
							}
						}
					}		
				}
			}
	
			// Second pass, over every cell not already taken by a square. Neighbour counts exclude
			// the cell itself and stop at square cells, so a line is not extended through a
			// square.
			for (int row = 0; row < AppDef.NUM_ROW; row++) {
				for (int column = 0; column < AppDef.NUM_COLUMN; column++) {
					if (!CheckIsSquareDestroyCube(row, column)) {
						ItemType = GetGridType(row, column);
						if (ItemType != -1) {
							HorizontalMatchCount = 0;
							VerticalMatchCount = 0;
		
							for (i = 0; i < 8; i++){
								HorizontalChainCube[i][0] = -1;
								HorizontalChainCube[i][1] = -1;
							}		
	
							for (i = 0; i < 8; i++){
								VerticalChainCube[i][0] = -1;
								VerticalChainCube[i][1] = -1;
							}		
	
							// check horizontal
							for (i = 1; (i < (AppDef.NUM_COLUMN - column))	&& (GetGridType(row, column + i) == ItemType) && (!CheckIsSquareDestroyCube(row, column + i)); i++) {
								HorizontalChainCube[HorizontalMatchCount][0] = row;
								HorizontalChainCube[HorizontalMatchCount][1] = column + i;
								HorizontalMatchCount++;
							}
							for (i = (column - 1); (i >= 0) && (GetGridType(row, i) == ItemType) && (!CheckIsSquareDestroyCube(row, i)); i--) {
								HorizontalChainCube[HorizontalMatchCount][0] = row;
								HorizontalChainCube[HorizontalMatchCount][1] = i;
								HorizontalMatchCount++;
							}
	
							// check vertical
							for (i = 1; (i < (AppDef.NUM_ROW - row)) && (GetGridType(row + i, column) == ItemType) && (!CheckIsSquareDestroyCube(row + i, column)); i++) {
								VerticalChainCube[VerticalMatchCount][0] = row + i;
								VerticalChainCube[VerticalMatchCount][1] = column;
								VerticalMatchCount++;
							}
							for (i = (row - 1); (i >= 0) && (GetGridType(i, column) == ItemType) && (!CheckIsSquareDestroyCube(i, column)); i--) {
								VerticalChainCube[VerticalMatchCount][0] = i;
								VerticalChainCube[VerticalMatchCount][1] = column;
								VerticalMatchCount++;
							}		
	
							// A line exists when either axis reaches MIN_CHAIN_COUNT neighbours.
							// The centre cell gets its own entry only if CheckIsDestroyCube, which
							// looks only at the three line kinds, has not seen it yet.
							if ((HorizontalMatchCount >= AppDef.MIN_CHAIN_COUNT)	|| (VerticalMatchCount >= AppDef.MIN_CHAIN_COUNT)) {
								HaveChain = true;
		
								SetGridMovable(row, column, false);
	
								boolean isChainCubeExist = CheckIsDestroyCube(row, column);
								// record center position of chain cube
								int tempDestroyType = AppDef.DestroyThreeCube;
								
								if (!isChainCubeExist) {
									DestroyCube[DestroyCubeCount][0] = row;
									DestroyCube[DestroyCubeCount][1] = column;
		
									// Kind of the centre cell: both axes make DestroyMoreCube,
									// more than 3 neighbours on one axis makes DestroyMoreCube,
									// exactly 3 makes DestroyFourCube, and exactly 2 makes
									// DestroyThreeCube. The matching sound plays once per new
									// centre.
									if ((HorizontalMatchCount >= AppDef.MIN_CHAIN_COUNT) && (VerticalMatchCount >= AppDef.MIN_CHAIN_COUNT)) {
										DestroyCube[DestroyCubeCount][2] = AppDef.DestroyMoreCube;
									} else if ((HorizontalMatchCount > 3) || (VerticalMatchCount > 3)) {
										DestroyCube[DestroyCubeCount][2] = AppDef.DestroyMoreCube;
									} else if ((HorizontalMatchCount == 3)	|| (VerticalMatchCount == 3)) {
										DestroyCube[DestroyCubeCount][2] = AppDef.DestroyFourCube;
									} else if ((HorizontalMatchCount == 2) || (VerticalMatchCount == 2)) {
										DestroyCube[DestroyCubeCount][2] = AppDef.DestroyThreeCube;
									}
	
									if (DestroyCube[DestroyCubeCount][2] == AppDef.DestroyThreeCube) {
										SoundMgr.sharedSoundMgr()
												.playSound(SoundMgr.SoundEffect.SE_DestroyThree);
									} else if (DestroyCube[DestroyCubeCount][2] == AppDef.DestroyFourCube) {
										SoundMgr.sharedSoundMgr()
												.playSound(SoundMgr.SoundEffect.SE_DestroyFour);
									} else if (DestroyCube[DestroyCubeCount][2] == AppDef.DestroyMoreCube) {
										SoundMgr.sharedSoundMgr()
												.playSound(SoundMgr.SoundEffect.SE_DestroyMore);
									}
									tempDestroyType = DestroyCube[DestroyCubeCount][2];								
									DestroyCubeCount++;
								} else {
									// When the centre was already queued, only a crossing of both
									// axes replays the big sound.
									if ((HorizontalMatchCount >= AppDef.MIN_CHAIN_COUNT) && (VerticalMatchCount >= AppDef.MIN_CHAIN_COUNT)) {
										SoundMgr.sharedSoundMgr()
												.playSound(SoundMgr.SoundEffect.SE_DestroyMore);
									}
								}
	
								// A crossing flashes both its row and its column. Otherwise a line
								// whose length including the centre reaches FLASH_CHAIN_COUNT
								// flashes its row, or failing that its column.
								if ((HorizontalMatchCount >= AppDef.MIN_CHAIN_COUNT) && (VerticalMatchCount >= AppDef.MIN_CHAIN_COUNT)) {
									ShowFlashRow[row] = 1;
									ShowFlashColumn[column] = 1;
								}
	
								if ((HorizontalMatchCount + 1) >= AppDef.FLASH_CHAIN_COUNT) {
									ShowFlashRow[row] = 1;
								} else if ((VerticalMatchCount + 1) >= AppDef.FLASH_CHAIN_COUNT) {
									ShowFlashColumn[column] = 1;
								}
	
								// Every cell of a flashing row or column is queued with the
								// centre's kind. If the centre was already queued, tempDestroyType
								// stays DestroyThreeCube.
								if (ShowFlashRow[row] == 1) {
									for (int dColumn = 0; dColumn < AppDef.NUM_COLUMN; dColumn++) {
										if (!CheckIsDestroyCube(row, dColumn)) {
											DestroyCube[DestroyCubeCount][0] = row;
											DestroyCube[DestroyCubeCount][1] = dColumn;
											DestroyCube[DestroyCubeCount][2] = tempDestroyType;
											DestroyCubeCount++;
										}
									}
								}
								if (ShowFlashColumn[column] == 1) {
									for (int dRow = 0; dRow < AppDef.NUM_ROW; dRow++) {
										if (!CheckIsDestroyCube(dRow, column)) {
											DestroyCube[DestroyCubeCount][0] = dRow;
											DestroyCube[DestroyCubeCount][1] = column;
											DestroyCube[DestroyCubeCount][2] = tempDestroyType;
											DestroyCubeCount++;
										}
									}
								}
		
								// Queues the horizontal neighbours with a kind from the same rules
								// as the centre, and marks each one busy.
								if (HorizontalMatchCount >= AppDef.MIN_CHAIN_COUNT) {
									for ( i = 0; i < HorizontalMatchCount; i++) {
										if (!CheckIsDestroyCube(HorizontalChainCube[i][0], HorizontalChainCube[i][1])) {
											DestroyCube[DestroyCubeCount][0] = HorizontalChainCube[i][0];
											DestroyCube[DestroyCubeCount][1] = HorizontalChainCube[i][1];
											if ((HorizontalMatchCount >= AppDef.MIN_CHAIN_COUNT) && (VerticalMatchCount >= AppDef.MIN_CHAIN_COUNT)) {
												DestroyCube[DestroyCubeCount][2] = AppDef.DestroyMoreCube;
											} else if (HorizontalMatchCount > 3) {
												DestroyCube[DestroyCubeCount][2] = AppDef.DestroyMoreCube;
											} else if (HorizontalMatchCount == 2) {
												DestroyCube[DestroyCubeCount][2] = AppDef.DestroyThreeCube;
											} else if (HorizontalMatchCount == 3) {
												DestroyCube[DestroyCubeCount][2] = AppDef.DestroyFourCube;
											}
											DestroyCubeCount++;
											SetGridMovable(HorizontalChainCube[i][0], HorizontalChainCube[i][1], false);
										}
									}
									// Three or more neighbours (a line of four or more) also queue
									// the whole row as DestroyFourCube.
									if (HorizontalMatchCount >= 3) {
										for (int dColumn = 0; dColumn < AppDef.NUM_COLUMN; dColumn++) {
											if (!CheckIsDestroyCube(row, dColumn)) {
												DestroyCube[DestroyCubeCount][0] = row;
												DestroyCube[DestroyCubeCount][1] = dColumn;
												DestroyCube[DestroyCubeCount][2] = AppDef.DestroyFourCube;
												DestroyCubeCount++;		
											}
										}
										// Five or more in a row also sweep the column through
										// whichever swapped cube has this type. MovingCube[0] is
										// checked before [1], and with no swap pending GetGridType
										// returns -1 and nothing is swept.
										if (HorizontalMatchCount >= 4) {
											int CrossColumn = -1;
											if (GetGridType(MovingCube[0][0], MovingCube[0][1]) == ItemType) {
												CrossColumn = MovingCube[0][1];
											} else if (GetGridType(MovingCube[1][0], MovingCube[1][1]) == ItemType) {
												CrossColumn = MovingCube[1][1];
											}
											if (CrossColumn != -1) {
												ShowFlashColumn[CrossColumn] = 1;
												for (int dRow = 0; dRow < AppDef.NUM_ROW; dRow++) {
													if (!CheckIsDestroyCube(dRow,CrossColumn)) {
														DestroyCube[DestroyCubeCount][0] = dRow;
														DestroyCube[DestroyCubeCount][1] = CrossColumn;
														DestroyCube[DestroyCubeCount][2] = AppDef.DestroyMoreCube;
														DestroyCubeCount++;
													}
												}
	
											}
										}
									}
	
									// A crossing line also sweeps the column through the swapped
									// cube of this type, as DestroyMoreCube.
									if (VerticalMatchCount >= AppDef.MIN_CHAIN_COUNT) {
										int CrossColumn = -1;
										if (GetGridType(MovingCube[0][0], MovingCube[0][1]) == ItemType) {
											CrossColumn = MovingCube[0][1];
										} else if (GetGridType(MovingCube[1][0], MovingCube[1][1]) == ItemType) {
											CrossColumn = MovingCube[1][1];
										}
										if (CrossColumn != -1) {
											ShowFlashColumn[CrossColumn] = 1;
											for (int dRow = 0; dRow < AppDef.NUM_ROW; dRow++) {
												if (!CheckIsDestroyCube(dRow, CrossColumn)) {
													DestroyCube[DestroyCubeCount][0] = dRow;
													DestroyCube[DestroyCubeCount][1] = CrossColumn;
													DestroyCube[DestroyCubeCount][2] = AppDef.DestroyMoreCube;
													DestroyCubeCount++;
												}												
											}
	
										}
									}
								}
	
								// Mirror of the horizontal case: queue the vertical neighbours,
								// then with three or more the whole column, and with four or more
								// a row through the swapped cube.
								if (VerticalMatchCount >= AppDef.MIN_CHAIN_COUNT) {
									for (i = 0; i < VerticalMatchCount; i++) {
										if (!CheckIsDestroyCube(VerticalChainCube[i][0], VerticalChainCube[i][1])) {
											DestroyCube[DestroyCubeCount][0] = VerticalChainCube[i][0];
											DestroyCube[DestroyCubeCount][1] = VerticalChainCube[i][1];
											if ((HorizontalMatchCount >= AppDef.MIN_CHAIN_COUNT) && (VerticalMatchCount >= AppDef.MIN_CHAIN_COUNT)) {
												DestroyCube[DestroyCubeCount][2] = AppDef.DestroyMoreCube;
											} else if (VerticalMatchCount > 3) {
												DestroyCube[DestroyCubeCount][2] = AppDef.DestroyMoreCube;
											} else if (VerticalMatchCount == 2) {
												DestroyCube[DestroyCubeCount][2] = AppDef.DestroyThreeCube;
											} else if (VerticalMatchCount == 3) {
												DestroyCube[DestroyCubeCount][2] = AppDef.DestroyFourCube;
											}
											DestroyCubeCount++;
		
											SetGridMovable(VerticalChainCube[i][0], VerticalChainCube[i][1], false);
										}
									}
									if (VerticalMatchCount >= 3) {
										for (int dRow = 0; dRow < AppDef.NUM_ROW; dRow++) {
											if (!CheckIsDestroyCube(dRow, column)) {
												DestroyCube[DestroyCubeCount][0] = dRow;
												DestroyCube[DestroyCubeCount][1] = column;
												DestroyCube[DestroyCubeCount][2] = AppDef.DestroyFourCube;
												DestroyCubeCount++;
											}
										}
										if (VerticalMatchCount >= 4) {
											int CrossRow = -1;
											if (GetGridType(MovingCube[0][0], MovingCube[0][1]) == ItemType) {
												CrossRow = MovingCube[0][0];
											} else if (GetGridType(MovingCube[1][0], MovingCube[1][1]) == ItemType) {
												CrossRow = MovingCube[1][0];
											}
											if (CrossRow != -1) {
												ShowFlashRow[CrossRow] = 1;
												for (int dColumn = 0; dColumn < AppDef.NUM_COLUMN; dColumn++) {
													if (!CheckIsDestroyCube(CrossRow, dColumn)) {
														DestroyCube[DestroyCubeCount][0] = CrossRow;
														DestroyCube[DestroyCubeCount][1] = dColumn;
														DestroyCube[DestroyCubeCount][2] = AppDef.DestroyMoreCube;
														DestroyCubeCount++;
													}	
												}
													
											}
										}
									}
	
									// Crossing lines also sweep the row through the swapped cube.
									if (HorizontalMatchCount >= AppDef.MIN_CHAIN_COUNT) {
										int CrossRow = -1;
										if (GetGridType(MovingCube[0][0], MovingCube[0][1]) == ItemType) {
											CrossRow = MovingCube[0][0];
										} else if (GetGridType(MovingCube[1][0], MovingCube[1][1]) == ItemType) {
											CrossRow = MovingCube[1][0];
										}
										if (CrossRow != -1) {
											ShowFlashRow[CrossRow] = 1;
											for (int dColumn = 0; dColumn < AppDef.NUM_COLUMN; dColumn++) {
												if (!CheckIsDestroyCube(CrossRow, dColumn)) {
													DestroyCube[DestroyCubeCount][0] = CrossRow;
													DestroyCube[DestroyCubeCount][1] = dColumn;
													DestroyCube[DestroyCubeCount][2] = AppDef.DestroyMoreCube;
													DestroyCubeCount++;
												}								
											}
	
										}
									}
								}			
							}
						}
					}
				}
			}
	
			// The swap is used up once anything matched, so MovingCube is cleared before the cells
			// are removed.
			if (HaveChain) {
				ResetMovingCube();
	
				boolean DestroyWithCallback = false;
	
				int DestroyCubeType;
	
				for (i = 0; i < AppDef.NUM_GRID; i++) {
	
					if ((DestroyCube[i][0] != -1) && (DestroyCube[i][1] != -1)) {
	
						// Set true before the first view call and never cleared, so every
						// DestroyCube call to the view passes true.
						DestroyWithCallback = true;
	
						DestroyCubeType = GetGridType(DestroyCube[i][0], DestroyCube[i][1]);
	
						// Only normal types (0 to 99) with targets left count down; special cubes
						// and empty or off-board cells do not.
						if ((DestroyCubeType >= 0) && (DestroyCubeType < 100) && (TargetCount[DestroyCubeType] > 0)) {
							TargetCount[DestroyCubeType]--;
							mainGameLayer.UpdateTargetCount(DestroyCubeType,	TargetCount[DestroyCubeType], true);
						}
	
						// The destroyed cell and every cell above it in its column are marked
						// busy, because they will fall in DropCube.
						for (int upperRow = DestroyCube[i][0]; upperRow < AppDef.NUM_ROW; upperRow++) {
							SetGridMovable(upperRow, DestroyCube[i][1], false);
						}
						// Square cells are animated as DestroyFourCube.
						if (DestroyCube[i][2] == AppDef.DestroySquare) {
							mainGameLayer.DestroyCube(DestroyCube[i][0], DestroyCube[i][1],	DestroyWithCallback, AppDef.DestroyFourCube);
						} else {
							mainGameLayer.DestroyCube(DestroyCube[i][0], DestroyCube[i][1],	DestroyWithCallback, DestroyCube[i][2]);
						}						
						SetGridType(DestroyCube[i][0], DestroyCube[i][1], -1);
					}
				}		
	
				for (i = 0; i < AppDef.NUM_ROW; i++) {
					if (ShowFlashRow[i] == 1) {
						mainGameLayer.PlayHorizontalFlashAnimation(i);					
					}
				}
	
				for (i = 0; i < AppDef.NUM_COLUMN; i++) {
					if (ShowFlashColumn[i] == 1) {
						mainGameLayer.PlayVerticalFlashAnimation(i);						                                
					}
				}
	
				// Combo grows with each chain round until StopCube. For example, 3 cells at Level
				// 2 in the first round score 3*10*2*1 = 60, and 4 cells in the next round score
				// 4*10*2*2 = 160. Each round also adds RecoverTime.
				Combo++;
				UpdateScore(DestroyCubeCount * 10 * Level * Combo, true);
	
				UpdateTime(RecoverTime);
	
				mainGameLayer.DisplayCombo(Combo);
				// The combo display is switched on once, when the second round in a row is
				// reached.
				if (Combo == 2){
	            	mainGameLayer.ShowCombo(true);            	
	            }	 
			
			} else {
				
				// No match after a real swap sends the pair back. The cube now at MovingCube[1]
				// moves in the opposite direction, with no callback and IsRollback true.
				if ((WithMovement) && (IsCubeMoving) && (MovingCube[0][0] != -1) && (MovingCube[0][1] != -1)
						&& (MovingCube[1][0] != -1)	&& (MovingCube[1][1] != -1)) {
	
					CubeMoveType MoveBackType = null;
					int MovingRow = MovingCube[1][0];
					int MovingColumn = MovingCube[1][1];
	
					CCPoint StartPosition = GetCentrePositionByColRow(MovingRow, MovingColumn);
	
					boolean IsRollback = true;
					switch (MovingType) {
						case Move_Left:	MoveBackType = CubeMoveType.Move_Right;  break;
						case Move_Right:	MoveBackType = CubeMoveType.Move_Left;  break;
						case Move_Up:	MoveBackType = CubeMoveType.Move_Down;  break;
						case Move_Down:	MoveBackType = CubeMoveType.Move_Up;  break;
					}
				
					MoveCube(MoveBackType, StartPosition, false, IsRollback);

	
				} else {
					// No swap to undo, or movement not requested: the turn ends here.
					StopCube();				
					
				}
			}
		}		
	}	
	
	/**
	 * Runs on the real board after SwapMapGridArray. For each of the two swapped cells it tries
	 * the four 2x2 squares that have the cell as a corner, returning true at the first, and then
	 * counts same-type neighbours along both axes against MIN_CHAIN_COUNT. As elsewhere, the
	 * counts exclude the cell itself.
	 */
	private boolean CheckHaveChainAfterMove(int Row, int Column, int Row2, int Column2) {
		boolean HaveChain = false;
	
		int ItemType = GetGridType(Row, Column);
		int ItemType2 = GetGridType(Row2, Column2);
		int HorizontalMatchCount = 0;
		int VerticalMatchCount = 0;
	
		int HorizontalMatchCount2 = 0;
		int VerticalMatchCount2 = 0;
	
		if (ItemType != -1) {
			if (  (Row + 1 < AppDef.NUM_ROW) && (Column + 1 < AppDef.NUM_COLUMN)
				&& (GetGridType(Row, Column + 1) == ItemType)
				&& (GetGridType(Row + 1, Column) == ItemType)
				&& (GetGridType(Row + 1, Column + 1) == ItemType)) {
				return true;
			}
			if (  (Row + 1 < AppDef.NUM_ROW) && (Column - 1 >= 0)
				&& (GetGridType(Row, Column - 1) == ItemType)
				&& (GetGridType(Row + 1, Column) == ItemType)
				&& (GetGridType(Row + 1, Column - 1) == ItemType)) {
				return true;
			}
			if (  (Row - 1 >= 0) && (Column + 1 < AppDef.NUM_COLUMN)
				&& (GetGridType(Row, Column + 1) == ItemType)
				&& (GetGridType(Row - 1, Column) == ItemType)
				&& (GetGridType(Row - 1, Column + 1) == ItemType)) {
				return true;
			}
			if (  (Row - 1 >= 0)
				&& (Column - 1 >= 0)
				&& (GetGridType(Row, Column - 1) == ItemType)
				&& (GetGridType(Row - 1, Column) == ItemType)
				&& (GetGridType(Row - 1, Column - 1) == ItemType)) {
				return true;
			}
		}
	
		if (ItemType2 != -1) {
			if ((Row2 + 1 < AppDef.NUM_ROW)
					&& (Column2 + 1 < AppDef.NUM_COLUMN)
					&& (GetGridType(Row2, Column2 + 1) == ItemType2)
					&& (GetGridType(Row2 + 1, Column2) == ItemType2)
					&& (GetGridType(Row2 + 1, Column2 + 1) == ItemType2)) {
				return true;
			}
			if ((Row2 + 1 < AppDef.NUM_ROW)
					&& (Column2 - 1 >= 0)
					&& (GetGridType(Row2, Column2 - 1) == ItemType2)
					&& (GetGridType(Row2 + 1, Column2) == ItemType2)
					&& (GetGridType(Row2 + 1, Column2 - 1) == ItemType2)) {
				return true;
			}
			if ((Row2 - 1 >= 0)
					&& (Column2 + 1 < AppDef.NUM_COLUMN)
					&& (GetGridType(Row2, Column2 + 1) == ItemType2)
					&& (GetGridType(Row2 - 1, Column2) == ItemType2)
					&& (GetGridType(Row2 - 1, Column2 + 1) == ItemType2)) {
				return true;
			}
			if ((Row2 - 1 >= 0)
					&& (Column2 - 1 >= 0)
					&& (GetGridType(Row2, Column2 - 1) == ItemType2)
					&& (GetGridType(Row2 - 1, Column2) == ItemType2)
					&& (GetGridType(Row2 - 1, Column2 - 1) == ItemType2)) {
				return true;
			}
		}
	
		// check position 1
		int i;
		// Horizontal and vertical runs are counted separately, so an L shape counts only if one
		// arm alone reaches the threshold.
		for (i = Column + 1; i < AppDef.NUM_COLUMN
				&& GetGridType(Row, i) == ItemType; i++) {
			HorizontalMatchCount++;
		}
		for (i = Column - 1; i >= 0 && GetGridType(Row, i) == ItemType; i--) {
			HorizontalMatchCount++;
		}
		for (i = Row + 1; i < AppDef.NUM_ROW && GetGridType(i, Column) == ItemType; i++) {
			VerticalMatchCount++;
		}
		for (i = Row - 1; i >= 0 && GetGridType(i, Column) == ItemType; i--) {
			VerticalMatchCount++;
		}
	
		// check position 2
		for (i = Column2 + 1; i < AppDef.NUM_COLUMN
				&& GetGridType(Row2, i) == ItemType2; i++) {
			HorizontalMatchCount2++;
		}
		for (i = Column2 - 1; i >= 0 && GetGridType(Row2, i) == ItemType2; i--) {
			HorizontalMatchCount2++;
		}
		for (i = Row2 + 1; i < AppDef.NUM_ROW
				&& GetGridType(i, Column2) == ItemType2; i++) {
			VerticalMatchCount2++;
		}
		for (i = Row2 - 1; i >= 0 && GetGridType(i, Column2) == ItemType2; i--) {
			VerticalMatchCount2++;
		}
	
		if ((HorizontalMatchCount >= AppDef.MIN_CHAIN_COUNT) || (VerticalMatchCount >= AppDef.MIN_CHAIN_COUNT)
				|| (HorizontalMatchCount2 >= AppDef.MIN_CHAIN_COUNT) || (VerticalMatchCount2 >= AppDef.MIN_CHAIN_COUNT)) {
			HaveChain = true;
		}
	
		return HaveChain;
	
	}
	
	/**
	 * The break leaves only the inner loop, but the result is already true. While not processing
	 * it always reports false.
	 */
	private boolean CheckHaveRandomCube() {
		if (isGameProcessing) {
	
			boolean ReturnValue = false;
	
			for (int row = 0; row < AppDef.NUM_ROW; row++) {
				for (int column = 0; column < AppDef.NUM_COLUMN; column++) {
					if (GetGridType(row, column) >= 100){
						ReturnValue = true;
						break;
					}
				}
	
			}
	
			return ReturnValue;
		}
		return false;
	}
	/**
	 * Clears the special cube at the given cell plus every cell of its base type. ItemType must be
	 * the special value, so 103 clears all type-3 cubes and the cube itself. Entries are written
	 * from index 0, so DestroyCube must already be cleared.
	 */
	public void DestroyRandomCube(int RandomCubeRow, int RandomCubeColumn, int ItemType) {
		if (isGameProcessing) {
			boolean DestroyWithCallback = false;
			int DestroyCubeCount = 0;
			int DestroyCubeType;
			for (int row = 0; row < AppDef.NUM_ROW; row++) {
				for (int column = 0; column < AppDef.NUM_COLUMN; column++) {
					if (GetGridType(row, column) == (ItemType - 100)
							|| ((row == RandomCubeRow) && (column == RandomCubeColumn))) {
						DestroyCube[DestroyCubeCount][0] = row;
						DestroyCube[DestroyCubeCount][1] = column;
						DestroyCubeCount++;
						SetGridMovable(row, column, false);
					}
				}
	
			}
			for (int i=0; i < AppDef.NUM_GRID; i++) {
				if ((DestroyCube[i][0] != -1) && (DestroyCube[i][1] != -1)) {
	
					// Only the last queued cell gets the callback and the sound.
					if (i == (DestroyCubeCount - 1)) {
						DestroyWithCallback = true;
						SoundMgr.sharedSoundMgr().playSound(SoundMgr.SoundEffect.SE_DestroyFour);
					}
					DestroyCubeType = GetGridType(DestroyCube[i][0], DestroyCube[i][1]);
	
					// The special cube counts toward its own base type's target.
					if (DestroyCubeType >= 100){
						DestroyCubeType = DestroyCubeType - 100;
					}
					if (TargetCount[DestroyCubeType] > 0) {
						TargetCount[DestroyCubeType]--;
						mainGameLayer.UpdateTargetCount(DestroyCubeType, TargetCount[DestroyCubeType], true);
					}
					mainGameLayer.DestroyCube(DestroyCube[i][0], DestroyCube[i][1], DestroyWithCallback, AppDef.DestroyFourCube);
					SetGridType(DestroyCube[i][0], DestroyCube[i][1], -1);
				}
	
			}
	
			// Scored without Combo: 7 cells at Level 2 give 140. The time bonus uses integer
			// division, so 7 cells add 2 * RecoverTime and 2 cells add nothing.
			UpdateScore(DestroyCubeCount * 10 * Level, true);	
	
			UpdateTime((DestroyCubeCount / 3) * RecoverTime);
		}
	}
	
	/**
	 * Resolves the touched cell from a screen point, swaps it with its neighbour in the given
	 * direction and animates. The swap stays in the model only when it forms a chain; otherwise
	 * the view plays a there-and-back move and the model is swapped back at once. A neighbour off
	 * the board makes the call do nothing.
	 */
	public void MoveCube(CubeMoveType MoveType, CCPoint StartPosition, boolean WithCallback, boolean IsRollback) {
		if (isGameProcessing) {
	        // get col/row by position
            CCPoint tp = GetColRowByPosition(StartPosition);
            // GetColRowByPosition returns row in x and column in y; the casts truncate toward
            // zero.
            int Row = (int) tp.x;
            int Column = (int) tp.y;

			int Row2 = Row;
			int Column2 = Column;
	
			if (  (MoveType == CubeMoveType.Move_Up   && Row + 1 < AppDef.NUM_ROW)
				||(MoveType == CubeMoveType.Move_Down && Row - 1 >= 0)
				||(MoveType == CubeMoveType.Move_Left && Column - 1 >= 0)
				||(MoveType == CubeMoveType.Move_Right && Column + 1 < AppDef.NUM_COLUMN)) {
	
				IsCubeMoving = true;

	            switch (MoveType) {
		            case Move_Left:		Column2--;		break;
		            case Move_Right:	Column2++;		break;
		            case Move_Up:		Row2++;		    break;
		            case Move_Down:		Row2--;		    break;
	            }		
	
				SetMovingCube(0, Row, Column);
				SetMovingCube(1, Row2, Column2);				
				mainGameLayer.HighlightMovingCube();			
				MovingType = MoveType;	
				SetGridMovable(Row, Column, false);
				SetGridMovable(Row2, Column2, false);
	
				// Target points are taken before the model swap, each cube heading to the other's
				// cell.
				CCPoint MoveToPosition = GetCentrePositionByColRow(Row2, Column2);
				CCPoint MoveToPosition2 = GetCentrePositionByColRow(Row, Column);
				SwapMapGridArray(Row, Column, Row2, Column2);
	
				if (this.CheckHaveChainAfterMove(Row, Column, Row2, Column2)) {
					mainGameLayer.MoveCube(Row, Column, MoveToPosition, Row2, Column2, MoveToPosition2,	WithCallback, IsRollback);
				} else {
					mainGameLayer.MoveAndBackCube(Row, Column, MoveToPosition, Row2, Column2, MoveToPosition2);
					// Undoes the model swap straight away; the pair stays busy until StopCube.
					SwapMapGridArray(Row2, Column2, Row, Column);
				}
			}
		}
	}
	
	
	/**
	 * Clears the destroy queue, pulls surviving cubes down into gaps, refills the empty top cells
	 * with new cubes, and then animates every move. Only the last animation carries the callback.
	 */
	public void DropCube() {
		if (isGameProcessing) {
			this.ResetDestroyCube();
			int[][] DropCube = new int[AppDef.NUM_GRID][5];
			int DropCubeCount = 0;
			int DropRow;
			int DropColumn;
			int DropGridCount;
			int ItemType;
			boolean RefillCube;
			int StartRow;
			boolean WithCallback = false;
		
			int[] RefillRow = new int[AppDef.NUM_COLUMN];
			int i;
			for (i=0; i < AppDef.NUM_GRID; i++) {
				DropCube[i][0] = -1;
				DropCube[i][1] = -1;
				DropCube[i][2] = 0;
				DropCube[i][3] = 0;
				DropCube[i][4] = 0;
			}
		
			for (i = 0; i < AppDef.NUM_COLUMN; i++) {
				RefillRow[i] = AppDef.NUM_ROW;
			}
		
			// Scans from row 0 (the bottom) upward. Each empty cell takes the nearest cube above
			// it in the same column, so a cube moves at most once. Its entry stores its old row
			// and the distance fallen.
			for (int row = 0; row < AppDef.NUM_ROW; row++) {
				for (int column = 0; column < AppDef.NUM_COLUMN; column++) {
					if (GetGridType(row, column) == -1) {
						for (int _row = row; _row < AppDef.NUM_ROW; _row++) {
							if (GetGridType(_row, column) != -1) {
								SwapMapGridArray(row, column, _row, column);
								SetGridMovable(row, column, false);
		
								DropCube[DropCubeCount][0] = _row;
								DropCube[DropCubeCount][1] = column;
								DropCube[DropCubeCount][2] = _row - row;
		
								DropCubeCount++;
								break;
							}
						}
					}
				}
		
			}
			// One draw per call decides whether a special cube may appear. DEBUG_MODE fixes it at
			// 51, which is above 50 and divisible by 3, so it always qualifies.
			int GenerateRandomCube = (int)(Math.random() * 100);
			boolean RandomCubeExist = CheckHaveRandomCube();
			if (AppDef.DEBUG_MODE) GenerateRandomCube = 51;
		
			// After compaction, the empty cells are exactly the top cells of each column.
			for (int row = 0; row < AppDef.NUM_ROW; row++) {
		
				for (int column = 0; column < AppDef.NUM_COLUMN; column++) {
		
					if (GetGridType(row, column) == -1) {
		
						int tRand;
						if (AppDef.DEBUG_MODE && !RandomCubeExist){
							tRand = ItemTypeCount;
						} else {
							// The extra value ItemTypeCount, about one draw in ItemTypeCount + 1,
							// opens the special-cube branch; any other value is used as the type
							// directly.
							tRand = (int)(Math.random() * (ItemTypeCount + 1));
						}

						if (tRand == ItemTypeCount) {
							int Probability = 50;
							// A special cube needs the call's draw to be above 50 and divisible by
							// 3, no special cube on the board, and a coin flip. At most one is
							// created per call, because RandomCubeExist is then set.
							if ((GenerateRandomCube > Probability) && (GenerateRandomCube % 3 == 0)) {
								if (!RandomCubeExist){									
									if ((int)(Math.random() * 2) == 1){
										RandomCubeExist = true;
										// check type on map
										int HaveGridType = 0;
										int[] RandomCubeTypeList = new int[ItemTypeCount];
										for (int checkGridType = 0; checkGridType < ItemTypeCount; checkGridType++) {
											// check grid count
											if (this.GetGridCount(checkGridType) > 0) {
												RandomCubeTypeList[HaveGridType] = checkGridType;
												HaveGridType++;
											}
										}
								
										// The base type is picked from types present on the board.
										// If none are present, HaveGridType is 0 and index 0 of
										// the zeroed list gives type 0.
										int RandomTargetType = (int)(Math.random() * HaveGridType);
								
										ItemType = RandomCubeTypeList[RandomTargetType] + 100;
									} else {
										ItemType = (int)(Math.random() * ItemTypeCount);
									}
								} else {
									ItemType = (int)(Math.random() * ItemTypeCount);
								}
							} else {
								ItemType = (int)(Math.random() * ItemTypeCount);
							}
						
						} else {
							ItemType = tRand;
						}
		
						SetGridType(row, column, ItemType);
						SetGridMovable(row, column, false);
		
						DropCube[DropCubeCount][0] = row;
						DropCube[DropCubeCount][1] = column;
						// New cubes start above the board at RefillRow, which begins at NUM_ROW
						// and rises per column. Two refills at rows NUM_ROW - 2 and NUM_ROW - 1
						// therefore start at NUM_ROW and NUM_ROW + 1 and both fall 2 rows.
						DropCube[DropCubeCount][2] = RefillRow[column] - row;
						DropCube[DropCubeCount][3] = 1;
						DropCube[DropCubeCount][4] = RefillRow[column];
		
						DropCubeCount++;
		
						RefillRow[column]++;
		
					}
		
				}
			}
		
			for ( i = 0; i < DropCubeCount; i++) {
				DropRow = DropCube[i][0];
				DropColumn = DropCube[i][1];
				DropGridCount = DropCube[i][2];		
				RefillCube = (DropCube[i][3] == 1);
				StartRow = DropCube[i][4];
		
				// Every recorded drop and refill falls at least one row, so each entry up to
				// DropCubeCount is animated.
				if (DropRow != -1 && DropColumn != -1 && DropGridCount > 0) {
		
					if (i == (DropCubeCount - 1)) {
						WithCallback = true;
					}
		
					if (RefillCube) {
						CCPoint StartPosition = GetCentrePositionByColRow(StartRow, DropColumn);
						CCPoint TargetPosition = GetCentrePositionByColRow(DropRow, DropColumn);
						mainGameLayer.RefillCube(DropRow, DropColumn, StartPosition, TargetPosition, WithCallback);
		
					} else {
						CCPoint TargetPosition = GetCentrePositionByColRow(DropRow, DropColumn);
						// The cube is still drawn at its old row, so its target is that centre
						// moved down by the distance fallen.
						TargetPosition = CCPoint.ccp(TargetPosition.x, TargetPosition.y - (DropGridCount * AppDef.Grid_Height));
						mainGameLayer.DropCube(DropRow, DropColumn, TargetPosition, WithCallback);
		
					}
		
				}
		
			}
		}
	}
	
	/**
	 * Ends a turn: clears combo, swap, destroy queue and busy flags. While still processing, it
	 * then checks for stage clear (and full clear at MAX_LEVEL) or a board with no move.
	 */
	public void StopCube() {
		Combo = 0;
		mainGameLayer.ShowCombo(false);

		IsCubeMoving = false;
		ResetMovingCube();
		ResetDestroyCube();		
		ResetGridMovable();
	
		if (isGameProcessing) {
	
			if (CheckIsStageClear()) {
				isGameProcessing = false;
			
				if (!isLoadGame) {					
					// Stage-clear bonus is Level * 1600, so Level 3 adds 4800. It is skipped for a
					// loaded game.
					UpdateScore(Level * 2 * 8 * 100, true);				
				}
				
				// At MAX_LEVEL the run is over: awards are checked, the mode award is unlocked and
				// the score is submitted before the all-clear message.
				if (Level >= AppDef.MAX_LEVEL){
					
					EndGameCheckAward();
					
					if (curGameMode == GameModeType.GameMode_Arcade){
						UnlockAward(AwardIndex.AwardIndex_ARCADE_MODE);						
					    iDreamLogic.sharediDreamLogic().sumbitHighScore(Score, AppDef.LEADERBOARD_ARCADE);
					} else if (curGameMode == GameModeType.GameMode_TimeAttack) {
						UnlockAward(AwardIndex.AwardIndex_TA_MODE);
					    iDreamLogic.sharediDreamLogic().sumbitHighScore(Score, AppDef.LEADERBOARD_TA);
					} else if (curGameMode == GameModeType.GameMode_Nightmare) {
						UnlockAward(AwardIndex.AwardIndex_NIGHTMARE_MODE);					
					    iDreamLogic.sharediDreamLogic().sumbitHighScore(Score, AppDef.LEADERBOARD_NIGHTMARE);                    						    
					}		
					mainGameLayer.DisplayMsgAllStageClear(true);
					
				} else {
					mainGameLayer.DisplayMsgStageClear(true);
				}
			} else if (!CheckHaveMove()) {
				NoMoreMove = true;
				if (!isLoadGame){
				   UpdateScore(Level * 100, true);
				}
				mainGameLayer.DisplayMsgShake(true);
			}
		}
	}

	
	/**
	 * Index must be 0 or 1; other indices are ignored.
	 */
	public void SetMovingCube(int Index, int Row, int Column) {
		if (Index >= 0 && Index <=1) {
			MovingCube[Index][0]=Row;
			MovingCube[Index][1]=Column;
		}
	}

	/**
	 * Out-of-range indices return -1, the same as an empty entry.
	 */
	public int GetMovingCube(int Index, int Index2) {
		int ReturnValue = -1;
		if ((Index >= 0 && Index <= 1) && (Index2 >= 0 && Index2 <= 1)) {
			ReturnValue = MovingCube[Index][Index2];
		}
		return ReturnValue;
	}

	public void ResetMovingCube() {
		MovingCube[0][0] = -1;
		MovingCube[0][1] = -1;
	
		MovingCube[1][0] = -1;
		MovingCube[1][1] = -1;
	
		// Guarded because NewGame and InitGame call this before a view may be set.
		if (mainGameLayer != null) {
			mainGameLayer.HighlightMovingCube();
		}
	}

	/**
	 * Sets every entry to -1, -1 and kind 0, which matches none of the kinds CheckIsDestroyCube
	 * looks for.
	 */
	private void ResetDestroyCube() {
		for (int i = 0; i < AppDef.NUM_GRID; i++) {
			DestroyCube[i][0] = -1;
			DestroyCube[i][1] = -1;
			DestroyCube[i][2] = 0;
		}
	
	}

	/**
	 * Matches only entries of kind DestroySquare, scanning all NUM_GRID slots.
	 */
	private boolean CheckIsSquareDestroyCube(int Row, int Column) {
		boolean ReturnValue = false;
		for (int i = 0; i < AppDef.NUM_GRID; i++) {				
			if (DestroyCube[i][0] == Row && DestroyCube[i][1] == Column && DestroyCube[i][2] == AppDef.DestroySquare) {
				ReturnValue = true;
				break;
			}
		}
	
		return ReturnValue;
	}

	/**
	 * Matches only the three line kinds, so square entries are not seen here.
	 */
	private boolean CheckIsDestroyCube(int Row, int Column) {
		boolean ReturnValue = false;
		for (int i = 0; i < AppDef.NUM_GRID; i++) {
			if ((DestroyCube[i][0] == Row) && (DestroyCube[i][1] == Column) && ((DestroyCube[i][2] == AppDef.DestroyThreeCube)|| (DestroyCube[i][2] == AppDef.DestroyFourCube) || (DestroyCube[i][2] == AppDef.DestroyMoreCube))){ 	
				ReturnValue = true;
				break;
			}
		}
		return ReturnValue;
	}

	/**
	 * Only the active types are checked; with ItemTypeCount 0 it reports clear.
	 */
	public boolean CheckIsStageClear() {
		boolean ReturnValue = true;
		for (int i = 0; i < ItemTypeCount; i++) {
			if (TargetCount[i] != 0) {
				ReturnValue = false;
				break;
			}
		}
	
		return ReturnValue;
	}

	/**
	 * The thresholds add up, so a high score unlocks every lower tier in the same call;
	 * UnlockAward skips ones already held.
	 */
	private void EndGameCheckAward() {
	
		if (Score >= 10000){
			UnlockAward(AwardIndex.AwardIndex_GOOD_START);
		}
	
		if (curGameMode == GameModeType.GameMode_Arcade) {
			if (Score >= 100000){
				UnlockAward(AwardIndex.AwardIndex_ARCADE_BRONZE);
			}
			if (Score >= 250000){
				UnlockAward(AwardIndex.AwardIndex_ARCADE_SILVER);
			}
			if (Score >= 500000){
				UnlockAward(AwardIndex.AwardIndex_ARCADE_GOLD);
			}
			if (Score >= 1000000){
				UnlockAward(AwardIndex.AwardIndex_ARCADE_PLATINUM);
			}
		} else if (curGameMode == GameModeType.GameMode_TimeAttack){
			if (Score >= 7500){
				UnlockAward(AwardIndex.AwardIndex_TA_BRONZE);
			}
			if (Score >= 15000){
				UnlockAward(AwardIndex.AwardIndex_TA_SILVER);
			}
			if (Score >= 30000){
				UnlockAward(AwardIndex.AwardIndex_TA_GOLD);
			}
			if (Score >= 50000){
				UnlockAward(AwardIndex.AwardIndex_TA_PLATINUM);
			}
		} else if (curGameMode == GameModeType.GameMode_Nightmare){
			if (Score >= 100000){
				UnlockAward(AwardIndex.AwardIndex_NIGHTMARE_BRONZE);
			}
			if (Score >= 250000){
				UnlockAward(AwardIndex.AwardIndex_NIGHTMARE_SILVER);
			}
			if (Score >= 500000){
				UnlockAward(AwardIndex.AwardIndex_NIGHTMARE_GOLD);
			}
			if (Score >= 1000000){
				UnlockAward(AwardIndex.AwardIndex_NIGHTMARE_PLATINUM);
			}
			
		} 
	}
	
	/**
	 * Returns the position in AwardIndex.values(), or -1 when it is not found.
	 */
	private int AwardIndexToInt(AwardIndex awardIndex) {
		int index =0;
		for (AwardIndex AWARD : AwardIndex.values()){
			if (AWARD == awardIndex) return index;
			index++;
		}
		return -1;
	}
	/**
	 * Index must be within UnlockedAward; there is no range check.
	 */
	public boolean GetUnlockedAward(int Index) {
		return UnlockedAward[Index];
	}
	
	public void SetUnlockedAward(int Index, boolean Value) {
		UnlockedAward[Index] = Value;
	}
	
	/**
	 * Sends the unlock only while the local flag is false, then sets the flag.
	 */
	private void UnlockAward(AwardIndex Index) {
		// The local flag is set before the achievement is sent, so a repeat call does nothing.
		int idx = AwardIndexToInt(Index);
		if (!this.GetUnlockedAward(idx)) {
			this.SetUnlockedAward(idx, true);
			String achievementID = AppDef.GetAchievementID(idx);
			
			// Unlock achievement
			iDreamLogic.sharediDreamLogic().unlockAchievement(achievementID);						
		}	
	}

	public void SendChallenge() {

	}

	/**
	 * Must be called before StartGame, InitMap or any other method that draws, since they use the
	 * view without a null check.
	 */
	public void setMainGameLayer(MainGameLayer layer) {
		mainGameLayer = layer;
	}

	public void saveGame(SharedPreferences.Editor PE) {}

	public void loadGame(SharedPreferences settings) {}
	
}
