/*
 * Converts dp to pixels by display density, rounding up: 3 dp at density 1.5 gives ceil(4.5) = 5.
 */
package com.dalnonix.findtheword.data;

import android.content.Context;

public class DisplayUtils {
	
	public static int dpToPx(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)Math.ceil(dp * scale);
	}
}
