/*
 * Backs the stats pager with two StatsFragment pages, indexes 0 and 1. FragmentPagerAdapter calls
 * getItem only when no fragment exists yet for a position, so each page is built once and then
 * reused.
 */
package com.dalnonix.findtheword;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalnonix.findtheword.stats.StatsFragment;

public class StatsPagerAdapter extends FragmentPagerAdapter {
	final StatsGameActivity activity;

	public StatsPagerAdapter(StatsGameActivity statsGameActivity, FragmentManager fm) {
		super(fm);
		activity = statsGameActivity;
	}

	@Override
	public Fragment getItem(int index) {
		return StatsFragment.newInstance(index);
	}

	@Override
	public int getCount() {

		return 2;
	}
}
