/*
 * A one-shot layout callback that centres the DotsView cursor over the first dot once the dots
 * have been laid out. It then unregisters itself, so later layouts leave the cursor alone.
 */
package com.dalnonix.findtheword.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class DotsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DotsView dotsView;

    DotsLayoutListener(DotsView dotsView) {
        this.dotsView = dotsView;
    }

    @Override
    public void onGlobalLayout() {
        View firstPoint = this.dotsView.pointsContainer.getChildAt(0);
        LinearLayout.LayoutParams cursorLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Reads child 0, so the row must hold at least one dot. Example: a first dot at left 40
        // with width 20 and a cursor 10 wide gives a margin of 40 + 10 - 5 = 45.
        cursorLayoutParams.leftMargin = firstPoint.getLeft() + firstPoint.getWidth()/2 - this.dotsView.cursor.getWidth()/2;
        this.dotsView.cursor.setLayoutParams(cursorLayoutParams);
        this.dotsView.removeLayoutListener(this.dotsView.getViewTreeObserver(), this);
    }
}
