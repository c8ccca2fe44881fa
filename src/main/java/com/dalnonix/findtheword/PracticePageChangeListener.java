/*
 * Keeps the practice screen in step with the pager: on each page change it saves the typed word
 * into the category being left, loads the new category's word and letter, moves the dots and
 * records the new index.
 */
package com.dalnonix.findtheword;

import android.support.v4.view.ViewPager;

class PracticePageChangeListener implements ViewPager.OnPageChangeListener {
	final PracticeGameActivity activity;

	
	PracticePageChangeListener(PracticeGameActivity practiceGameActivity)
	{
		this.activity  = practiceGameActivity;
	}
	@Override
	public void onPageSelected(int position) {
		// Reaching the last page sets lastPageReached, after which NextOrFinishClickListener shows
		// the submit dialog.
		if(position == activity.categories.size()-1)
			activity.lastPageReached = true;
		// Read before wordInput is overwritten below, while it still holds the word for the page
		// being left.
		String wordAttempt = activity.wordInput.getText().toString().trim();
		activity.dotsView.selectPoint(position);
		// set category word
		activity.categories.get(activity.currentIndex).setWord(wordAttempt);
		activity.wordInput.setText(activity.categories.get(position).getWord());
		// letters needs at least one character per category, since position indexes it directly.
		activity.bigLetterView.setText(String.valueOf(activity.letters.charAt(position)));
		activity.currentIndex = activity.viewPager.getCurrentItem();	

	}
	
 	@Override
 	public void onPageScrolled(int position, float positionOffset,      int positionOffsetPixels) {
 		
 	}
 	@Override
 	public void onPageScrollStateChanged(int state) {
 		
 	}

}
