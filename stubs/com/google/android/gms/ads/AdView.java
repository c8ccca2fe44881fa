/* Stand-in for the AdMob SDK's AdView, which can't be had here: an empty view of its AdSize's size that loads no ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class AdView extends View {

    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Without a size the banner takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (adSize == null) {
            setMeasuredDimension(0, 0);
        } else {
            setMeasuredDimension(adSize.getWidthInPixels(metrics), adSize.getHeightInPixels(metrics));
        }
    }

    /**
     * Loads and checks nothing, where AdMob throws IllegalStateException when the size or ad unit
     * id is unset.
     */
    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
