package com.dalnonix.findtheword;

import android.support.v4.view.ViewPager;

import com.dalnonix.findtheword.bobj.Category;

class CategoryPageChangeListener implements ViewPager.OnPageChangeListener {

    final BasicGameActivity activity;

    CategoryPageChangeListener(BasicGameActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Saves the word typed on the old page, then loads the new page's saved word into the field.
     */
    @Override
    public void onPageSelected(final int position) {

        // If last page is reached
        if (position == activity.categories.size() - 1) activity.lastPageReached = true;

        // Save the current page's word
        final String word = activity.wordEditText.getText().toString().trim();

        // Update dots view
        activity.dotsView.selectPoint(position);

        // Store word to category's word field
        activity.categories.get(activity.currentPage).setWord(word);

        // Set text of edit text to match next category words
        activity.wordEditText.setText(activity.categories.get(position).getWord());

        // Set current page to new page when slide finishes
        activity.currentPage = activity.viewPager.getCurrentItem();

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
