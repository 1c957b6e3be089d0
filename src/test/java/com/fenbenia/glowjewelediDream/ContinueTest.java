package com.fenbenia.glowjewelediDream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Objects;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import org.cocos2d.nodes.Director;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ContinueTest extends GameTestBase {

	MainGameLogic logic;

	/** Pause, Quit, confirm: the game saves and returns to the menu. */
	void quitToMenu() {
		tap(47, 455);
		tap(225 + 47, 432 + 22);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		advance(2f);
	}

	/** Taps Arcade and answers the continue dialog. */
	String answerArcade(int button) {
		tap(72 + 88, 236 + 20);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String msg = shadowOf(d).getMessage().toString();
		d.getButton(button).performClick();
		advance(2f);
		return msg;
	}

	@Test
	public void continueYesResumesNoStartsAnew() {
		logic = startArcade();
		logic.Score = 4321;
		int[][] board = new int[8][];
		for (int r = 0; r < 8; r++)
			board[r] = logic.MapGridArray[r].clone();
		quitToMenu();
		float time = logic.RemainTime;
		assertTrue(time < logic.FullTime);
		// What is live is gone, as after a restart; only the slot keeps it.
		for (int[] row : logic.MapGridArray)
			Arrays.fill(row, -1);
		logic.Score = 0;
		logic.RemainTime = 0;

		assertEquals("Continue your saved game at level 1?", answerArcade(AlertDialog.BUTTON_POSITIVE));
		assertTrue(Director.sharedDirector().getRunningScene() instanceof MainGameScene);
		assertEquals(1, logic.Level);
		assertEquals(4321, logic.Score);
		assertArrayEquals(board, logic.MapGridArray);
		assertTrue(logic.isGameProcessing);
		assertEquals(time, logic.RemainTime, 2f);
		assertTrue(logic.RemainTime <= time);

		quitToMenu();
		answerArcade(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.getSharedPreferences("PREF_GJ", 0).getBoolean("Slot00_HaveSave", true));
		advance(1f);
		assertEquals(1, logic.Level);
		// A fresh board may drop in with a square that scores at once.
		assertTrue(logic.Score < 1000);
		assertTrue(logic.isGameProcessing);
	}

	@Test
	public void saveSlotRoundTrip() throws Exception {
		// Every field gets its own value, so a key read under another name shows.
		GameSaveSlot slot = new GameSaveSlot(2);
		int n = 1;
		for (Field f : GameSaveSlot.class.getDeclaredFields()) {
			Object v = f.get(slot);
			if (f.getType() == int.class && !f.getName().equals("index"))
				f.setInt(slot, n++);
			else if (f.getType() == float.class)
				f.setFloat(slot, n++ + 0.5f);
			else if (f.getType() == boolean.class)
				f.setBoolean(slot, true);
			else if (f.getType() == String.class)
				f.set(slot, "t" + n++);
			else if (v instanceof int[])
				for (int i = 0; i < 8; i++)
					((int[]) v)[i] = n++;
			else if (v instanceof int[][])
				for (int[] row : (int[][]) v)
					for (int i = 0; i < 8; i++)
						row[i] = n++;
			else if (v instanceof boolean[][])
				((boolean[][]) v)[3][4] = false;
		}
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREF_GJ", 0);
		SharedPreferences.Editor e = prefs.edit();
		slot.SaveFile(e);
		e.commit();
		GameSaveSlot back = new GameSaveSlot(2);
		back.LoadFile(prefs);
		for (Field f : GameSaveSlot.class.getDeclaredFields())
			assertTrue(f.getName(), Objects.deepEquals(f.get(slot), f.get(back)));
		// Another slot's keys stay apart: it reads as never saved, its board empty.
		GameSaveSlot other = new GameSaveSlot(1);
		other.LoadFile(prefs);
		assertFalse(other.haveSaved);
		assertEquals(-1, other.MapGridArray[7][7]);
	}

	@Test
	public void continueOfferedPerModeAndResumedWithoutStart() {
		launchToMenu();
		logic = MainGameLogic.sharedMainGameLogic();
		SaveDataControl.sharedSaveDataControl().GetSlot(0).haveSaved = true;
		GameSaveSlot ta = SaveDataControl.sharedSaveDataControl().GetSlot(1);
		ta.haveSaved = true;
		ta.GameMode = 1;
		ta.Level = 3;
		ta.ItemTypeCount = 7;
		ta.FullTime = 100;
		ta.RemainTime = 42;
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++)
				ta.MapGridArray[r][c] = (2 * r + c) % 7;
		Arrays.fill(ta.TargetCount, 0, 7, 5);
		// Time Attack offers its slot; Yes goes on at its level and clock, with no ready and go.
		tap(72 + 88, 279 + 20);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		advance(4f);
		assertEquals(AppDef.GameModeType.GameMode_TimeAttack, logic.curGameMode);
		assertEquals(3, logic.Level);
		assertTrue(logic.isGameProcessing);
		assertTrue(logic.RemainTime < 42 && logic.RemainTime > 37);
		assertArrayEquals(ta.MapGridArray, logic.MapGridArray);
		// An Arcade slot at level 0 is not offered: Arcade starts anew.
		quitToMenu();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		tap(72 + 88, 236 + 20);
		assertSame(quit, ShadowAlertDialog.getLatestAlertDialog());
		advance(3f);
		assertEquals(AppDef.GameModeType.GameMode_Arcade, logic.curGameMode);
		assertEquals(1, logic.Level);
	}
}
