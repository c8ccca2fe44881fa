/*
 * Moves to the next category page, or shows the submit dialog once the end has been reached.
 */
package com.dalnonix.findtheword;

import android.view.View;

class NextOrFinishClickListener implements View.OnClickListener {
	final PracticeGameActivity activity;

	
	NextOrFinishClickListener(PracticeGameActivity practiceGameActivity)
	{
		this.activity  = practiceGameActivity;
	}
	@Override
	public void onClick(View v) {
		// After lastPageReached is set, each click shows the dialog, even from an earlier page.
		if(activity.lastPageReached
				|| activity.viewPager.getCurrentItem() == activity.categories.size()-1)
			activity.submitDialog.show();
		else
			activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem()+1, true);

	}

}
