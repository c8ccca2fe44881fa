/* Stand-in for the Appnext SDK's AppnextAPI, which can't be had here: answers later with up to three placeholder apps. */
package com.appnext.appnextsdk.API;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class AppnextAPI {

    public interface AppnextAdListener {
        void onAdsLoaded(ArrayList<AppnextAd> ads);

        void onError(String message);
    }

    private final Context context;
    private AppnextAdListener listener;

    public AppnextAPI(Context context, String key) {
        this.context = context;
    }

    public void setAdListener(AppnextAdListener adListener) {
        listener = adListener;
    }

    public void setWillShowLoadingAnimation(boolean show) {
    }

    /** The ads arrive on the main looper, after this call returns, as the SDK's answer would. */
    public void loadAds(AppnextAdRequest request) {
        String icon = AppnextAPI.class.getResource("placeholder_icon.png").toString();
        final ArrayList<AppnextAd> ads = new ArrayList<>();
        // At most three placeholder ads whatever count asks for, rated 4.5, 4.0 and 3.5 and made
        // up here with no network call, where the Appnext SDK loads real ads from its servers.
        for (int i = 1; i <= Math.min(request.count, 3); i++) {
            ads.add(new AppnextAd("Sample app " + i, "A placeholder app, number " + i + ".",
                    String.valueOf(5 - i * 0.5), icon, "com.example.sampleapp" + i));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdsLoaded(ads);
                }
            }
        });
    }

    /** Opens the ad's store page. */
    public void adClicked(AppnextAd ad) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ad.packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** No answer reaches the listener after this. */
    public void finish() {
        listener = null;
    }
}
