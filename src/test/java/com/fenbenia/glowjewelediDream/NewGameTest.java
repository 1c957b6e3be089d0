/*
 * Starts a game in each mode from the menu and checks what the logic and layer hold before and
 * just after play begins. Arcade goes straight to a level-1 message and a fresh board. Time Attack
 * and Nightmare first show a ready and a go message, checked by readyGoThenLevelOne, while Level
 * stays 0. Arcade and Time Attack start with 100 s and Nightmare with 10 s. The time bar is 320
 * wide at a full clock.
 */
package com.fenbenia.glowjewelediDream;

import static org.junit.Assert.*;

import com.fenbenia.framework.SpriteFS;

import org.cocos2d.nodes.Director;
import org.junit.Test;

/** A new game in each mode, with the start of each mode's clock. */
public class NewGameTest extends GameTestBase {

	MainGameLogic g() {
		return MainGameLogic.sharedMainGameLogic();
	}

	@Test
	public void arcadeShowsLevelOneAndDropsFreshBoard() {
		launchToMenu();
		tap(160, 256);
		advance(1.5f);
		assertTrue(Director.sharedDirector().getRunningScene() instanceof MainGameScene);
		MainGameLayer l = (MainGameLayer) layer();
		assertTrue(l.imgMsgNextLevel.isVisible());
		assertEquals("01", l.lblNextLevel.getString());
		assertEquals(1, g().Level);
		assertEquals(100f, g().FullTime, 0);
		assertEquals(100f, g().RemainTime, 0);
		assertEquals("1", l.lblLevel.getString());
		assertEquals("0", l.lblScore.getString());
		assertEquals("3", l.lblHints.getString());
		assertTrue(l.btnHints.isVisible());
		// Seven targets of 3 at level 1; the eighth label is hidden, matching the seven types (0
		// to 6) checked below.
		for (int i = 0; i < 7; i++)
			assertEquals("03", l.lblItemTarget[i].getString());
		assertFalse(l.lblItemTarget[7].isVisible());
		assertEquals(320f, l.imgTimeBar.getWidth(), 0);

		// the fresh board, its cubes on their way down
		advance(0.4f);
		assertFalse(l.imgMsgNextLevel.isVisible());
		int[][] m = g().MapGridArray;
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++) {
				assertTrue(m[r][c] >= 0 && m[r][c] < 7);
				// No three equal cubes in a row or a column, so the fresh board starts with no
				// ready-made line.
				assertFalse(c < 6 && m[r][c] == m[r][c + 1] && m[r][c] == m[r][c + 2]);
				assertFalse(r < 6 && m[r][c] == m[r + 1][c] && m[r][c] == m[r + 2][c]);
				assertTrue(l.imgCube[r][c].isVisible());
				assertTrue(l.imgCube[r][c].getPositionY() > r * 40 + 80);
			}
		advance(1);
		assertTrue(g().isGameProcessing);
		assertTrue(g().RemainTime < 100);
	}

	@Test
	public void timeAttackReadyGoThenHundredSeconds() {
		launchToMenu();
		tap(160, 299);
		MainGameLayer l = readyGoThenLevelOne(true);
		assertEquals(100f, g().FullTime, 0);
		assertTrue(l.btnHints.isVisible());
		advance(3f);
		// Wide bounds, because part of the 3 s passes before the clock starts running.
		assertTrue(g().RemainTime > 96 && g().RemainTime < 98.5f);
		// The bar width scales with the clock: with 97 s left it is 320 * 97 / 100 = 310.4.
		assertEquals(320 * g().RemainTime / 100, l.imgTimeBar.getWidth(), 0.01f);
	}

	@Test
	public void nightmareReadyGoThenTenSecondsNoHints() {
		launchToMenu();
		tap(160, 342);
		MainGameLayer l = readyGoThenLevelOne(false);
		assertEquals(10f, g().FullTime, 0);
		assertFalse(l.btnHints.isVisible());
		advance(3f);
		assertTrue(g().RemainTime > 6 && g().RemainTime < 9.5f);
	}

	/** The mode's ready message shows, then its go message, then level 1 starts with a full clock. */
	MainGameLayer readyGoThenLevelOne(boolean timeAttack) {
		advance(1.5f);
		MainGameLayer l = (MainGameLayer) layer();
		SpriteFS ready = timeAttack ? l.imgTimeAttackStart : l.imgNightmareStart;
		SpriteFS go = timeAttack ? l.imgTimeAttackGo : l.imgNightmareGo;
		assertTrue(ready.isVisible());
		// Level stays 0 through the ready message and becomes 1 about 0.9 s after the go message
		// appears.
		assertEquals(0, g().Level);
		advance(1.5f);
		assertFalse(ready.isVisible());
		assertTrue(go.isVisible());
		assertFalse(g().isGameProcessing);
		advance(0.9f);
		assertEquals(1, g().Level);
		assertEquals(g().FullTime, g().RemainTime, 0);
		assertEquals("1", l.lblLevel.getString());
		assertEquals("03", l.lblItemTarget[0].getString());
		return l;
	}
}
