/*
 * Places known boards with setBoard, then checks the hint pulse, a hint earned by score, and the
 * no-move path with its shake. A pulsing cube is read from its sprite scale: above 1.3 while
 * pulsing, exactly 1 when still. Shaking is simulated by sending accelerometer events to the
 * shadow sensor manager's listeners.
 */
package com.fenbenia.glowjewelediDream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The hints button, hints earned by score, the Shake message and shaking. */
public class HintsShakeTest extends GameTestBase {

	@Test
	public void hintsButtonPulsesTheMoveAndScoreEarnsOne() {
		MainGameLogic g = startArcade();
		MainGameLayer game = g.mainGameLayer;
		setBoard(SwapTest.ONE_MOVE);
		g.Score = 0;
		// Using a hint spends one, taking Hints from 3 to 2.
		tap(225 + 47, 432 + 22);
		advance(0.4f);
		assertEquals(2, g.Hints);
		assertEquals("2", game.lblHints.getString());
		// The 5s at (0,0), (0,1) and (0,3) pulse; (0,2) does not.
		assertTrue(game.imgCube[0][0].getScale() > 1.3f && game.imgCube[0][1].getScale() > 1.3f && game.imgCube[0][3].getScale() > 1.3f);
		assertEquals(1f, game.imgCube[0][2].getScale(), 0);
		advance(2f);
		// 99990 plus the 30 points of the swap below gives 100020; crossing 100000 raises Hints
		// from 2 back to 3.
		g.Score = 99990;
		// Two taps on neighbouring cells make the swap that completes the line.
		tap(101, 400);
		tap(141, 400);
		advance(0.3f);
		assertEquals(100020, g.Score);
		assertEquals(3, g.Hints);
	}

	@Test
	public void hintForASquarePulsesItsCells() {
		MainGameLogic g = startArcade();
		MainGameLayer game = g.mainGameLayer;
		// 5s at (3,3), (3,4), (4,3) and (4,5): (4,5) left makes a square; (0,0) is in no move.
		setBoard("40123401", "23401234", "01234012", "34052540", "12355123", "40123401", "23401234", "01234012");
		tap(225 + 47, 432 + 22);
		advance(0.4f);
		assertTrue(game.imgCube[4][3].getScale() > 1.3f && game.imgCube[4][5].getScale() > 1.3f);
		assertEquals(1f, game.imgCube[0][0].getScale(), 0);
		// GetGridMovable is true for (0,0) even though that cube does not pulse.
		assertTrue(g.GetGridMovable(0, 0));
	}

	@Test
	public void noMoveShowsShakeAndShakingBuildsNewBoard() {
		MainGameLogic g = startArcade();
		MainGameLayer game = g.mainGameLayer;
		g.Score = 0;
		setBoard(BoardRulesTest.NO_MOVE);
		assertTrue(g.NoMoreMove);
		assertTrue(game.imgMsgShake.isVisible());
		assertEquals(100, g.Score); // Level x 100
		ShadowSensorManager sm = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Gravity alone, 9.8 on the y axis.
		sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { 0, 9.8f, 0 }).build());
		assertTrue(game.imgMsgShake.isVisible()); // a device at rest is no shake
		// Adding 25 on the x axis counts as a shake: the message hides and the new board has a
		// move.
		sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { 25, 9.8f, 0 }).build());
		assertFalse(game.imgMsgShake.isVisible());
		assertFalse(g.NoMoreMove);
		assertTrue(g.CheckHaveMove());
	}
}
