/*
 * Seeds solo and multiplayer stats in shared preferences and opens StatsGameActivity through
 * AppRunner. Its two pages are told apart by the won-games view, which only the multiplayer page
 * has. Each page's texts and the words its chart draws are checked. Last, the action bar tabs and
 * the pager must keep the same selection whichever of them moves.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.dalnonix.findtheword.data.Pair;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 7, the stats screen: each tab shows the stats the end screens saved, with their chart, and
 * the tabs and the pager follow each other.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {

	/** Saves stats under the keys EndGameActivity (solo) and ResultActivity (multiplayer) write. */
	private static void save(String file, int played, int best, String day, int won, int lost) {
		// The chart map holds one day whose value is the best score, and it is stored as Gson JSON
		// under statsLinkedHashMap.
		Pair<String, Integer> chart = new Pair<>();
		chart.put(day, best);
		// commit, not apply, writes before it returns, so the activity this test starts next reads
		// these values.
		RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).edit()
				.putInt("playedGames", played).putInt("bestScore", best).putString("bestTime", "40s")
				.putInt("wonGames", won).putInt("lostGames", lost)
				.putString("statsLinkedHashMap", new Gson().toJson(chart)).commit();
	}

	/** The texts the page's chart draws. */
	private static String chart(View page) {
		View chart = page.findViewById(R.id.statsChartView);
		chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		// The view is measured at 400 by 300 and drawn on a bitmap canvas; Robolectric's shadow
		// canvas records each text drawn, and only those texts are read back.
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			// Each text is followed by a space, so a check such as "20 " matches a whole text and
			// not the start of "200".
			texts.append(shadowOf(canvas).getDrawnTextEvent(i).text).append(' ');
		}
		return texts.toString();
	}

	@Test
	public void bothTabsShowTheSavedStatsAndFollowThePager() {
		save("MySoloStats", 3, 4500, "5/4", 0, 0);
		save("MyMultiStats", 7, 18, "6/4", 4, 3);
		StatsGameActivity stats = (StatsGameActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(),
				StatsGameActivity.class));
		View solo = null;
		View multi = null;
		// Both pages must already have views here, since each fragment's view is used without a
		// null check.
		for (Fragment fragment : stats.getSupportFragmentManager().getFragments()) {
			View page = fragment.getView();
			if (page.findViewById(R.id.scoreWonGamesTextView) != null) {
				multi = page;
			} else {
				solo = page;
			}
		}
		assertEquals("3", AppRunner.text(solo, R.id.scorePlayedGamesTextView));
		assertEquals("4500", AppRunner.text(solo, R.id.scoreBestScoreTextView));
		assertEquals("40s", AppRunner.text(solo, R.id.scoreBestTimeTextView));
		// Besides its day key, each chart must draw one more text: 12k for the solo best of 4500,
		// and 20 for the multiplayer best of 18.
		assertTrue(chart(solo).contains("5/4") && chart(solo).contains("12k"));
		assertEquals("7", AppRunner.text(multi, R.id.scorePlayedGamesTextView));
		assertEquals("18", AppRunner.text(multi, R.id.scoreBestScoreTextView));
		assertEquals("4", AppRunner.text(multi, R.id.scoreWonGamesTextView));
		assertEquals("3", AppRunner.text(multi, R.id.scoreLostGamesTextView));
		assertTrue(chart(multi).contains("6/4") && chart(multi).contains("20 "));

		// Selecting tab 1 must move the pager, and moving the pager back must select tab 0, so the
		// link has to work both ways.
		ActionBar bar = stats.getSupportActionBar();
		assertEquals(2, bar.getTabCount());
		bar.selectTab(bar.getTabAt(1));
		assertEquals(1, stats.statsPager.getCurrentItem());
		stats.statsPager.setCurrentItem(0);
		assertEquals(0, bar.getSelectedNavigationIndex());
	}
}
