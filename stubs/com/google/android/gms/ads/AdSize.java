/* Stand-in for the AdMob SDK's AdSize, which can't be had here: only the constant the app uses, with its size. */
package com.google.android.gms.ads;

import android.util.DisplayMetrics;

public final class AdSize {

    /** As wide as the screen, and 32, 50 or 90dp high as the screen is up to 400dp, up to 720dp or more high. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }

    /**
     * Package-private and taking DisplayMetrics, where AdMob's public getWidthInPixels and
     * getHeightInPixels take a Context.
     */
    int getWidthInPixels(DisplayMetrics metrics) {
        return metrics.widthPixels;
    }

    int getHeightInPixels(DisplayMetrics metrics) {
        float screenHeight = metrics.heightPixels / metrics.density;
        int height = screenHeight <= 400 ? 32 : screenHeight <= 720 ? 50 : 90;
        return Math.round(height * metrics.density);
    }
}
