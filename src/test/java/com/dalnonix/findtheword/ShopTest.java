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

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

		assertEquals(View.GONE, shop.findViewById(R.id.statusTextView).getVisibility());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.billingContentLinearLayout).getVisibility());
		assertEquals("Premium", shop.premiumTitleView.getText().toString());
		assertEquals("Premium for the word game.", shop.premiumDescView.getText().toString());
		assertEquals("Time bonus 50", shop.timeBonus50TitleView.getText().toString());
		assertEquals("$0.99", shop.noAdsButton.getText().toString());
		assertEquals("$0.99", shop.premiumButton.getText().toString());
		assertEquals("4", AppRunner.text(shop, R.id.tipsTextView));
		assertEquals("2", AppRunner.text(shop, R.id.timeBonusTextView));
		assertNull("no purchase is sent", AppRunner.dialog());

		shop.tips10Button.performClick();
		AppRunner.settle(Duration.ofSeconds(2));
		assertEquals(shop.getString(R.string.error_default_msg), AppRunner.message());
		assertEquals("4", AppRunner.text(shop, R.id.tipsTextView));
		assertEquals("$0.99", shop.tips10Button.getText().toString());
	}

	@Test
	public void shopSendsALoggedOutUserToLogin() {
		Activity shop = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), BillingActivity.class)
				.putExtra("tips", "4").putExtra("time_bonus", "2"));
		assertTrue(shop.isFinishing());
		assertEquals(LoginActivity.class, AppRunner.next().getClass());
	}

	@Test
	public void moreAppsListsTheAppsAndOpensTheStorePage() {
		MoreAppsActivity apps = (MoreAppsActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MoreAppsActivity.class));
		AppRunner.settle(Duration.ofSeconds(2));

		assertEquals(View.GONE, apps.statusTextView.getVisibility());
		ViewGroup rows = apps.moreAppsContainer;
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
}
