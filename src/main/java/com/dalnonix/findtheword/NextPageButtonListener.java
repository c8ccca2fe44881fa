package com.dalnonix.findtheword;

import android.view.View;

class NextPageButtonListener implements View.OnClickListener {

    final BasicGameActivity activity;

    NextPageButtonListener(BasicGameActivity _activity) {
        activity = _activity;
    }

    /**
     * Advances one page until the last page has been reached once; after that every press opens
     * validation.
     */
    @Override
    public void onClick(final View v) {

        // If the last page was never reached and current page is not the last page
        if (!activity.lastPageReached && activity.viewPager.getCurrentItem() != activity.categories.size() - 1)
            // Move onto next page
            activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() + 1, true);

        else
            // Otherwise, show validation dialog box
            activity.validationDialog.show();

    }

}
