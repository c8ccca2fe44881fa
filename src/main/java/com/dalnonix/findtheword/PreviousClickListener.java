/*
 * Back-arrow handler for the game screen's category pager. The page count is taken from the size
 * of the activity's category list, so with 5 categories a click on page 0 jumps to page 4. Each
 * move is smooth-scrolled.
 */
package com.dalnonix.findtheword;

import android.view.View;

class PreviousClickListener implements View.OnClickListener {

    final BasicGameActivity activity;

    PreviousClickListener(BasicGameActivity _activity) {
        activity = _activity;
    }

    /**
     * Moves the pager one page back and wraps from the first page to the last.
     */
    @Override
    public void onClick(final View v) {

        // If on first page then go to the last one
        if (activity.viewPager.getCurrentItem() == 0)
            activity.viewPager.setCurrentItem(activity.categories.size() - 1, true);

            // Otherwise, go to the previous page
        else
            activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() - 1, true);

    }

}
