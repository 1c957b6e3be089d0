package com.fenbenia.glowjewelediDream;

import static org.junit.Assert.*;

import org.junit.Test;

/** The board rules through MainGameLogic's own methods, on a running Arcade game (level 1, 7 types). */
public class BoardRulesTest extends GameTestBase {

	/** (c + 2r) % 5: no line and no move. */
	static final String[] NO_MOVE = { "40123401", "23401234", "01234012", "34012340", "12340123", "40123401", "23401234", "01234012" };

	MainGameLogic g;

	/** The NO_MOVE board with the given cells (row, column, type), not drawn. */
	void board(int... cells) {
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++)
				g.MapGridArray[r][c] = (c + 2 * r) % 5;
		for (int i = 0; i < cells.length; i += 3)
			g.MapGridArray[cells[i]][cells[i + 1]] = cells[i + 2];
	}

	int holes() {
		int n = 0;
		for (int[] row : g.MapGridArray)
			for (int t : row)
				if (t == -1)
					n++;
		return n;
	}

	/** Resolves the matches once (the clock stands still); returns the cells removed. */
	int chain() {
		for (int[] d : g.DestroyCube)
			d[0] = d[1] = -1;
		g.CheckHaveChainWithoutMovement();
		return holes();
	}

	@Test
	public void generatedBoardHasNoLineAndAMove() {
		g = startArcade();
		for (int n = 0; n < 50; n++) {
			g.ResetMap();
			g.GenerateMap();
			assertTrue(g.CheckHaveMove());
			int[][] m = g.MapGridArray;
			for (int r = 0; r < 8; r++)
				for (int c = 0; c < 8; c++) {
					assertTrue(m[r][c] >= 0 && m[r][c] < 7);
					assertFalse(c < 6 && m[r][c] == m[r][c + 1] && m[r][c] == m[r][c + 2]);
					assertFalse(r < 6 && m[r][c] == m[r + 1][c] && m[r][c] == m[r + 2][c]);
				}
		}
	}

	@Test
	public void checkHaveMove() {
		g = startArcade();
		board();
		assertFalse(g.CheckHaveMove());
		board(0, 0, 5, 0, 1, 5, 0, 3, 5); // (0,3) left
		assertTrue(g.CheckHaveMove());
		board(0, 0, 5, 2, 0, 5, 1, 1, 5); // (1,1) left
		assertTrue(g.CheckHaveMove());
		board(4, 4, 102); // a special cube
		assertTrue(g.CheckHaveMove());
	}

	@Test
	public void chainKindsAndComboScore() {
		g = startArcade();
		g.Score = 0;
		g.Combo = 0;
		// Line of 3: kind 0; 3 cells x 10 x Level 1 x Combo 1.
		board(0, 0, 5, 0, 1, 5, 0, 2, 5);
		assertEquals(3, chain());
		assertEquals(0, g.DestroyCube[0][2]);
		assertEquals(30, g.Score);
		// The cascade's next chain at Level 2: Combo 2, 3 x 10 x 2 x 2.
		g.Level = 2;
		board(0, 0, 5, 0, 1, 5, 0, 2, 5);
		assertEquals(3, chain());
		assertEquals(2, g.Combo);
		assertEquals(150, g.Score);
		// Line of 4: kind 1, its row flashes away.
		board(2, 2, 5, 2, 3, 5, 2, 4, 5, 2, 5, 5);
		assertEquals(8, chain());
		assertEquals(1, g.DestroyCube[0][2]);
		assertEquals(-1, g.MapGridArray[2][7]);
		// Down, its column.
		board(0, 6, 5, 1, 6, 5, 2, 6, 5, 3, 6, 5);
		assertEquals(8, chain());
		assertEquals(-1, g.MapGridArray[7][6]);
		advance(0.05f); // before the drop: the flashes and the combo label show
		MainGameLayer game = g.mainGameLayer;
		assertTrue(game.imgFlashHorizontal[2].isVisible() && game.imgFlashVertical[6].isVisible() && game.imgCombo.isVisible());
		assertFalse(game.imgFlashHorizontal[0].isVisible());
		// Line of 5 made by moving (3,2): kind 2, its row and the moved cube's column.
		board(3, 0, 5, 3, 1, 5, 3, 2, 5, 3, 3, 5, 3, 4, 5);
		g.SetMovingCube(0, 3, 2);
		assertEquals(15, chain());
		assertEquals(2, g.DestroyCube[0][2]);
		assertEquals(-1, g.MapGridArray[7][2]);
		// Cross of two lines of 3 at (5,5): kind 2, its row and column.
		board(5, 5, 6, 5, 6, 6, 5, 7, 6, 6, 5, 6, 7, 5, 6);
		assertEquals(15, chain());
		assertEquals(2, g.DestroyCube[0][2]);
		assertEquals(-1, g.MapGridArray[0][5]);
		// 2x2 square: kind 3, the square and its ring of 12.
		board(3, 3, 6, 3, 4, 6, 4, 3, 6, 4, 4, 6);
		assertEquals(16, chain());
		assertEquals(3, g.DestroyCube[0][2]);
		assertEquals(-1, g.MapGridArray[2][2]);
		assertEquals(-1, g.MapGridArray[5][5]);
	}

	@Test
	public void dropCubeFillsHolesAndMayBringOneSpecialCube() {
		g = startArcade();
		board(0, 0, -1, 1, 0, -1, 4, 5, -1);
		g.DropCube();
		assertEquals(0, holes());
		// Column 0 fell two rows, column 5 above row 4 one.
		assertEquals(4, g.MapGridArray[0][0]);
		assertEquals(4, g.MapGridArray[5][0]);
		assertEquals(0, g.MapGridArray[4][5]);
		assertEquals(4, g.MapGridArray[6][5]);
		int specials = 0;
		for (int n = 0; n < 200 && specials == 0; n++) {
			g.ResetMap();
			g.DropCube();
			for (int[] row : g.MapGridArray)
				for (int t : row) {
					assertTrue(t >= 0 && t < 7 || t >= 100 && t < 107);
					if (t >= 100)
						specials++;
				}
			assertTrue(specials <= 1);
		}
		assertEquals(1, specials);
	}

	@Test
	public void oneHintPer100000PointsAtMostFive() {
		g = startArcade();
		g.Score = 0;
		g.UpdateScore(99990, true);
		assertEquals(3, g.Hints);
		g.UpdateScore(10, true);
		assertEquals(4, g.Hints);
		g.UpdateScore(250000, true); // 350 000: one hint for the jump
		assertEquals(5, g.Hints);
		assertEquals(300000, g.LastHintsScore);
		g.UpdateScore(100000, true);
		assertEquals(5, g.Hints);
		assertEquals("5", g.mainGameLayer.lblHints.getString());
	}
}
