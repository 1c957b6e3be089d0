package com.fenbenia.glowjewelediDream;

import static org.junit.Assert.*;

import org.cocos2d.nodes.Director;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StageClearTest extends GameTestBase {

	MainGameLogic logic;
	MainGameLayer game;

	void start() {
		logic = startArcade();
		game = logic.mainGameLayer;
	}

	/** Arcade from the menu; at the given level a swap takes the last target (3 of type 0). */
	void clearLastTarget(int level) {
		start();
		logic.Level = level;
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++)
				logic.MapGridArray[r][c] = (2 * r + c) % 7;
		// Row 7 reads 0 0 2; moving (6,2), a 0, up makes a line of three 0s.
		logic.MapGridArray[7][1] = 0;
		logic.TargetCount = new int[] { 3, 0, 0, 0, 0, 0, 0, 0 };
		tap(101, 120);
		tap(101, 160);
		advance(3f);
	}

	@Test
	public void stageClearThenNextLevel() {
		clearLastTarget(7);
		assertEquals(0, logic.TargetCount[0]);
		assertTrue(game.imgMsgStageClear.isVisible());
		assertFalse(logic.isGameProcessing);
		// 30 x Level for the line, then the bonus 1600 x Level.
		assertTrue(logic.Score >= 210 + 11200);
		advance(1f);
		tap(160, 200);
		assertFalse(game.imgMsgStageClear.isVisible());
		assertEquals(8, logic.Level);
		assertEquals(8, logic.ItemTypeCount);
		for (int i = 0; i < 8; i++)
			assertEquals(10, logic.TargetCount[i]);
		assertEquals(45f, logic.FullTime, 0.01f);
		assertTrue(game.imgItem[7][0].isVisible());
		advance(2f);
		assertTrue(logic.isGameProcessing);
		assertEquals(logic.FullTime, logic.RemainTime, 2f);
	}

	@Test
	public void allStagesClearAfterLevel20() {
		clearLastTarget(20);
		assertTrue(game.imgMsgAllStageClear.isVisible());
		assertTrue(game.imgMsgCongrat.isVisible());
		assertFalse(game.imgMsgStageClear.isVisible());
		String log = ShadowLog.getLogsForTag("DGC").toString();
		assertTrue(log.contains("updateAchievement progress=1.0 achievement=181684"));
		assertTrue(log.contains("reportScore score=" + logic.Score + " leaderboard=172384"));
		advance(4f);
		assertTrue(game.btnBack.isVisible());
		tap(225 + 45, 431 + 22);
		advance(2f);
		assertTrue(Director.sharedDirector().getRunningScene() instanceof MainMenuScene);
		assertEquals(20, SaveDataControl.sharedSaveDataControl().GetSlot(0).Level);
	}

	@Test
	public void stageClearAndLevel20Rules() {
		start();
		// The eighth target counts only when there are eight types.
		logic.TargetCount = new int[] { 0, 0, 0, 0, 0, 0, 0, 5 };
		assertTrue(logic.CheckIsStageClear());
		logic.ItemTypeCount = 8;
		assertFalse(logic.CheckIsStageClear());
		// Level 19 is a plain clear; level 20 ends each mode with its award and leaderboard.
		logic.TargetCount = new int[8];
		logic.Level = 19;
		logic.isGameProcessing = true;
		logic.StopCube();
		assertTrue(game.imgMsgStageClear.isVisible());
		assertFalse(game.imgMsgAllStageClear.isVisible());
		String[][] ids = { { "181694", "172394" }, { "301362", "290314" } };
		for (int i = 0; i < 2; i++) {
			logic.curGameMode = AppDef.GameModeType.values()[i + 1];
			logic.Level = 20;
			logic.isGameProcessing = true;
			logic.StopCube();
			String log = ShadowLog.getLogsForTag("DGC").toString();
			assertTrue(log.contains("achievement=" + ids[i][0]));
			assertTrue(log.contains("score=" + logic.Score + " leaderboard=" + ids[i][1]));
			assertTrue(game.imgMsgAllStageClear.isVisible());
		}
	}
}
