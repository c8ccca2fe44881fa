/*
 * Moves the stats pager to the page of the tab the user selects; StatsPageChangeListener does the
 * reverse for swiped pages, so tabs and pages stay in step. Unselecting or reselecting a tab does
 * nothing.
 */
package com.dalnonix.findtheword;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

class StatsTabListener implements ActionBar.TabListener {
	final StatsGameActivity activity;
	StatsTabListener(StatsGameActivity statsGameActivity)
	{
		activity=statsGameActivity;
	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		activity.statsPager.setCurrentItem(tab.getPosition());

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {


	}

}
