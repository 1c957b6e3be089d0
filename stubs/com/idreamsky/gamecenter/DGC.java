/*
 * Stand-in for the game center's service (sign-in, leaderboards, achievements, challenges).
 * No network and no accounts: it keeps the delegate it is given and logs each call with its
 * values under the tag "DGC"; the dashboards only tell the delegate that they appeared.
 */
package com.idreamsky.gamecenter;

import android.app.Activity;
import android.util.Log;

public class DGC {
	static final String TAG = "DGC";

	static DGCDelegate delegate;

	public static void initialize(Activity activity, DGCSettings settings, DGCDelegate aDelegate) {
		delegate = aDelegate;
		Log.i(TAG, "initialize activity=" + activity.getClass().getSimpleName() + " productKey=" + settings.productKey);
	}

	public static void showDashboard() {
		Log.i(TAG, "showDashboard");
		delegate.onDashboardAppear();
	}

	public static void showLeaderboard(String leaderboardId) {
		Log.i(TAG, "showLeaderboard leaderboard=" + leaderboardId);
		delegate.onDashboardAppear();
	}

	public static void showLeaderboards() {
		Log.i(TAG, "showLeaderboards");
		delegate.onDashboardAppear();
	}

	public static void reportScore(int score, String leaderboardId) {
		Log.i(TAG, "reportScore score=" + score + " leaderboard=" + leaderboardId);
	}

	public static void updateAchievement(float progress, String achievementId) {
		Log.i(TAG, "updateAchievement progress=" + progress + " achievement=" + achievementId);
	}

	public static void finishChallenge(int score) {
		Log.i(TAG, "finishChallenge score=" + score);
	}
}
