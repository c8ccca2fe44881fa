/*
 * Type token for reading a Pair<String, Integer> chart map with Gson; it stores the end-game
 * activity, which nothing here reads.
 */
package com.dalnonix.findtheword;

import com.google.gson.reflect.TypeToken;
import com.dalnonix.findtheword.data.Pair;

/**
 * Subclassing keeps the generic type Pair<String, Integer> so Gson can read it.
 */
class PairTypeToken extends TypeToken<Pair<String, Integer>> {
	final EndGameActivity activity;

	
	PairTypeToken(EndGameActivity endGameActivity)
	{
		this.activity  = endGameActivity;
	}
	
}
