/*
 * Tab button handler in the game menu. It finds the clicked and the selected tab by their index in
 * the fixed button order. It then asks the activity to animate the buttons between them, passing
 * the list to show, the list to hide and a direction.
 */
package com.dalnonix.findtheword;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Arrays;

/**
 * Accordion of the three tabs (current, pending, finished): each list sits under its button and
 * only the selected one is shown.
 */
class TabClickListener implements View.OnClickListener {
	final GameMenuActivity activity;
	
	TabClickListener(GameMenuActivity gameMenuActivity)
	{
		this.activity  = gameMenuActivity;
	}
	@Override
	public void onClick(View v) {
		Button[] buttons = {activity.currentGameButton, activity.pendingGameButton, activity.finishedGameButton};
		LinearLayout[] layouts = {activity.currentGameLayout, activity.pendingGameLayout, activity.finishedGameLayout};
		int selected = Arrays.asList(buttons).indexOf(activity.selectedTabButton);
		int clicked = Arrays.asList(buttons).indexOf(v);
		// Clicking the open tab does nothing. For example, selected 0 and clicked 2 moves buttons
		// 1 and 2 up with -1, while selected 2 and clicked 1 moves only button 2 down with 1.
		if(clicked == selected)
			return;
		// A tab further down slides the buttons between the two up; one further up slides them down.
		if(clicked > selected)
			activity.animateTab(buttons[selected+1], clicked-selected == 2 ? buttons[selected+2] : null,
					layouts[clicked], layouts[selected], -1);
		else
			activity.animateTab(buttons[clicked+1], selected-clicked == 2 ? buttons[clicked+2] : null,
					layouts[clicked], layouts[selected], 1);
		activity.selectedTabButton = buttons[clicked];
	}

}
