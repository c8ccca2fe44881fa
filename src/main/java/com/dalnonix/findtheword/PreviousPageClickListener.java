/*
 * Moves the category pager back one page; from the first page it wraps to the last, but only while
 * validateImage is enabled.
 */
package com.dalnonix.findtheword;

import android.view.View;

class PreviousPageClickListener implements View.OnClickListener {
	final PracticeGameActivity activity;

	
	PreviousPageClickListener(PracticeGameActivity practiceGameActivity)
	{
		this.activity  = practiceGameActivity;
	}
	@Override
	public void onClick(View v) {
		if(activity.viewPager.getCurrentItem() == 0 && activity.validateImage.isEnabled())
			activity.viewPager.setCurrentItem(activity.categories.size()-1, true);
		else
			activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem()-1, true);
		
	}

}
