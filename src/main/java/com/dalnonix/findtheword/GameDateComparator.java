/*
 * Orders games newest first by getUpdatedAt, as a raw Comparator whose items must be Game objects.
 */
package com.dalnonix.findtheword;

import com.dalnonix.findtheword.bobj.Game;

import java.util.Comparator;
import java.util.Date;

class GameDateComparator implements Comparator {
	final GameMenuActivity activity;

	
	GameDateComparator(GameMenuActivity gameMenuActivity)
	{
		activity = gameMenuActivity;
	}
	
	public int compareDates(Game a, Game b) {
	
		Date aDate = a.getUpdatedAt();
		Date bDate = b.getUpdatedAt();
		// Comparing b to a reverses natural order, so a later a gives a negative result; a null
		// date on either side counts as equal.
		return (aDate != null && bDate != null) ? bDate.compareTo(aDate) : 0;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareDates((Game)lhs, (Game)rhs);
	}

}
