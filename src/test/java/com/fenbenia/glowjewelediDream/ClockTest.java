/*
 * Runs the game under Robolectric through the GameTestBase helpers: startArcade or a menu tap
 * starts a mode, advance moves time on, and the asserts read MainGameLogic fields and
 * MainGameLayer nodes. The first three tests play modes through time; the last two call
 * UpdateTime, UpdateLogicTimer and StartGame directly to pin the clamping, the board shake and
 * each mode's times.
 */
package com.fenbenia.glowjewelediDream;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import com.fenbenia.glowjewelediDream.AppDef.GameModeType;

/** The clock running out and each mode's clock, then the clock rules. */
public class ClockTest extends GameTestBase {

	/**
	 * Messages logged under the DGC tag, so a test can check which scores and achievements were
	 * reported.
	 */
	static List<String> dgc() {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("DGC"))
			out.add(i.msg);
		return out;
	}

	@Test
	public void arcadeBarShrinksBoardShakesThenGameOver() {
		MainGameLogic g = startArcade();
		MainGameLayer l = g.mainGameLayer;
		g.Score = 100000;
		advance(40);
		// Level 1 has 100 s, so the bar is 320 px times the share left: 60 s left would give 192.
		assertEquals(320 * g.RemainTime / 100, l.imgTimeBar.getWidth(), 0.01f);
		assertFalse(g.IsCubeShaking);
		// Half-second steps stop once the clock is at or below 9 s, where the board must already
		// shake.
		while (g.RemainTime > 9)
			advance(0.5f);
		assertTrue(g.IsCubeShaking);
		boolean moved = false;
		// Each cube rests at x = c*40+21, y = r*40+80; the shake moves at least one off that spot.
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++)
				moved |= l.imgCube[r][c].getPositionX() != c * 40 + 21 || l.imgCube[r][c].getPositionY() != r * 40 + 80;
		assertTrue(moved);

		advance(10);
		assertFalse(g.isGameProcessing);
		assertEquals(0f, l.imgTimeBar.getWidth(), 0);
		assertTrue(l.imgMsgGameOver.isVisible());
		assertTrue(l.btnRetry.isVisible() && l.btnQuit.isVisible());
		assertFalse(l.btnPause.isVisible());
		List<String> log = dgc();
		assertTrue(log.contains("reportScore score=" + g.Score + " leaderboard=172384"));
		// GOOD_START and ARCADE_BRONZE, not ARCADE_SILVER
		assertTrue(log.contains("updateAchievement progress=1.0 achievement=181704"));
		assertTrue(log.contains("updateAchievement progress=1.0 achievement=181714"));
		assertFalse(log.contains("updateAchievement progress=1.0 achievement=181724"));
	}

	@Test
	public void timeAttackTimesUpShowsResultLayer() {
		launchToMenu();
		// The Time Attack button on the menu.
		tap(160, 299);
		// 106 s is past level 1's 100 s clock.
		advance(106);
		MainGameLogic g = MainGameLogic.sharedMainGameLogic();
		MainGameLayer l = g.mainGameLayer;
		assertFalse(g.isGameProcessing);
		assertTrue(l.resultLayer.isVisible());
		assertTrue(l.resultLayer.btnRetry.isVisible() && l.resultLayer.btnQuit.isVisible());
		assertFalse(l.imgMsgGameOver.isVisible());
		assertTrue(dgc().contains("reportScore score=" + g.Score + " leaderboard=172394"));
		assertTrue(dgc().contains("updateAchievement progress=1.0 achievement=181694"));
	}

	@Test
	public void timeAttackGivesNothingBackAndCarriesTimeOver() {
		launchToMenu();
		tap(160, 299);
		advance(8);
		MainGameLogic g = MainGameLogic.sharedMainGameLogic();
		MainGameLayer l = g.mainGameLayer;
		// The last string is row 0, 5 5 6 5, which the swap below turns into a line of three.
		setBoard("25140362", "14036251", "03625140", "62514036",
				"51403625", "40362514", "36251403", "55650362");
		g.TargetCount = new int[] { 0, 0, 0, 0, 0, 3, 0, 0 };
		float before = g.RemainTime;
		// (0,2) and (0,3) swap into 5 5 5: the last target, and no time back
		tap(101, 400);
		tap(141, 400);
		advance(0.3f);
		// Time Attack gives no time back, so the clock has only run down.
		assertEquals(before - 0.5f, g.RemainTime, 0.05f);
		while (!l.imgMsgStageClear.isVisible())
			advance(0.5f);
		advance(1.1f);
		float left = g.RemainTime;
		// The tap after the stage-clear message starts level 2 with the clock carried over, not
		// refilled.
		tap(160, 200);
		assertEquals(2, g.Level);
		assertEquals(100f, g.FullTime, 0);
		assertEquals(left, g.RemainTime, 0);
		advance(2);
		assertTrue(g.isGameProcessing && g.RemainTime < left - 1);
	}

	@Test
	public void clockStaysBetweenZeroAndFullTime() {
		MainGameLogic g = startArcade();
		g.RemainTime = 95;
		g.UpdateTime(10);
		assertEquals(100f, g.RemainTime, 0);
		assertEquals(320f, g.mainGameLayer.imgTimeBar.getWidth(), 0);
		// 95 clamps to 100, then 90.5 s leave 9.5, low enough to shake; 1 s back makes 10.5 and
		// the next tick stops it.
		g.UpdateLogicTimer(90.5f);
		assertTrue(g.IsCubeShaking);
		g.UpdateTime(1);
		g.UpdateLogicTimer(0);
		assertFalse(g.IsCubeShaking);
		// Running past zero leaves the clock at 0 and ends the game.
		g.UpdateLogicTimer(20);
		assertEquals(0f, g.RemainTime, 0);
		assertFalse(g.isGameProcessing);
		g.UpdateTime(-5);
		assertEquals(0f, g.RemainTime, 0);
	}

	@Test
	public void eachModeTimePerLevel() {
		MainGameLogic g = startArcade();
		int[] level = { 1, 2, 5, 6, 10, 11, 20, 30 };
		float[] time = { 100, 90, 60, 55, 35, 32.5f, 10, 10 };
		for (int i = 0; i < level.length; i++) {
			// StartGame moves to the next level, so Level is set one below: 4 becomes level 5, 60
			// s.
			g.Level = level[i] - 1;
			g.RemainTime = 1;
			g.StartGame();
			assertEquals(time[i], g.FullTime, 0);
			assertEquals(time[i], g.RemainTime, 0);
			assertEquals(3f, g.RecoverTime, 0);
		}
		// Time Attack: 100 s on level 1, then the rest carries over; no time back.
		// Nightmare: 10 s on level 1, then carried over; 3 s back.
		GameModeType[] mode = { GameModeType.GameMode_TimeAttack, GameModeType.GameMode_Nightmare };
		float[] full = { 100, 10 }, back = { 0, 3 };
		for (int i = 0; i < 2; i++) {
			g.curGameMode = mode[i];
			g.Level = 0;
			g.StartGame();
			assertEquals(full[i], g.FullTime, 0);
			assertEquals(full[i], g.RemainTime, 0);
			assertEquals(back[i], g.RecoverTime, 0);
			// A later level keeps the clock as it stands: 4 s left stays 4 s at level 2.
			g.RemainTime = 4;
			g.StartGame();
			assertEquals(2, g.Level);
			assertEquals(full[i], g.FullTime, 0);
			assertEquals(4f, g.RemainTime, 0);
		}
	}
}
