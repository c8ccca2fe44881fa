/*
 * Advances the category pager one page with animation, wrapping from the last page to the first;
 * with five categories, page 4 goes to 0.
 */
package com.dalnonix.findtheword;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
	final PracticeGameActivity activity;

	
	NextPageClickListener(PracticeGameActivity practiceGameActivity)
	{
		this.activity  = practiceGameActivity;
	}
	@Override
	public void onClick(View v) {
		if(activity.viewPager.getCurrentItem() == activity.categories.size()-1)
			activity.viewPager.setCurrentItem(0, true);
		else
			activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem()+1, true);

	}

}
