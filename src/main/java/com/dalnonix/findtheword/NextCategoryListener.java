package com.dalnonix.findtheword;

import android.view.View;

class NextCategoryListener implements View.OnClickListener {

    final BasicGameActivity activity;

    NextCategoryListener(BasicGameActivity _activity) {
        activity = _activity;
    }

    /**
     * Moves the pager one page forward and wraps from the last page to the first.
     */
    @Override
    public void onClick(final View v) {

        // If on last page then go back to the beginning
        if (activity.viewPager.getCurrentItem() == activity.categories.size() - 1) activity.viewPager.setCurrentItem(0, true);

            // Otherwise, go to the next page
        else
            activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() + 1, true);

    }

}
