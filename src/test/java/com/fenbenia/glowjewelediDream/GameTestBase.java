package com.fenbenia.glowjewelediDream;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;

import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.TextureManager;
import org.cocos2d.opengl.Texture2D;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

import com.fenbenia.framework.SpriteFS;

/**
 * Starts MainActivity the way Android does, drives the engine's main loop with the looper's
 * clock and taps the content view at screen points (top-left origin, 320 x 480).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
public abstract class GameTestBase {

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void resetSingletons() throws Exception {
		clear(org.cocos2d.nodes.Director.class, "instance");
		clear(org.cocos2d.actions.Scheduler.class, "instance");
		clear(GameController.class, "_sharedGameController");
		clear(MainGameLogic.class, "_sharedMainGameLogic");
		clear(SaveDataControl.class, "_sharedSaveDataControl");
		clear(SoundMgr.class, "_sharedSoundMgr");
		clear(iDreamLogic.class, "_sharediDreamLogic");
		MainActivity.listener = null;
	}

	@After
	public void finish() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	static void clear(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Launches the game and runs the splash into the main menu. */
	protected void launchToMenu() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		advance(2.5f);
	}

	protected void advance(float seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** The first layer of the running scene. */
	protected CocosNode layer() {
		return Director.sharedDirector().getRunningScene().getChildren().get(0);
	}

	protected View view() {
		return activity.findViewById(android.R.id.content);
	}

	protected void touch(int action, float x, float y) {
		View v = view();
		float px = x * v.getWidth() / 320f;
		float py = y * v.getHeight() / 480f;
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, px, py, 0);
		// The content view's only child is the engine's view.
		((android.view.ViewGroup) v).getChildAt(0).dispatchTouchEvent(e);
		e.recycle();
	}

	/** A tap at a screen point, top-left origin. */
	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		advance(0.1f);
	}

	/** The shadow of SoundMgr's SoundPool (sounds played, by raw resource). */
	protected ShadowSoundPool sounds() throws Exception {
		Field f = SoundMgr.class.getDeclaredField("mSoundPool");
		f.setAccessible(true);
		return shadowOf((SoundPool) f.get(SoundMgr.sharedSoundMgr()));
	}

	/** Whether the running scene shows (it and its parents visible) a sprite of this PNG. */
	protected boolean shown(String png) {
		return shown(Director.sharedDirector().getRunningScene(), TextureManager.sharedTextureManager().addImage(png));
	}

	static boolean shown(CocosNode n, Texture2D tex) {
		if (!n.isVisible())
			return false;
		if (n instanceof SpriteFS && ((SpriteFS) n)._frameStruct != null && ((SpriteFS) n)._frameStruct._texture == tex)
			return true;
		for (CocosNode c : n.getChildren())
			if (shown(c, tex))
				return true;
		return false;
	}

	/** Taps Arcade on the menu and plays until the first level's board has dropped in. */
	protected MainGameLogic startArcade() {
		launchToMenu();
		tap(72 + 88, 236 + 20);
		advance(3.5f);
		return MainGameLogic.sharedMainGameLogic();
	}

	/** Puts rows (top row 7 first; digit = type, letter a-h = special cube) on the board and draws it as a loaded game does. */
	protected void setBoard(String... rows) {
		MainGameLogic g = MainGameLogic.sharedMainGameLogic();
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++) {
				char ch = rows[7 - r].charAt(c);
				g.MapGridArray[r][c] = ch >= 'a' ? 100 + ch - 'a' : ch - '0';
			}
		g.IsCubeMoving = true;
		g.mainGameLayer.DrawMap(false);
		advance(0.1f);
	}
}
