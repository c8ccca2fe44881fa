/*
 * Runs shop purchases end to end against the server WithServer provides. shop() signs the app in
 * through OtherDevice and opens BillingActivity with 3 tips and 3 time bonuses. click settles
 * after each press so billing and server callbacks have run before the checks. A product pays only
 * when InAppBillingHelper.markPaid was called for it first; otherwise the purchase ends canceled.
 * Afterwards the store inventory is queried and the account signs in again, to see that each
 * purchase was consumed and recorded.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.dalnonix.findtheword.billing.InAppBillingHelper;
import com.dalnonix.findtheword.billing.StoreInventory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 3, job 12: shop purchases go payload, store, server, are recorded and consumed, and show;
 * an unpaid one is canceled; the third rewarded video earns a tip.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends WithServer {

	private final Application app = RuntimeEnvironment.getApplication();

	private BillingActivity shop(String login) {
		OtherDevice.signInApp(app, login);
		BillingActivity shop = (BillingActivity) AppRunner.start(new Intent(app, BillingActivity.class)
				.putExtra("tips", "3").putExtra("time_bonus", "3"));
		AppRunner.settle(Duration.ZERO);
		return shop;
	}

	private static void click(View button) {
		button.performClick();
		AppRunner.settle(Duration.ZERO);
	}

	@Test
	public void paidPurchasesAreGrantedConsumedAndShown() {
		BillingActivity shop = shop("liz");
		InAppBillingHelper.markPaid("premium");
		click(shop.premiumButton);
		assertEquals(shop.getString(R.string.owned), shop.premiumButton.getText().toString());
		assertFalse(shop.premiumButton.isClickable());
		InAppBillingHelper.markPaid("time_bonus_10");
		click(shop.timeBonus10Button);
		// Ten time bonuses are added to the starting 3, giving 13, and no dialog is left open.
		assertEquals("13", AppRunner.text(shop, R.id.timeBonusTextView));
		assertNull(AppRunner.dialog());

		// Consumed in the store; recorded on the server, which now signs liz in as premium.
		StoreInventory[] store = new StoreInventory[1];
		shop.billingHelper.queryInventory(true, Arrays.asList("premium", "time_bonus_10"), (result, inventory) -> store[0] = inventory);
		assertNull(store[0].getPurchase("premium"));
		assertNull(store[0].getPurchase("time_bonus_10"));
		// Signing up an existing login still returns a grant. Its premium flag shows that the
		// server recorded the purchase, and the menu shows the raised time bonus.
		assertTrue(OtherDevice.signUp("liz").optBoolean("premium"));
		assertEquals("13", MultiplayerTurnTest.menu(app).timeBonus);
	}

	@Test
	public void unpaidPurchaseIsCanceledAndTheThirdVideoEarnsATip() {
		BillingActivity shop = shop("max");
		click(shop.tips10Button);
		assertEquals(shop.getString(R.string.purchase_canceled), AppRunner.message());
		assertEquals("3", AppRunner.text(shop, R.id.tipsTextView));

		ArrayList<View> found = new ArrayList<>();
		shop.getWindow().getDecorView().findViewsWithText(found, shop.getString(R.string.label_watch_video), View.FIND_VIEWS_WITH_TEXT);
		// The last view carrying the watch-video text is the button; it must be a Button, not a
		// label with the same text.
		View watch = found.get(found.size() - 1);
		assertTrue(watch instanceof Button);
		click(watch);
		click(watch);
		// Two watched videos leave tips at 3. The third shows the congratulation and makes 4,
		// which the game menu shows as well.
		assertEquals("3", AppRunner.text(shop, R.id.tipsTextView));
		click(watch);
		assertEquals(shop.getString(R.string.congrats_you_just_won_a_tip), AppRunner.message());
		assertEquals("4", AppRunner.text(shop, R.id.tipsTextView));
		assertEquals("4", MultiplayerTurnTest.menu(app).tips);
	}
}
