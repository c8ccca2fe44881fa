package com.dalnonix.findtheword;

import android.support.v4.view.ViewPager;

class StatsPageChangeListener implements ViewPager.OnPageChangeListener {
	final StatsGameActivity activity;

	
	StatsPageChangeListener(StatsGameActivity statsGameActivity)
	{
		this.activity  = statsGameActivity;
	}
	@Override
	public void onPageSelected(int position) {
		
		// Passes the new page position on through getSupportActionBar().setSelectedNavigationItem
		// each time a page is selected.
		activity.getSupportActionBar().setSelectedNavigationItem(position);

	}

 	@Override
 	public void onPageScrolled(int position, float positionOffset,      int positionOffsetPixels) {
 		
 	}
 	@Override
 	public void onPageScrollStateChanged(int state) {
 		
 	}

}
