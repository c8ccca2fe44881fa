/*
 * Exercises the shop and the more-apps list without a game server. Product texts, prices and app
 * records come from the billing and ads layers as they run under Robolectric, and settles of up to
 * two seconds let their posted callbacks finish. The logged-out case checks that the shop closes
 * and sends the user to LoginActivity. The last test clears the list and feeds two reflectively
 * built app records straight to AppnextAdsListener. It checks that an empty rating still gives a
 * row and does not stop the row after it.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Job 10: the shop, logged in and logged out, and the more-apps list.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Test
	public void shopShowsTheStoreProductsAndBalancesAndAPurchaseEndsUnpaid() throws Exception {
		AppRunner.signIn(false, false);
		BillingActivity shop = (BillingActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), BillingActivity.class)
				.putExtra("tips", "4").putExtra("time_bonus", "2"));
		AppRunner.settle(Duration.ofSeconds(2));

		// Once products have loaded, the status line is gone and the content shows. Titles,
		// description and prices come from the store, and the tips and time-bonus counts come from
		// the intent extras 4 and 2.
		assertEquals(View.GONE, shop.findViewById(R.id.statusTextView).getVisibility());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.billingContentLinearLayout).getVisibility());
		assertEquals("Premium", shop.premiumTitleView.getText().toString());
		assertEquals("Premium for the word game.", shop.premiumDescView.getText().toString());
		assertEquals("Time bonus 50", shop.timeBonus50TitleView.getText().toString());
		assertEquals("$0.99", shop.noAdsButton.getText().toString());
		assertEquals("$0.99", shop.premiumButton.getText().toString());
		assertEquals("4", AppRunner.text(shop, R.id.tipsTextView));
		assertEquals("2", AppRunner.text(shop, R.id.timeBonusTextView));
		// Opening the shop sends no purchase, so no dialog is showing yet.
		assertNull("no purchase is sent", AppRunner.dialog());

		shop.tips10Button.performClick();
		AppRunner.settle(Duration.ofSeconds(2));
		// Pressing tips 10 with nothing marked paid ends in the default error message. Tips stay
		// 4, and the button still shows its price.
		assertEquals(shop.getString(R.string.error_default_msg), AppRunner.message());
		assertEquals("4", AppRunner.text(shop, R.id.tipsTextView));
		assertEquals("$0.99", shop.tips10Button.getText().toString());
	}

	@Test
	public void shopSendsALoggedOutUserToLogin() {
		Activity shop = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), BillingActivity.class)
				.putExtra("tips", "4").putExtra("time_bonus", "2"));
		// Without a sign-in, the shop finishes straight away, and the next started activity is the
		// login screen.
		assertTrue(shop.isFinishing());
		assertEquals(LoginActivity.class, AppRunner.next().getClass());
	}

	@Test
	public void moreAppsListsTheAppsAndOpensTheStorePage() {
		MoreAppsActivity apps = (MoreAppsActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MoreAppsActivity.class));
		AppRunner.settle(Duration.ofSeconds(2));

		assertEquals(View.GONE, apps.statusTextView.getVisibility());
		ViewGroup rows = apps.moreAppsContainer;
		// The loaded list gives three rows. The second row's title, description, 4.0 rating and
		// download label are checked, and its button must open that app's store page through a
		// market: view intent.
		assertEquals(3, rows.getChildCount());
		View row = rows.getChildAt(1);
		assertEquals("Sample app 2", ((TextView) row.findViewById(R.id.appTitleTextView)).getText().toString());
		assertEquals("A placeholder app, number 2.", ((TextView) row.findViewById(R.id.appDescTextView)).getText().toString());
		assertEquals(4.0f, ((RatingBar) row.findViewById(R.id.appRatingBar)).getRating(), 0.01f);
		TextView install = (TextView) row.findViewById(R.id.installButton);
		assertEquals(apps.getString(R.string.download), install.getText().toString());

		install.performClick();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.sampleapp2", store.getDataString());
	}

	@Test
	public void anAppWithAnEmptyRatingShowsWithTheAppsAfterIt() {
		MoreAppsActivity apps = (MoreAppsActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MoreAppsActivity.class));
		AppRunner.settle(Duration.ofSeconds(2));
		apps.moreAppsContainer.removeAllViews();
		// The list is emptied first so only the two rows fed here are counted. The empty rating
		// shows as 0, and the 3.5 row after it still appears.
		new AppnextAdsListener(apps).onAdsLoaded(new ArrayList<>(Arrays.asList(ad(""), ad("3.5"))));
		assertEquals(2, apps.moreAppsContainer.getChildCount());
		assertEquals(0f, ((RatingBar) apps.moreAppsContainer.getChildAt(0).findViewById(R.id.appRatingBar)).getRating(), 0.01f);
		assertEquals(3.5f, ((RatingBar) apps.moreAppsContainer.getChildAt(1).findViewById(R.id.appRatingBar)).getRating(), 0.01f);
	}

	/** An app of the list with this store rating. */
	private static AppnextAd ad(String rating) {
		// The icon is a resource found beside the ads API class, passed as its URL string.
		String icon = AppnextAPI.class.getResource("placeholder_icon.png").toString();
		// The constructor is reached by reflection with five strings in this order: title,
		// description, rating, icon and package.
		return ReflectionHelpers.callConstructor(AppnextAd.class, ClassParameter.from(String.class, "App"),
				ClassParameter.from(String.class, "An app."), ClassParameter.from(String.class, rating),
				ClassParameter.from(String.class, icon), ClassParameter.from(String.class, "com.example.app"));
	}
}
