/*
 * Checks the game menu with no server: the three tabs, the exit prompt on back, the rating and
 * rewarded-video dialogs that depend on how many times the menu has started, and the banner by
 * account kind. Each start clears the first-launch flag and goes through AppRunner. Dialogs are
 * answered through click, which settles the clock after the press so its effects can be checked.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalnonix.findtheword.data.PrefsStore;
import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2, the game menu offline (tabs, exit, rating and rewarded-video prompts), and job 12, its banner ads. */
@RunWith(RobolectricTestRunner.class)
public class GameMenuTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private GameMenuActivity menu() {
		new PrefsStore(app).setFirstLaunch(false);
		return (GameMenuActivity) AppRunner.start(new Intent(app, GameMenuActivity.class));
	}

	/**
	 * Presses one button of the dialog AppRunner reports as showing, which must be an AlertDialog.
	 */
	private void click(int button) {
		((AlertDialog) AppRunner.dialog()).getButton(button).performClick();
		AppRunner.settle(Duration.ZERO);
	}

	/**
	 * True only when a dialog shows and its title is the rating title, so the rewarded-video
	 * prompt does not count.
	 */
	private boolean ratingShown() {
		return AppRunner.dialog() != null && app.getString(R.string.app_rating)
				.equals(shadowOf((AlertDialog) AppRunner.dialog()).getTitle().toString());
	}

	private void assertOpenList(GameMenuActivity menu, LinearLayout open) {
		// Exactly one of the three list layouts is visible; the others must be GONE, not merely
		// INVISIBLE.
		for (LinearLayout list : new LinearLayout[] {menu.currentGameLayout, menu.pendingGameLayout, menu.finishedGameLayout}) {
			assertEquals(list == open ? View.VISIBLE : View.GONE, list.getVisibility());
		}
	}

	@Test
	public void tabsSwitchTheOpenList() {
		GameMenuActivity menu = menu();
		assertOpenList(menu, menu.currentGameLayout);
		menu.pendingGameButton.performClick();
		// One second of settling lets the tab switch finish before visibility is read.
		AppRunner.settle(Duration.ofSeconds(1));
		assertOpenList(menu, menu.pendingGameLayout);
		menu.finishedGameButton.performClick();
		AppRunner.settle(Duration.ofSeconds(1));
		assertOpenList(menu, menu.finishedGameLayout);
		menu.currentGameButton.performClick();
		AppRunner.settle(Duration.ofSeconds(1));
		assertOpenList(menu, menu.currentGameLayout);
	}

	@Test
	public void backAsksBeforeExit() {
		GameMenuActivity menu = menu();
		// Both key down and key up are sent, as a real back press does.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(app.getString(R.string.exit_game), shadowOf((AlertDialog) AppRunner.dialog()).getTitle().toString());
		assertFalse(menu.isFinishing());
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void ratingPromptFromTheEighthLaunchUntilDeclined() {
		// Each menu() call is a new launch; the first seven show no rating prompt and the eighth
		// shows it.
		for (int launch = 1; launch <= 7; launch++) {
			menu();
			assertFalse("launch " + launch, ratingShown());
		}
		menu();
		assertTrue(ratingShown());
		// The neutral answer defers, so the prompt comes back on the next launch, while the
		// negative answer stops it on the launch after.
		click(AlertDialog.BUTTON_NEUTRAL);
		menu();
		assertTrue(ratingShown());
		click(AlertDialog.BUTTON_NEGATIVE);
		menu();
		assertFalse(ratingShown());
	}

	@Test
	public void rewardedVideoPromptOpensTheShopOnce() {
		menu();
		// The first launch shows the rewarded-video prompt; its positive button opens the shop
		// with tips and time_bonus both passed as the string "0".
		click(AlertDialog.BUTTON_POSITIVE);
		Intent shop = shadowOf(app).getNextStartedActivity();
		assertEquals(BillingActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("0", shop.getStringExtra("tips"));
		assertEquals("0", shop.getStringExtra("time_bonus"));
		menu();
		assertNull(AppRunner.dialog());
	}

	@Test
	public void bannerOnlyForUsersNeitherPremiumNorNoAds() throws Exception {
		GameMenuActivity menu = menu();
		LinearLayout ads = menu.findViewById(R.id.adViewLinearLayout);
		assertEquals(View.VISIBLE, ads.getVisibility());
		assertTrue(ads.getChildAt(0) instanceof AdView);
		// The banner is 50 pixels high and the current list still has a positive height, so the
		// banner leaves room for the list.
		assertEquals(50, ads.getChildAt(0).getHeight());
		assertTrue(menu.currentGameLayout.getHeight() > 0);
		// After signing in as one account kind that hides ads, a pause and resume makes the menu
		// remove the banner view and hide its layout.
		AppRunner.signIn(true, false);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(menu);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(menu);
		assertEquals(View.GONE, ads.getVisibility());
		assertEquals(0, ads.getChildCount());
		// The other kind hides it too, checked here on a freshly started menu.
		AppRunner.signIn(false, true);
		ads = menu().findViewById(R.id.adViewLinearLayout);
		assertEquals(View.GONE, ads.getVisibility());
		assertEquals(0, ads.getChildCount());
	}
}
