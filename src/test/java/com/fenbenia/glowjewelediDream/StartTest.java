/*
 * Launches MainActivity under Robolectric and steps simulated time to check that the splash scene
 * gives way to the main menu, and that a tap on the menu then opens the options scene.
 */
package com.fenbenia.glowjewelediDream;

import static org.junit.Assert.*;

import org.cocos2d.nodes.Director;
import org.junit.Test;

public class StartTest extends GameTestBase {

	@Test
	public void splashThenMainMenu() {
		controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		assertTrue(Director.sharedDirector().getRunningScene() instanceof LoadDefaultScene);
		advance(0.4f);
		// The splash is still running at 0.4 s; the menu is expected only by 2.4 s.
		assertTrue(Director.sharedDirector().getRunningScene() instanceof LoadDefaultScene);
		advance(2f);
		assertTrue(Director.sharedDirector().getRunningScene() instanceof MainMenuScene);
		// Options opens from the menu through the engine's touch dispatch.
		tap(16 + 50, 365 + 15);
		advance(2f);
		assertTrue(Director.sharedDirector().getRunningScene() instanceof OptionScene);
	}
}
