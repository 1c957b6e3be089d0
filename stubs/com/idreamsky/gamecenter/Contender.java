/*
 * Stand-in for the game center's contender: the opponent of a challenge or tournament.
 */
package com.idreamsky.gamecenter;

public class Contender {
}
