/*
 * Checks SoundMgr through Robolectric's SoundPool and Vibrator shadows, with
 * StopRecordingSoundPool added to record the stream ids passed to stop. The test plays each effect
 * once, then loops and stops the countdown. It then turns effects off and checks that no effect
 * resource plays, and finally toggles vibration.
 */
package com.fenbenia.glowjewelediDream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

@Config(shadows = SoundTest.StopRecordingSoundPool.class)
public class SoundTest extends GameTestBase {

	/** Records the streams that SoundPool.stop is given (the shadow's play returns stream 1). */
	@Implements(SoundPool.class)
	public static class StopRecordingSoundPool extends ShadowSoundPool {
		/**
		 * Static, so the test can read it directly; it lasts across tests, so the test clears it
		 * before use.
		 */
		static final List<Integer> stopped = new ArrayList<Integer>();

		@Implementation
		protected void stop(int streamID) {
			stopped.add(streamID);
		}
	}

	/**
	 * The nine effects play their sounds while effects are on and none while off; a looped
	 * sound loops until stopped; music plays no effect; vibrate lasts 100 ms while it is on.
	 */
	@Test
	public void effectsMusicAndVibration() throws Exception {
		launchToMenu();
		SoundMgr m = SoundMgr.sharedSoundMgr();
		ShadowSoundPool pool = sounds();
		// One resource for each SoundEffect in ordinal order; the loop below depends on the first
		// nine values being in this order.
		int[] raw = {R.raw.click, R.raw.times_up, R.raw.stage_clear, R.raw.all_stage, R.raw.countdown,
				R.raw.falling001a, R.raw.block_3, R.raw.block_4, R.raw.block_5};
		for (int i = 0; i < 9; i++) {
			m.playSound(SoundMgr.SoundEffect.values()[i]);
			assertEquals(1, pool.getResourcePlaybacks(raw[i]).size());
		}
		m.playLoopedSound(SoundMgr.SoundEffect.SE_CountDown);
		// Index 1 is the second countdown playback, after the one from the loop; a loop of -1
		// repeats until stopped.
		assertEquals(-1, pool.getResourcePlaybacks(R.raw.countdown).get(1).loop);
		StopRecordingSoundPool.stopped.clear();
		m.stopSound(SoundMgr.SoundEffect.SE_CountDown);
		// Stream 1 is what the shadow's play returned, so stop received the looped stream.
		assertEquals(Arrays.asList(1), StopRecordingSoundPool.stopped);
		pool.clearPlayed();
		m.playBGM(SoundMgr.BGM.BGM_MAIN, true);
		m.setSE_OnOff(false);
		for (SoundMgr.SoundEffect e : SoundMgr.SoundEffect.values())
			if (e != SoundMgr.SoundEffect.SE_COUNT) {
				m.playSound(e);
				m.playLoopedSound(e);
			}
		// This also covers the music call above: playBGM adds no effect playback after
		// clearPlayed.
		for (int r : raw)
			assertFalse(pool.wasResourcePlayed(r));

		Vibrator v = (Vibrator) activity.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		m.setVibrate_OnOff(false);
		m.vibrate();
		assertFalse(shadowOf(v).isVibrating());
		m.setVibrate_OnOff(true);
		m.vibrate();
		assertEquals(100, shadowOf(v).getMilliseconds());
	}
}
