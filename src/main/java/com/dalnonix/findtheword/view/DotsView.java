/*
 * Shows a row of dot images and a cursor image that slides to whichever dot is selected.
 * setPointNumber rebuilds the row with the first dot active and registers a DotsLayoutListener,
 * which centres the cursor on that dot after layout. selectPoint then animates the cursor from its
 * current offset to the new dot and dims the old dot at once. A DotsAnimationListener lights the
 * new dot when the slide ends. The cursor, the dot row and the active drawable are package-visible
 * because those two listeners read them.
 */
package com.dalnonix.findtheword.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnonix.findtheword.R;

public class DotsView extends LinearLayout {

    private int currentIndex;
    /**
     * How far the cursor has been translated from its laid-out position, kept so the next
     * animation starts where the last one ended.
     */
    private float cursorOffset;
    ImageView cursor;
    LinearLayout pointsContainer;
    Drawable activePointDrawable;
    private Drawable inactivePointDrawable;
    private Context context;

    public DotsView(Context context) {
        super(context);
        init(context);
    }

    public DotsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void addLayoutListener() {
        this.getViewTreeObserver().addOnGlobalLayoutListener(new DotsLayoutListener(this));
    }

    private void init(Context context) {
        this.context = context;
        currentIndex = 0;
        cursorOffset = 0;
        inactivePointDrawable = ContextCompat.getDrawable(context, R.drawable.basic_game_point);
        activePointDrawable = ContextCompat.getDrawable(context, R.drawable.basic_game_active_point);
        cursor = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        cursor.setLayoutParams(layoutParams);
        cursor.setImageResource(R.drawable.cursor);
        this.addView(cursor);

        // create points container
        pointsContainer = new LinearLayout(context);
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        containerLayoutParams.topMargin = dpToPx(5);
        pointsContainer.setLayoutParams(containerLayoutParams);
        pointsContainer.setOrientation(LinearLayout.HORIZONTAL);
        pointsContainer.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        this.addView(pointsContainer);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    final void removeLayoutListener(final ViewTreeObserver observer, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeGlobalOnLayoutListener(listener);
        } else {
            observer.removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Rounds up, so 5 dp at density 1.5 gives 8 px rather than 7.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) Math.ceil(dp * displayMetrics.density);
    }

    /**
     * Both the current index and the new index must name existing dots. The target is the cursor
     * left that centres it on the new dot, and the animation works in offsets from the cursor's
     * laid-out left. Example: a dot at left 100 and width 20 with a cursor 10 wide gives 105. With
     * the cursor laid out at 45, the slide ends at 60, which becomes cursorOffset.
     */
    public void selectPoint(int index) {
        ImageView currentPoint = (ImageView) pointsContainer.getChildAt(currentIndex);
        ImageView newPoint = (ImageView) pointsContainer.getChildAt(index);

        int newCursorMarginLeft = (newPoint.getLeft() + newPoint.getWidth()/2) - cursor.getWidth()/2;
        TranslateAnimation translateAnimation = new TranslateAnimation(
                cursorOffset,
                newCursorMarginLeft - cursor.getLeft(),
                0, 0
        );
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setDuration(500);
        // Keeps the cursor drawn at the end position without changing its layout, so the offset
        // stays in force until the animation is cleared.
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new DotsAnimationListener(this, newPoint));
        cursor.startAnimation(translateAnimation);

        currentPoint.setImageDrawable(inactivePointDrawable);
        cursorOffset = newCursorMarginLeft - cursor.getLeft();
        currentIndex = index;
    }

    public void setPointNumber(int number) {
        pointsContainer.removeAllViews();
        // The rebuilt row starts again at its first dot, with the cursor back in its laid-out place.
        currentIndex = 0;
        cursorOffset = 0;
        // Drops the kept translation so the cursor is drawn at its laid-out place again, matching
        // the zero offset.
        cursor.clearAnimation();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // One LayoutParams object is shared by every dot and gives each a 4 dp gap on its right.
        layoutParams.rightMargin = dpToPx(4);
        for(int i = 0; i < number; i++) {
            ImageView dot = new ImageView(context);
            if(i == 0) {
                dot.setImageDrawable(activePointDrawable);
            } else {
                dot.setImageDrawable(inactivePointDrawable);
            }
            dot.setLayoutParams(layoutParams);
            pointsContainer.addView(dot);
        }

        // The new dots have no position yet, so centring the cursor waits for the next layout
        // pass.
        addLayoutListener();
    }
}
