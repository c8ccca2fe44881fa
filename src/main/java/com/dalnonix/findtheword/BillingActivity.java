/*
 * Runs the store screen where the user buys tips, time bonuses, premium or ad removal, or watches
 * a rewarded video for a free tip. A purchase button calls startPurchase, which only asks the
 * server for a payload. Replies come back through handleResponse, which routes by action code: 16
 * starts the store flow from the payload, 17 credits a purchase the server has accepted, and 20
 * handles a video reward. The tip and time-bonus balances are decimal strings taken from the
 * launching Intent. They are changed in place and redrawn by updateBalances. The billing helper is
 * set up only when the login check in onCreate passes; otherwise it stays null.
 */
package com.dalnonix.findtheword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.dalnonix.findtheword.billing.InAppBillingHelper;
import com.dalnonix.findtheword.billing.InventoryLoadedListener;
import com.dalnonix.findtheword.billing.ProductInfo;
import com.dalnonix.findtheword.billing.PurchaseInfo;
import com.dalnonix.findtheword.billing.PurchaseFinishedListener;
import com.dalnonix.findtheword.data.ApiRequests;
import com.dalnonix.findtheword.data.AuthManager;
import com.dalnonix.findtheword.data.ErrorResponse;
import com.dalnonix.findtheword.data.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingActivity extends Activity implements ResponseHandler {
    /**
     * Created in onCreate only when ensureLoggedIn returns true, and disposed and set to null in
     * onDestroy, so code that uses it must allow for null.
     */
    InAppBillingHelper billingHelper;
    InventoryLoadedListener purchaseCallback = new BillingInventoryListener(this);
    PurchaseFinishedListener purchaseListener = new BillingPurchaseListener(this);
    /**
     * Receipt of the current store purchase, read by sendPurchaseData and consumed by
     * handlePurchaseResult, so it must hold the right purchase before the server is contacted.
     */
    PurchaseInfo purchaseReceipt;
    /**
     * Used both for the login check in onCreate and for the premium and no-ads flags that
     * updateBalances and handlePurchaseResult read and write.
     */
    private AuthManager purchaseStore;
    /**
     * Tip count kept as a decimal string from the "tips" extra; addNumericString parses it, so a
     * missing or non-numeric extra throws NumberFormatException when a reward is credited.
     */
    private String tips;
    private TextView tipsTextView;
    /**
     * Time-bonus count, a decimal string from the "time_bonus" extra, with the same parsing rule
     * as tips.
     */
    private String timeBonus;
    private TextView timeBonusTextView;
    // UI
    TextView premiumTitleView;
    TextView premiumDescView;
    Button premiumButton;
    TextView tips10TitleView;
    TextView tips10DescView;
    Button tips10Button;
    TextView tips20TitleView;
    TextView tips20DescView;
    Button tips20Button;
    TextView tips50TitleView;
    TextView tips50DescView;
    Button tips50Button;
    TextView timeBonus10TitleView;
    TextView timeBonus10DescView;
    Button timeBonus10Button;
    TextView timeBonus20TitleView;
    TextView timeBonus20DescView;
    Button timeBonus20Button;
    TextView timeBonus50TitleView;
    TextView timeBonus50DescView;
    Button timeBonus50Button;
    TextView noAdsTitleView;
    TextView noAdsDescView;
    Button noAdsButton;
    // Chartboost delegate for the video ad events
    private ChartboostDelegate chartboostDelegate = new RewardedVideoDelegate(this);

    /**
     * Parses the stored string, adds and turns the sum back into a string, for example value 10
     * and "5" give "15"; a null or non-numeric string throws NumberFormatException.
     */
    private String addNumericString(int value, String existingValue) {
        return String.valueOf(Integer.valueOf(existingValue).intValue() + value);
    }

    /**
     * Removes every parenthesized group and trims the rest; the lazy match handles each group
     * separately, so "10 Tips (App)" becomes "10 Tips".
     */
    String getProductTitle(ProductInfo details) {
        return details.getTitle().replaceAll("\\(.*?\\)", "").trim();
    }

    /**
     * Only premium and no-ads are marked as owned; buttons are never switched back, and both
     * balance labels are refreshed from the current strings.
     */
    final void updateBalances() {
        if (purchaseStore.isPremium()) {
            markOwned(premiumButton);
        }
        if (purchaseStore.hasNoAds()) {
            markOwned(noAdsButton);
        }
        tipsTextView.setText(tips);
        timeBonusTextView.setText(timeBonus);
    }

    /**
     * Turning clicks off stops the same one-time product from being started again from this
     * button.
     */
    private void markOwned(Button button) {
        button.setText(getText(R.string.owned));
        button.setBackgroundResource(R.drawable.basic_confirm_button);
        button.setClickable(false);
    }

    /**
     * Type 1 gives an error title and alert icon, and any other value gives an information dialog;
     * OK only dismisses it.
     */
    void showMessage(String msg, int type) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(msg);
        if (type == 1) {
            alertDialogBuilder.setTitle(getText(R.string.error_title));
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        } else {
            alertDialogBuilder.setTitle(getText(R.string.information));
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
        }
        alertDialogBuilder.setNeutralButton(getText(android.R.string.ok), null);
        alertDialogBuilder.create().show();
    }

    /**
     * Handles action 20. A tip is credited only when the server's "viewed_videos" string is
     * exactly "3"; any other count changes nothing, and a missing key is only logged.
     */
    private void handleVideoReward(JSONObject response) {
        try {
            ErrorResponse eResponse = new ErrorResponse(this, response);
            if (!eResponse.hasError()) {
                JSONObject result = response.getJSONObject("result");
                String token = result.getString("viewed_videos");
                if (token.equals("3")) {
                    tips = addNumericString(1, tips);
                    showMessage(getString(R.string.congrats_you_just_won_a_tip), 0);
                    updateBalances();
                }
            } else {
                eResponse.showError();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the status text with the default error message and leaves the content layout hidden
     * or shown as it was.
     */
    final void showError() {
        ((TextView) findViewById(R.id.statusTextView)).setText(R.string.error_default_msg);
    }

    /**
     * Handles action 17. On success the receipt is consumed, and the balance named by the server's
     * "sku" is credited. On a server error nothing is consumed, and the dialog lets the user
     * resend through PurchaseDialogListener.
     */
    private void handlePurchaseResult(JSONObject response) {
        try {
            ErrorResponse eResponse = new ErrorResponse(this, response);
            if (!eResponse.hasError()) {
                // Consume the purchase
                billingHelper.consume(purchaseReceipt, null);
                JSONObject result = response.getJSONObject("result");
                // Update purchase data values
                String sku = result.getString("sku");
                if (sku.equals("premium")) {
                    purchaseStore.setPremium(true);
                } else if (sku.equals("no_ads")) {
                    purchaseStore.setNoAds(true);
                } else if (sku.equals("tips_10")) {
                    tips = addNumericString(10, tips);
                } else if (sku.equals("tips_20")) {
                    tips = addNumericString(20, tips);
                } else if (sku.equals("tips_50")) {
                    tips = addNumericString(50, tips);
                } else if (sku.equals("time_bonus_10")) {
                    timeBonus = addNumericString(10, timeBonus);
                } else if (sku.equals("time_bonus_20")) {
                    timeBonus = addNumericString(20, timeBonus);
                } else if (sku.equals("time_bonus_50")) {
                    timeBonus = addNumericString(50, timeBonus);
                }
                // Update UI
                updateBalances();
            } else {
                // Alert user that his purchase was not registered on the server
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(getText(R.string.error_title));
                alertDialogBuilder.setMessage(getText(R.string.your_purchase_could_not_be_sent));
                alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialogBuilder.setPositiveButton(getText(R.string.try_again), new PurchaseDialogListener(this));
                alertDialogBuilder.setNegativeButton(getText(android.R.string.cancel), null);

                alertDialogBuilder.create().show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the status text and reveals the product list.
     */
    final void showContent() {
        ((TextView) findViewById(R.id.statusTextView)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.billingContentLinearLayout)).setVisibility(View.VISIBLE);
    }

    /**
     * Sends the raw receipt data and its signature to the server; the reply returns through
     * handleResponse.
     */
    final void sendPurchaseData() {
        ContentValues cv = new ContentValues();
        cv.put("data", purchaseReceipt.getData());
        cv.put("signature", purchaseReceipt.getSignature());

        ApiRequests.submitPurchase(this, this, cv);
    }

    // If the server returns a payload, launch the purchase flow for the product
    private void launchPurchase(JSONObject response) {
        try {
            ErrorResponse eResponse = new ErrorResponse(this, response);
            if (!eResponse.hasError()) {
                JSONObject result = response.getJSONObject("result");
                String payload = result.getString("payload");
                String sku = result.getString("sku");
                // 10001 is the request code the helper later matches in onActivityResult, and the
                // server's payload goes along with the purchase.
                billingHelper.launchPurchaseFlow(this, sku, 10001, purchaseListener, payload);
            } else {
                eResponse.showError();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not open the store; the flow starts only in launchPurchase once the server returns a
     * payload for this sku.
     */
    private void startPurchase(String sku) {
        ContentValues cv = new ContentValues();
        cv.put("sku", sku);
        ApiRequests.getBillingPayload(this, this, cv);
    }

    @Override
    public void handleResponse(JSONObject response, int action) {
        // Action codes other than 16, 17 and 20 are ignored.
        switch (action) {
            case 16:
                launchPurchase(response);
                break;
            case 17:
                handlePurchaseResult(response);
                break;
            case 20:
                handleVideoReward(response);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When billingHelper is null (no login, or after onDestroy) the result is dropped and
        // super is not called either.
        if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Chartboost gets the first chance to consume the back press, for example while an ad is
        // on screen.
        if (!Chartboost.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chartboost is started and given its delegate before its onCreate hook, so video events
        // reach RewardedVideoDelegate.
        Chartboost.startWithAppId(this, getString(R.string.cb_app_id), getString(R.string.cb_app_signature));
        Chartboost.setDelegate(chartboostDelegate);
        Chartboost.onCreate(this);

        // Set the view
        setContentView(R.layout.billing);

        premiumTitleView = (TextView) findViewById(R.id.premiumTitleTextView);
        premiumDescView = (TextView) findViewById(R.id.premiumDescTextView);
        premiumButton = (Button) findViewById(R.id.premiumButton);
        tips10TitleView = (TextView) findViewById(R.id.tips10TitleTextView);
        tips10DescView = (TextView) findViewById(R.id.tips10DescTextView);
        tips10Button = (Button) findViewById(R.id.tips10Button);
        tips20TitleView = (TextView) findViewById(R.id.tips20TitleTextView);
        tips20DescView = (TextView) findViewById(R.id.tips20DescTextView);
        tips20Button = (Button) findViewById(R.id.tips20Button);
        tips50TitleView = (TextView) findViewById(R.id.tips50TitleTextView);
        tips50DescView = (TextView) findViewById(R.id.tips50DescTextView);
        tips50Button = (Button) findViewById(R.id.tips50Button);
        timeBonus10TitleView = (TextView) findViewById(R.id.timeBonus10TitleTextView);
        timeBonus10DescView = (TextView) findViewById(R.id.timeBonus10DescTextView);
        timeBonus10Button = (Button) findViewById(R.id.timeBonus10Button);
        timeBonus20TitleView = (TextView) findViewById(R.id.timeBonus20TitleTextView);
        timeBonus20DescView = (TextView) findViewById(R.id.timeBonus20DescTextView);
        timeBonus20Button = (Button) findViewById(R.id.timeBonus20Button);
        timeBonus50TitleView = (TextView) findViewById(R.id.timeBonus50TitleTextView);
        timeBonus50DescView = (TextView) findViewById(R.id.timeBonus50DescTextView);
        timeBonus50Button = (Button) findViewById(R.id.timeBonus50Button);
        noAdsTitleView = (TextView) findViewById(R.id.noAdsTitleTextView);
        noAdsDescView = (TextView) findViewById(R.id.noAdsDescTextView);
        noAdsButton = (Button) findViewById(R.id.noAdsButton);
        tipsTextView = (TextView) findViewById(R.id.tipsTextView);
        timeBonusTextView = (TextView) findViewById(R.id.timeBonusTextView);
        tips = getIntent().getStringExtra("tips");
        tipsTextView.setText(tips);
        timeBonus = getIntent().getStringExtra("time_bonus");
        timeBonusTextView.setText(timeBonus);

        // Make sure the active user is valid
        purchaseStore = new AuthManager(this, null);
        // When this check fails, billing is never set up and billingHelper stays null.
        if (purchaseStore.ensureLoggedIn()) {
            // Initialize the store
            String base64EncodedPublicKey = getString(R.string.play_store_pk);

            billingHelper = new InAppBillingHelper(this, base64EncodedPublicKey);
            billingHelper.enableDebugLogging(true);
            // Setup is asynchronous; BillingSetupListener receives its result.
            billingHelper.startSetup(new BillingSetupListener(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroy the store reference
        if (billingHelper != null) {
            // Setting the field to null after dispose makes onActivityResult ignore late results.
            billingHelper.dispose();
            billingHelper = null;
        }
        Chartboost.onDestroy(this);
    }

    /**
     * Each button passes a fixed sku; only skus checked in handlePurchaseResult credit anything
     * once the server confirms the purchase.
     */
    public void onNoAdsButtonClicked(View v) {
        // Get payload, sku and perform the purchase
        startPurchase("no_ads");
    }

    @Override
    public void onPause() {
        super.onPause();
        Chartboost.onPause(this);
    }

    public void onPremiumButtonClicked(View v) {
        // Get payload, sku and perform the purchase
        startPurchase("premium");
    }

    @Override
    public void onResume() {
        super.onResume();
        Chartboost.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Chartboost.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Chartboost.onStop(this);
    }

    public void onTimeBonus10ButtonClicked(View v) {
        // Get payload, sku and perform the purchase
        startPurchase("time_bonus_10");
    }

    public void onTimeBonus20ButtonClicked(View v) {
        // Get payload, sku and perform the purchase
        startPurchase("time_bonus_20");
    }

    public void onTimeBonus50ButtonClicked(View v) {
        // Get payload, sku and perform the purchase
        startPurchase("time_bonus_50");
    }

    public void onTips10ButtonClicked(View v) {
        // Get payload, sku and perform the purchase
        startPurchase("tips_10");
    }

    public void onTips20ButtonClicked(View v) {
        // Get payload, sku and perform the purchase
        startPurchase("tips_20");
    }

    public void onTips50ButtonClicked(View v) {
        // Get payload, sku and perform the purchase
        startPurchase("tips_50");
    }

    public void onTipsFreeButtonClicked(View v) {
        // Show a rewarded video ad
        Chartboost.showRewardedVideo("Default");
    }
}
