/*
 * Covers the main menu, saving and loading of settings, the definition parser, GUILayer's click
 * gate and the testing scene. The menu checks tap each control, look for the click sound in the
 * SoundPool shadow, and check the scene that opens, returning to the menu between taps. The save
 * test tears down the activity, then checks "PREF_GJ". It then clears the logic and save
 * singletons, so the next sharedMainGameLogic call loads from that file.
 */
package com.fenbenia.glowjewelediDream;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.fenbenia.framework.ExtensionCommon;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCPoint;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MenuTest extends GameTestBase {

	static CocosNode scene() {
		return Director.sharedDirector().getRunningScene();
	}

	/**
	 * Returns the most recent message under "DGC"; it throws if nothing has been logged.
	 */
	static String lastDGC() {
		java.util.List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("DGC");
		return l.get(l.size() - 1).msg;
	}

	/** Every menu control answers a tap with the click sound. */
	@Test
	public void menuControlsAnswerTaps() throws Exception {
		launchToMenu();
		// Screen points, paired by index with the scene class each control must open.
		float[][] at = {{160, 256}, {160, 299}, {160, 342}, {66, 380}, {175, 380}};
		Class<?>[] to = {MainGameScene.class, MainGameScene.class, MainGameScene.class, OptionScene.class, HelpScene.class};
		for (int i = 0; i < 5; i++) {
			sounds().clearPlayed();
			tap(at[i][0], at[i][1]);
			assertTrue(sounds().wasResourcePlayed(R.raw.click));
			advance(1.5f);
			assertSame(to[i], scene().getClass());
			// The first three controls open the game in the mode with the same ordinal, so their
			// order must match GameModeType.
			if (i < 3)
				assertEquals(AppDef.GameModeType.values()[i], MainGameLogic.sharedMainGameLogic().curGameMode);
			// Returning through GameController brings the menu back for the next tap without using
			// an in-game quit.
			GameController.sharedGameController().replaceScene(GameController.SceneType.MainMenuSceneType);
			advance(1.5f);
		}
		sounds().clearPlayed();
		// This control only logs showDashboard and stays on the menu.
		tap(160, 422);
		assertTrue(sounds().wasResourcePlayed(R.raw.click));
		assertEquals("showDashboard", lastDGC());
		assertTrue(scene() instanceof MainMenuScene);
	}

	/** Leaving saves the slot and settings in "PREF_GJ"; the next logic start loads them. */
	@Test
	public void slotAndSettingsSavedAndLoaded() throws Exception {
		launchToMenu();
		tap(160, 256);
		advance(1.5f);
		MainGameLogic g = MainGameLogic.sharedMainGameLogic();
		assertEquals(1, g.Level);
		SoundMgr.sharedSoundMgr().setSE_OnOff(false);
		g.UnlockedAward[2] = true;
		activity.finish();
		controller.pause().stop().destroy();
		// Set to null so the base class's @After step does not tear the activity down a second
		// time.
		controller = null;
		SharedPreferences p = activity.getSharedPreferences("PREF_GJ", 0);
		assertTrue(p.getBoolean("Slot00_HaveSave", false));
		assertEquals(1, p.getInt("Slot00_Level", 0));
		assertFalse(p.getBoolean("Config_SEOn", true));
		// Vibration was never changed, so the saved value is its default, on.
		assertTrue(p.getBoolean("Config_VibrateOn", false));
		assertTrue(p.getBoolean("Config_UnlockedAward02", false));
		// A fresh start: the logic loads the save when it first starts.
		clear(MainGameLogic.class, "_sharedMainGameLogic");
		clear(SaveDataControl.class, "_sharedSaveDataControl");
		// Turned back on, so the next assert proves the value came from the save and not from
		// leftover state.
		SoundMgr.sharedSoundMgr().setSE_OnOff(true);
		g = MainGameLogic.sharedMainGameLogic();
		assertFalse(SoundMgr.sharedSoundMgr().getIsSEOn());
		assertTrue(g.UnlockedAward[2]);
		GameSaveSlot s = SaveDataControl.sharedSaveDataControl().GetSlot(0);
		assertTrue(s.haveSaved);
		assertEquals(1, s.Level);
	}

	/** Without a save, starting the logic applies GameConfig's defaults: all on, no award. */
	@Test
	public void configDefaultsWithoutSave() {
		launchToMenu();
		MainGameLogic g = MainGameLogic.sharedMainGameLogic();
		SoundMgr m = SoundMgr.sharedSoundMgr();
		assertTrue(m.getIsSEOn() && m.getIsBGMOn() && m.getIsVibrateOn());
		for (boolean b : g.UnlockedAward)
			assertFalse(b);
		assertFalse(SaveDataControl.sharedSaveDataControl().HaveSlotSaved(0));
	}

	/** ExtensionCommon reads "x,y" points and "w,h" sizes; an unknown image key gives null. */
	@Test
	public void definitionParsing() {
		CCPoint pt = ExtensionCommon.pointWithString("12.5,-40");
		assertEquals(12.5f, pt.x, 0);
		assertEquals(-40f, pt.y, 0);
		assertEquals(176f, ExtensionCommon.sizeWithString("176,40").width, 0);
		assertEquals(40f, ExtensionCommon.sizeWithString("176,40").height, 0);
		ExtensionCommon.initData();
		assertNull(ExtensionCommon.imageByKey("NoSuchImage"));
	}

	/** A GUILayer ignores taps while canClick is off: during a scene switch, before onSceneActive. */
	@Test
	public void tapsIgnoredWhileCanClickOff() throws Exception {
		launchToMenu();
		// Starts a scene switch; the tap right after it must be dropped, with no click and no
		// showDashboard.
		tap(66, 380);
		sounds().clearPlayed();
		tap(160, 422);
		assertFalse(sounds().wasResourcePlayed(R.raw.click));
		assertTrue(ShadowLog.getLogsForTag("DGC").stream().noneMatch(l -> l.msg.equals("showDashboard")));
		advance(1.5f);
		OptionLayer o = new OptionLayer();
		// Engine points have a bottom-left origin, so screen y 173, the toggle OptionsHelpTest
		// taps, becomes 480 - 173 = 307.
		CCPoint toggle = CCPoint.ccp(160, 480 - 173);
		// A new OptionLayer refuses touches until onSceneActive runs, and its ended touch leaves
		// the setting unchanged.
		assertFalse(o.GUITouchesBegan(0, toggle));
		o.GUITouchesEnded(0, toggle);
		assertTrue(SoundMgr.sharedSoundMgr().getIsSEOn());
		o.onSceneActive();
		assertTrue(o.GUITouchesBegan(0, toggle));
		o.GUITouchesEnded(0, toggle);
		assertFalse(SoundMgr.sharedSoundMgr().getIsSEOn());
	}

	/** The testing screen shows its background and a cube; a touch explodes and moves it. */
	@Test
	public void testingScene() {
		launchToMenu();
		GameController.sharedGameController().replaceScene(GameController.SceneType.TestingSceneType);
		advance(1.5f);
		assertTrue(shown("MainGamePlayBG.png") && shown("Item06B.png"));
		TestingLayer t = (TestingLayer) layer();
		assertEquals(240f, t.cubeSprite.getPositionY(), 0);
		tap(50, 50);
		// The touch adds an explosion to effectNode, and within 0.6 s the cube moves from y 240 to
		// 160.
		assertTrue(t.effectNode.getChildren().get(0) instanceof FireParticleExplosion);
		advance(0.6f);
		assertEquals(160f, t.cubeSprite.getPositionY(), 0);
		tap(50, 50);
		// A second touch adds a second effect and moves the cube back above 160.
		assertEquals(2, t.effectNode.getChildren().size());
		assertTrue(t.cubeSprite.getPositionY() > 160);
	}
}
