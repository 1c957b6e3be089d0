/*
 * Checks the game center callbacks of iDreamLogic by reading the messages logged under the "DGC"
 * tag. The test creates a challenge and starts it, then plays Time Attack to time-up through
 * playToTimeUp and matches the logged finish, score and achievement lines. A tournament start then
 * repeats the run. Log entries build up across the whole test, so the last check counts both runs.
 */
package com.fenbenia.glowjewelediDream;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.idreamsky.gamecenter.Contender;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class GameCenterTest extends GameTestBase {

	/**
	 * The whole message must match, so the check fails if any logged field, such as the score,
	 * differs.
	 */
	static boolean logged(String msg) {
		return ShadowLog.getLogsForTag("DGC").stream().anyMatch(l -> l.msg.equals(msg));
	}

	/** Runs the started game until its time is up; returns the result layer shown then. */
	ResultLayer playToTimeUp() {
		advance(1.5f);
		MainGameLogic g = MainGameLogic.sharedMainGameLogic();
		assertTrue(layer() instanceof MainGameLayer);
		assertEquals(AppDef.GameModeType.GameMode_TimeAttack, g.curGameMode);
		// Waits out the ready and go messages, because the start of level 1 sets RemainTime to the
		// full clock and would undo the shortcut below.
		while (!g.isGameProcessing)
			advance(0.5f);
		// A tenth of a second is left, so the half-second advance runs the clock out.
		g.RemainTime = 0.1f;
		advance(0.5f);
		return ((MainGameLayer) layer()).resultLayer;
	}

	/**
	 * The game center is initialised at start; a challenge and a tournament it starts play
	 * Time Attack without Retry and send their result; onChallengeCreate gives its parameters.
	 */
	@Test
	public void challengeAndTournamentFromGameCenter() {
		launchToMenu();
		assertTrue(logged("initialize activity=MainActivity productKey=YOUR_DGC_PRODUCT_KEY"));
		iDreamLogic dl = iDreamLogic.sharediDreamLogic();
		HashMap<String, String> made = dl.onChallengeCreate("172394");
		assertEquals(3, made.size());
		assertTrue(made.get("Expression").matches("\\d{1,2}\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(Integer.parseInt(made.get("value1")) < 10000 && Integer.parseInt(made.get("value2")) < 10000);

		dl.onChallengeStart("172394", new Contender(), made);
		ResultLayer r = playToTimeUp();
		MainGameLogic g = MainGameLogic.sharedMainGameLogic();
		assertTrue(g.isChallenge && !g.isTournament);
		assertTrue(r.isVisible() && r.btnQuit.isVisible() && !r.btnRetry.isVisible());
		// Score is read after the run, so the log must carry the final score; the leaderboard is
		// the same id passed to the challenge callbacks.
		assertTrue(logged("finishChallenge score=" + g.Score));
		assertTrue(logged("reportScore score=" + g.Score + " leaderboard=172394"));
		assertTrue(logged("updateAchievement progress=1.0 achievement=" + AppDef.GetAchievementID(
				AppDef.AwardIndex.AwardIndex_TA_MODE.ordinal())));

		List<Contender> contenders = new ArrayList<Contender>();
		contenders.add(new Contender());
		dl.onTournamentStart("172394", contenders, new HashMap<String, String>());
		r = playToTimeUp();
		assertTrue(g.isChallenge && g.isTournament);
		assertTrue(r.isVisible() && !r.btnRetry.isVisible());
		// One finishChallenge line comes from the challenge run and one from the tournament run.
		assertEquals(2, ShadowLog.getLogsForTag("DGC").stream().filter(l -> l.msg.startsWith("finishChallenge")).count());
	}
}
