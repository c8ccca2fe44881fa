/*
 * End-of-animation callback for the game menu's tab switch. It holds the list layout being
 * collapsed and the one to show, and swaps their visibility only after the slide ends, so both
 * stay in place while it runs. Start and repeat do nothing.
 */
package com.dalnonix.findtheword;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Hands the space over from the collapsed list to the selected one when the tab slide ends.
 */
class TabAnimationListener implements Animation.AnimationListener {
	final GameMenuActivity activity;
	final ViewGroup collapsingLayout;
	final ViewGroup targetLayout;
	
	TabAnimationListener(GameMenuActivity gameMenuActivity, ViewGroup collapsingLayout, ViewGroup targetLayout)
	{
		this.activity  = gameMenuActivity;
		this.collapsingLayout = collapsingLayout;
		this.targetLayout = targetLayout;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE, so the collapsed list gives up its space.
		collapsingLayout.setVisibility(View.GONE);
		// The collapse fills after, so its children would stay shrunk when the list is shown again.
		for(int i = 0; i < collapsingLayout.getChildCount(); i++)
			collapsingLayout.getChildAt(i).clearAnimation();
		targetLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
