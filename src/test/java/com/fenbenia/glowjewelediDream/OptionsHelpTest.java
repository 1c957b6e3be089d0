/*
 * Drives the options and help screens with taps and horizontal swipes, and checks the result by
 * which PNG sprites are shown. The help pages sit 320 points apart inside root, so page n puts
 * root at x = -320 n. Four swipes left from page 0 reach the credits at -1280.
 */
package com.fenbenia.glowjewelediDream;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import org.cocos2d.nodes.Director;
import org.junit.Test;

public class OptionsHelpTest extends GameTestBase {

	/** The effects toggle shows the setting and flips it; Back returns to the menu. */
	@Test
	public void optionsEffectsToggleAndBack() {
		launchToMenu();
		tap(66, 380);
		advance(1.5f);
		assertTrue(shown("SoundFXON_Button.png") && !shown("SoundFXOFF_Button.png"));
		tap(160, 173);
		assertFalse(SoundMgr.sharedSoundMgr().getIsSEOn());
		assertTrue(shown("SoundFXOFF_Button.png") && !shown("SoundFXON_Button.png"));
		tap(160, 173);
		assertTrue(SoundMgr.sharedSoundMgr().getIsSEOn());
		assertTrue(shown("SoundFXON_Button.png"));
		tap(160, 453);
		advance(1.5f);
		assertTrue(Director.sharedDirector().getRunningScene() instanceof MainMenuScene);
	}

	/**
	 * A down, one move and an up at the same height, all sent before the 0.2 s advance lets the
	 * page settle.
	 */
	void swipe(float dx) {
		touch(MotionEvent.ACTION_DOWN, 160, 240);
		touch(MotionEvent.ACTION_MOVE, 160 + dx, 240);
		touch(MotionEvent.ACTION_UP, 160 + dx, 240);
		advance(0.2f);
	}

	HelpLayer openHelp() {
		launchToMenu();
		tap(175, 380);
		advance(1.5f);
		return (HelpLayer) layer();
	}

	/** Swipes move through four help pages to the credits, arrows and title following. */
	@Test
	public void helpPagesSwipeToCreditsAndClose() {
		HelpLayer h = openHelp();
		assertTrue(shown("Help.png") && shown("Help_right.png") && !shown("Help_left.png"));
		swipe(-100);
		assertEquals(-320f, h.root.getPositionX(), 0);
		assertTrue(shown("Help_left.png") && shown("Help_right.png") && shown("Help.png"));
		swipe(-100);
		swipe(-100);
		swipe(-100);
		assertEquals(-1280f, h.root.getPositionX(), 0);
		assertTrue(shown("Credits.png") && !shown("Help.png") && !shown("Help_right.png"));
		swipe(100);
		assertEquals(-960f, h.root.getPositionX(), 0);
		assertTrue(shown("Help.png") && shown("Help_right.png"));
		// A 40-point drag is too short to turn a page, so root stays at -960.
		swipe(-40);
		assertEquals(-960f, h.root.getPositionX(), 0);
		tap(160, 453);
		advance(1.5f);
		assertTrue(Director.sharedDirector().getRunningScene() instanceof MainMenuScene);
	}

	/** The pager stops at the first page and at the credits. */
	@Test
	public void helpPagerBounds() {
		HelpLayer h = openHelp();
		swipe(100);
		assertEquals(0, h.curPage);
		assertEquals(0f, h.root.getPositionX(), 0);
		// Six swipes for four page turns: the extra two must leave curPage at 4.
		for (int i = 0; i < 6; i++)
			swipe(-100);
		assertEquals(4, h.curPage);
		assertEquals(-1280f, h.root.getPositionX(), 0);
	}
}
