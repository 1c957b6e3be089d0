/*
 * Stand-in for the game center's settings: the product key and secret given to DGC.initialize
 * (only the key is kept, for the log).
 */
package com.idreamsky.gamecenter;

public class DGCSettings {
	final String productKey;

	public DGCSettings(String productKey, String productSecret) {
		this.productKey = productKey;
	}
}
