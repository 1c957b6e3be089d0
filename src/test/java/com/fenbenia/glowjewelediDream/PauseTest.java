/*
 * Takes one Arcade game through pause, the effects toggle on the pause screen, resume, and quit
 * with its dialog. Pause is checked on the layer, on the Director, and by RemainTime holding still
 * for 2 s. The dialog's negative button returns to the paused screen. The positive button saves
 * slot 00 with the clock value at that moment.
 */
package com.fenbenia.glowjewelediDream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import org.cocos2d.nodes.Director;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Pause, the effects toggle, resume, and quit with its confirmation. */
public class PauseTest extends GameTestBase {

	@Test
	public void pauseToggleResumeThenQuitConfirmsAndSaves() {
		MainGameLogic g = startArcade();
		MainGameLayer l = g.mainGameLayer;
		advance(3);
		tap(47, 455);
		assertTrue(l.pauseLayer.isVisible() && shown("Pause.png"));
		assertFalse(l.btnPause.isVisible());
		assertTrue(Director.sharedDirector().isPaused());
		float t = g.RemainTime;
		advance(2);
		assertEquals(t, g.RemainTime, 0);
		assertTrue(shown("SoundFXON_Button.png"));
		tap(160, 213);
		assertFalse(SoundMgr.sharedSoundMgr().getIsSEOn());
		assertTrue(shown("SoundFXOFF_Button.png") && !shown("SoundFXON_Button.png"));

		tap(47, 452);
		assertFalse(l.pauseLayer.isVisible());
		assertTrue(l.btnPause.isVisible());
		advance(1);
		// One second of play after resuming must take at least 0.9 s off the clock.
		assertTrue(g.RemainTime < t - 0.9f);

		tap(47, 455);
		tap(272, 454);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to quit the game?", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		advance(2);
		assertTrue(l.pauseLayer.isVisible());
		// Read while paused, so it must equal the saved RemainTime exactly.
		t = g.RemainTime;
		tap(272, 454);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		advance(1.5f);
		assertTrue(Director.sharedDirector().getRunningScene() instanceof MainMenuScene);
		SharedPreferences p = activity.getSharedPreferences("PREF_GJ", 0);
		assertTrue(p.getBoolean("Slot00_HaveSave", false));
		assertEquals(1, p.getInt("Slot00_Level", 0));
		assertEquals(t, p.getFloat("Slot00_RemainTime", 0), 0);
	}
}
