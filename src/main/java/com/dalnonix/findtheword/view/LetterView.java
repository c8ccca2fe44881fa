/*
 * A square, bold, black letter tile sized from the screen width, with a letter background and its
 * text centred.
 */
package com.dalnonix.findtheword.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.dalnonix.findtheword.R;

public class LetterView extends TextView {
    public LetterView(Context context) {
        super(context);
        init(context);
    }

    public LetterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public LetterView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    private void init(Context context) {
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        // A fifth of the screen width in pixels. On a 1080 px wide screen each tile is 216 px and
        // the text 108 px.
        int letterSize = deviceWidth/5;
        // Without font padding, the glyph is centred on its own height rather than on the font's
        // extra spacing.
        setIncludeFontPadding(false);
        setWidth(letterSize);
        setHeight(letterSize);
        setBackgroundResource(R.drawable.bg_letter_big);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, letterSize/2);
        setTypeface(null, Typeface.BOLD);
        setTextColor(Color.BLACK);
    }
}
