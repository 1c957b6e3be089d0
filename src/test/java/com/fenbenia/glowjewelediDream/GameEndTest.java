/*
 * Plays the three modes until the clock runs out, then checks the retry and quit taps on the end
 * screen. timeUp forces the end by cutting RemainTime, waiting until the logic stops processing,
 * then giving the end screen another 1.1 s. In Arcade, retry keeps the level and quit saves with
 * no dialog. In Time Attack, retry restarts from level 1 and quit asks for confirmation. Nightmare
 * also restarts at level 1 and keeps hints hidden.
 */
package com.fenbenia.glowjewelediDream;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import org.cocos2d.nodes.Director;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Retry and quit once the clock has run out. */
public class GameEndTest extends GameTestBase {

	void timeUp(MainGameLogic g) {
		g.RemainTime = 0.5f;
		// Loops on isGameProcessing instead of a fixed time, so it stops as soon as the logic ends
		// the game.
		while (g.isGameProcessing)
			advance(0.5f);
		advance(1.1f);
	}

	SharedPreferences prefs() {
		// The same preference file MenuTest reads; the asserts below show Arcade saving to slot 00
		// and Time Attack to slot 01.
		return activity.getSharedPreferences("PREF_GJ", 0);
	}

	@Test
	public void arcadeRetriesSameLevelAndQuitSaves() {
		MainGameLogic g = startArcade();
		MainGameLayer l = g.mainGameLayer;
		g.Level = 3;
		g.Score = 5000;
		timeUp(g);
		tap(47, 455);
		assertFalse(l.imgMsgGameOver.isVisible() || l.btnRetry.isVisible());
		assertEquals(3, g.Level);
		assertEquals(0, g.Score);
		// 80 s at level 3, against 100 s at level 1 in NewGameTest, so Arcade's clock depends on
		// the level kept by retry.
		assertEquals(80f, g.RemainTime, 0);
		assertEquals("03", l.lblNextLevel.getString());
		advance(1.5f);
		assertTrue(g.isGameProcessing);

		timeUp(g);
		tap(272, 454);
		// Quitting Arcade opens no confirmation dialog, unlike Time Attack below.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		advance(1.5f);
		assertTrue(Director.sharedDirector().getRunningScene() instanceof MainMenuScene);
		assertTrue(prefs().getBoolean("Slot00_HaveSave", false));
		assertEquals(3, prefs().getInt("Slot00_Level", 0));
	}

	@Test
	public void timeAttackRetriesFromLevelOneAndQuitConfirms() {
		launchToMenu();
		tap(160, 299);
		advance(5);
		MainGameLogic g = MainGameLogic.sharedMainGameLogic();
		MainGameLayer l = g.mainGameLayer;
		g.Level = 3;
		timeUp(g);
		assertTrue(l.resultLayer.isVisible());
		tap(47, 455);
		assertFalse(l.resultLayer.isVisible());
		assertEquals(1, g.Level);
		assertEquals(100f, g.RemainTime, 0);
		advance(1.5f);
		assertTrue(g.isGameProcessing);

		timeUp(g);
		tap(272, 454);
		advance(1.5f);
		assertTrue(Director.sharedDirector().getRunningScene() instanceof MainGameScene);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		advance(1.5f);
		assertTrue(Director.sharedDirector().getRunningScene() instanceof MainMenuScene);
		assertTrue(prefs().getBoolean("Slot01_HaveSave", false));
	}

	@Test
	public void nightmareRetriesFromLevelOneAndKeepsNoHints() {
		launchToMenu();
		tap(160, 342);
		advance(5);
		MainGameLogic g = MainGameLogic.sharedMainGameLogic();
		MainGameLayer l = g.mainGameLayer;
		// Pauses and resumes, as in PauseTest, so the check below sees that hints stay hidden
		// after a resume.
		tap(47, 455);
		tap(47, 452);
		assertTrue(l.btnPause.isVisible());
		assertFalse(l.btnHints.isVisible());
		g.Level = 3;
		timeUp(g);
		assertTrue(l.imgMsgGameOver.isVisible());
		tap(47, 455);
		assertEquals(1, g.Level);
		// The retry restores Nightmare's 10 s clock, not Arcade's 100 s.
		assertEquals(10f, g.RemainTime, 0);
		assertFalse(l.btnHints.isVisible());
	}
}
