/*
 * A layout that can be checked as one item. It exposes its checked state to its background
 * drawables and passes the state on to any checkable direct children.
 */
package com.dalnonix.findtheword.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLayout extends LinearLayout implements Checkable {

    private Context context;
    private boolean checked;
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    public CheckableLayout(Context context) {
        super(context);
        setContext(context);
    }

    public CheckableLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so the checked state can be merged into the array without
        // overflowing it.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Acts only on a real change; the drawable state is refreshed and each checkable child is
        // set to match.
        if(this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();

            for(int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if(v instanceof Checkable) {
                    ((Checkable) v).setChecked(checked);
                }
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
