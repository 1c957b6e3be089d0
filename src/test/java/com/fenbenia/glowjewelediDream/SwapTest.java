package com.fenbenia.glowjewelediDream;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import org.junit.Test;

import com.fenbenia.framework.ExtensionCommon;

/** On the game screen: swaps by swipe and taps, and the special cube. Cell centre: x = Column*40+21, y = 400-Row*40. */
public class SwapTest extends GameTestBase {

	/** (c + 2r) % 5 has no line and no move; the 5s in row 0 leave one move: (0,3) left. */
	static final String[] ONE_MOVE = { "40123401", "23401234", "01234012", "34012340", "12340123", "40123401", "23401234", "55253012" };

	@Test
	public void swipeWithoutLineGoesBackAndTapSwapMatches() {
		MainGameLogic g = startArcade();
		MainGameLayer game = g.mainGameLayer;
		setBoard(ONE_MOVE);
		g.Score = 0;
		g.TargetCount[5] = 5;
		int twos = g.TargetCount[2];
		// A swipe right from (3,3) makes no line: the cube goes to (3,4) and back.
		touch(MotionEvent.ACTION_DOWN, 141, 280);
		touch(MotionEvent.ACTION_UP, 190, 280);
		advance(0.3f);
		assertEquals(181, game.imgCube[3][3].getPositionX(), 8);
		advance(0.4f);
		assertEquals(141, game.imgCube[3][3].getPositionX(), 0);
		assertEquals(4, g.MapGridArray[3][3]);
		assertFalse(g.IsCubeMoving);
		// Taps on (0,2) then (0,3) make 5 5 5.
		g.RemainTime = 50;
		tap(101, 400);
		tap(141, 400);
		advance(0.3f);
		assertEquals(30, g.Score); // 3 cells x 10 x Level 1 x Combo 1
		assertEquals(1, g.Combo);
		assertEquals(2, g.TargetCount[5]);
		assertEquals(twos, g.TargetCount[2]);
		assertEquals(52.5f, g.RemainTime, 0.1f); // 3 s back
		assertEquals(-1, g.MapGridArray[0][1]);
		// Columns 0 to 2 dropped a row and were refilled from the top.
		settleFull(g);
		assertArrayEquals(new int[] { 2, 3, 4, 2, 3, 0, 1, 2 }, g.MapGridArray[0]);
		assertSame(ExtensionCommon.frameStructByKey("Item04Nb")._texture, game.imgCube[0][1]._frameStruct._texture);
	}

	/** Waits for the drops and cascades to end, then checks that no cell is empty. */
	void settleFull(MainGameLogic g) {
		for (int i = 0; i < 20 && g.IsCubeMoving; i++)
			advance(0.5f);
		for (int[] row : g.MapGridArray)
			for (int t : row)
				assertTrue(t >= 0);
	}

	@Test
	public void tapOnSpecialCubeRemovesItsType() {
		MainGameLogic g = startArcade();
		// 13 cubes of type 2; the one at (4,4) is special.
		setBoard("40123401", "23401234", "01234012", "3401c340", "12340123", "40123401", "23401234", "01234012");
		g.Score = 0;
		g.RemainTime = 50;
		g.TargetCount[2] = 20;
		int ones = g.TargetCount[1];
		tap(181, 240);
		assertEquals(130, g.Score); // 13 cells x 10 x Level 1, no combo
		assertEquals(61.9f, g.RemainTime, 0.1f); // 3 s per 3 cells
		assertEquals(7, g.TargetCount[2]); // the special cube counts too
		assertEquals(ones, g.TargetCount[1]);
		for (int[] row : g.MapGridArray)
			for (int t : row)
				assertTrue(t != 2 && t != 102);
		settleFull(g);
	}

	@Test
	public void everySpecialCubeCyclesItsFrames() {
		startArcade();
		// Special cubes at (7,0) and (4,4).
		setBoard("e0123401", "23401234", "01234012", "3401c340", "12340123", "40123401", "23401234", "01234012");
		MainGameLayer game = MainGameLogic.sharedMainGameLogic().mainGameLayer;
		java.util.Set<Object> first = new java.util.HashSet<Object>(), second = new java.util.HashSet<Object>();
		for (int i = 0; i < 10; i++) {
			first.add(game.imgCube[7][0]._frameStruct);
			second.add(game.imgCube[4][4]._frameStruct);
			advance(0.03f);
		}
		assertTrue(first.size() > 2 && second.size() > 2);
	}
}
