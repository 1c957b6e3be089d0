/*
 * Stand-in for the game center's delegate: the callbacks the game overrides, doing nothing here.
 */
package com.idreamsky.gamecenter;

import java.util.HashMap;

public class DGCDelegate {
	public HashMap<String, String> onChallengeCreate(String identifier) {
		return new HashMap<String, String>();
	}

	public void onDashboardAppear() {
	}

	public void onChallengeStart(String identifier, Contender opponent, HashMap<String, String> params) {
	}
}
