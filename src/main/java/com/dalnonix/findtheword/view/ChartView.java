/*
 * Draws a small line chart with two axes, four value labels on the Y axis and one label per data
 * entry on the X axis. A line joins the values, with a dot on each. Callers pass the entries with
 * setData and choose the scale with setMulti; onDraw reads both and lays everything out from the
 * measured size. In multi mode the Y axis runs to 25 with labels 5, 10, 15 and 20. Otherwise it
 * runs to 15000 with labels 3k, 6k, 9k and 12k.
 */
package com.dalnonix.findtheword.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.dalnonix.findtheword.R;
import com.dalnonix.findtheword.data.DisplayUtils;
import com.dalnonix.findtheword.data.Pair;

import java.util.ArrayList;

public class ChartView extends View {
    private Paint axisPaint, textPaint, linePaint, pointPaint;
    /**
     * Labels and values are read out as two arrays and paired by position.
     */
    private Pair<String, Integer> data;
    private PointF origin;
    /**
     * Six reusable points, one per data entry, refilled on each draw.
     */
    private ArrayList<PointF> points;
    private boolean multi;

    public ChartView(Context context) {
        super(context);
        init();
    }

    public ChartView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public ChartView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }

    /**
     * Uses 200 px when the parent sets no limit and at most 200 px under an AT_MOST limit; an
     * exact size is used as given. measureHeight does the same with 100.
     */
    private int measureWidth(int measureSpec) {
        int result = 200;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if(specMode == MeasureSpec.AT_MOST) {
            result = Math.min(200, specSize);
        } else if(specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    private void init() {
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(Color.BLACK);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#FFAD2C"));
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2));
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(Color.parseColor("#0E6F9E"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        data = new Pair<String, Integer>();
        // Layout previews take a 12 sp size worked out from the display density instead of the app
        // dimension.
        if(isInEditMode()) {
            textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        } else {
            textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chartFontSize));
        }
        origin = new PointF();
        points = new ArrayList<PointF>();
        for(int i = 0; i < 6; i++) {
            points.add(new PointF());
        }
    }

    private int measureHeight(int measureSpec) {
        int result = 100;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if(specMode == MeasureSpec.AT_MOST) {
            result = Math.min(100, specSize);
        } else if(specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Integer[] values = data.values().toArray(new Integer[data.values().size()]);
        String[] labels = data.keySet().toArray(new String[data.keySet().size()]);
        // The width of the label 15k is the unit for the margins, which leave room for labels left
        // of the Y axis and below the X axis.
        float pHeight = textPaint.measureText("15k");
        int xAxisSubdivisions = 8;
        float yAxisMax = multi ? 25 : 15000;
        float xAxisMargin = 3 * pHeight / 2;

        float yAxisSize = getMeasuredHeight() - xAxisMargin;
        float xAxisSize = getMeasuredWidth() - xAxisMargin;
        // Pixels per unit of value. With a 200 px tall axis and the 15000 maximum, a value of 3000
        // sits 40 px above the X axis.
        float ratio = (yAxisSize / yAxisMax);

        origin.set(xAxisMargin, getMeasuredHeight() - xAxisMargin);

        // Draw Y axis
        canvas.drawLine(origin.x, 0, origin.x, getMeasuredHeight(), axisPaint);
        // Draw X axis
        canvas.drawLine(0, origin.y, getMeasuredWidth(), origin.y, axisPaint);

        float xstart = origin.x - pHeight/3;
        // Draws labels 1 to 4 at fifths of the axis height, right-aligned just left of the axis.
        // The height of the first character centres each label vertically. For example, 12k sits
        // four fifths up, the same height a value of 12000 reaches.
        for(int i = 1; i < xAxisSubdivisions-3; i++) {
            String s = multi ? String.valueOf(i * 5) : String.valueOf(i * 3) + "k";
            Rect bounds = new Rect();
            textPaint.getTextBounds(s, 0, 1, bounds);
            canvas.drawText(s, xstart - textPaint.measureText(s),  yAxisSize - i * yAxisSize/(xAxisSubdivisions-3)+bounds.height()/2.0F, textPaint);
        }

        // The X axis is split into seven steps, and entry i sits at step i+1.
        float xEsp = xAxisSize/(xAxisSubdivisions-1);
        for(int i = 1; i < labels.length + 1; i++) {
            canvas.drawText(labels[i-1], origin.x + i* xEsp - textPaint.measureText(labels[i-1])/2, origin.y + pHeight, textPaint);
        }

        int count = 1;
        for(int i = 0; i < data.size(); i++) {
            PointF p = this.points.get(i);
            // Canvas Y grows downward, so the scaled value is subtracted from the X axis position.
            p.set(origin.x +( count * xEsp), origin.y - (values[i] * ratio));
            if(i > 0) {
                PointF previous = this.points.get(i-1);
                canvas.drawLine(previous.x, previous.y, p.x, p.y, linePaint);
            }
            count++;
        }
        // Dots are drawn in a second pass so they sit on top of every line segment.
        for(int i = 0; i < data.size(); i++) {
            PointF p = this.points.get(i);
            canvas.drawCircle(p.x, p.y, DisplayUtils.dpToPx(getContext(), 4), pointPaint);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = measureHeight(heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setData(Pair<String, Integer> data) {
        this.data = data;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }
}
