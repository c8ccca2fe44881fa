package com.dalnonix.findtheword;

import com.dalnonix.findtheword.bobj.Player;

import java.util.Comparator;

class PlayerScoreComparator implements Comparator {

	/**
	 * Sorts players by descending score, parsed from getScore. For example 120 against 80
	 * gives -1, so 120 comes first.
	 */
	public int compareScores(Player a, Player b) {
	
		// Integer.valueOf throws NumberFormatException if the text is not a decimal integer.
		int aScore = Integer.valueOf(a.getScore());
		int bScore = Integer.valueOf(b.getScore());
		return aScore > bScore ? -1 : aScore < bScore ? 1 : 0;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareScores((Player)lhs, (Player)rhs);
	}

}
