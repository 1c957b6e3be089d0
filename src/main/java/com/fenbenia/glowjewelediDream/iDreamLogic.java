/*
 * Connects the game to the DGC game-center library through one shared instance that initialises
 * DGC and registers itself as the delegate. It offers calls to show the dashboard and
 * leaderboards, report scores, unlock achievements and finish challenges. As the delegate, it
 * fills in random parameters when a challenge is created. When a challenge or tournament starts,
 * it puts the shared MainGameLogic into time-attack mode, sets its challenge and tournament flags,
 * starts a new game and switches to the main game scene.
 */
package com.fenbenia.glowjewelediDream;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;

import com.idreamsky.gamecenter.Contender;
import com.idreamsky.gamecenter.DGC;
import com.idreamsky.gamecenter.DGCDelegate;
import com.idreamsky.gamecenter.DGCSettings;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class iDreamLogic extends DGCDelegate {
	
	
	/**
	 * Lazily creates the shared instance under a class lock; the constructor is public, so other
	 * instances can still be made.
	 */
	static public iDreamLogic sharediDreamLogic() {
        synchronized(iDreamLogic.class)  {
            if (_sharediDreamLogic == null)  {
                _sharediDreamLogic = new iDreamLogic();
            }
            return _sharediDreamLogic;
        }
    }
	
	
	private static iDreamLogic _sharediDreamLogic = null;
	
	private String kDGCProductKey;
	private String kDGCProductSecret;
	private String kDGCDisplayName;	
	private String kDGCShortDisplayName;
	
	public iDreamLogic()
	{
		kDGCProductKey = "YOUR_DGC_PRODUCT_KEY";
		kDGCProductSecret = "YOUR_DGC_PRODUCT_SECRET";
		kDGCDisplayName = "Glow Jeweled";
		kDGCShortDisplayName = "GlowJeweled";
	}
	
	/**
	 * This is the only shown place where DGC is initialised and this object is registered as its
	 * delegate.
	 */
	public void initializeDream(Activity activity)
	{
		DGCSettings settings = new DGCSettings(kDGCProductKey,
                kDGCProductSecret);
        DGC.initialize(activity, settings, this);
	}
	
	public void launchDashboard()
	{
		DGC.showDashboard();
	}
	
	public void launchDashboardWithLeaderboard(String strIdentifier)
	{
		DGC.showLeaderboard(strIdentifier);
	}
	
	public void launchDashboardWithLeaderboardList()
	{
		DGC.showLeaderboards();
	}
	
	public void sumbitHighScore(int score, String identifier)
	{
		DGC.reportScore(score, identifier);
	}
	
    /**
     * Unlocking is sent as an achievement update with the value 1.0f.
     */
    void unlockAchievement(String identifier) {
        DGC.updateAchievement(1.0f,identifier);
    }

	
	
	
	
	
	
	
	
	
	
	@Override
	public HashMap<String, String> onChallengeCreate(String identifier)
	{
		super.onChallengeCreate(identifier);
		Random random = new Random();
		HashMap<String, String> challengeParams = new HashMap<String, String>();
		Random expressionRandom = new Random();
		// A number from 0 to 99 joined directly to the current time formatted yyyy-MM-dd hh:mm:ss,
		// with no separator between them.
		challengeParams.put("Expression", "" + expressionRandom.nextInt(100)+DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date()));
		// value1 and value2 are each drawn independently from 0 to 9999.
		challengeParams.put("value1", String.valueOf(random.nextInt(10000)));
		challengeParams.put("value2", String.valueOf(random.nextInt(10000)));


		return challengeParams;

	}

	@Override
	public void onDashboardAppear()
	{
		super.onDashboardAppear();
	}

	@Override
	public void onChallengeStart(String identifier, Contender opponent,
			HashMap<String, String> param)
	{
		super.onChallengeStart(identifier, opponent, param);

		// The mode and flags are set before NewGame so the new game starts with them, and the
		// scene is switched last.
		MainGameLogic.sharedMainGameLogic().curGameMode = AppDef.GameModeType.GameMode_TimeAttack;
		MainGameLogic.sharedMainGameLogic().isChallenge = true;
		MainGameLogic.sharedMainGameLogic().isTournament = false;
		MainGameLogic.sharedMainGameLogic().NewGame();
		GameController.sharedGameController().replaceScene(GameController.SceneType.MainGameSceneType);
		
	}
	
	private void startActivity(Intent intent) {
    }

	
	/**
	 * Does the same as onChallengeStart but marks the game as a tournament, and does not call the
	 * superclass.
	 */
	public void onTournamentStart(String indentifier, List<Contender> contenders, HashMap<String, String> params)
    {
		MainGameLogic.sharedMainGameLogic().curGameMode = AppDef.GameModeType.GameMode_TimeAttack;
		MainGameLogic.sharedMainGameLogic().isChallenge = true;
		MainGameLogic.sharedMainGameLogic().isTournament = true;
		MainGameLogic.sharedMainGameLogic().NewGame();
		GameController.sharedGameController().replaceScene(GameController.SceneType.MainGameSceneType);
		
		

    }
    



	public void sendChallengeResult(int score)
	{
		DGC.finishChallenge(score);
	}
	
	/**
	 * Tournament scores are also reported through finishChallenge, just as challenge scores are.
	 */
	public void sendTournamentResult(int score)
	{
		DGC.finishChallenge(score);
	}
	
	public void showTournaments()
	{
		
	}
}
