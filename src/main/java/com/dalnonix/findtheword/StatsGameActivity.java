/*
 * Stats screen that keeps a view pager and action-bar tabs in step. The pager's page listener and
 * each tab's listener both receive this activity, which exposes the pager through the package
 * field statsPager.
 */
package com.dalnonix.findtheword;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Solo and multiplayer stats, one pager page per action-bar tab.
 */
public class StatsGameActivity extends AppCompatActivity {

	ViewPager statsPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statsgame);

		statsPager = (ViewPager) findViewById(R.id.statsViewPager);
		statsPager.setAdapter(new StatsPagerAdapter(this, getSupportFragmentManager()));
		statsPager.setOnPageChangeListener(new StatsPageChangeListener(this));

		// Tab order must match the pager's pages: 0 solo, 1 multiplayer.
		ActionBar actionBar = getSupportActionBar();
		// getSupportActionBar returns null when the theme has no action bar, so this screen needs
		// a theme that has one.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.addTab(actionBar.newTab().setText(R.string.solo)
				.setTabListener(new StatsTabListener(this)));
		actionBar.addTab(actionBar.newTab().setText(R.string.multiplayer)
				.setTabListener(new StatsTabListener(this)));
	}
}
