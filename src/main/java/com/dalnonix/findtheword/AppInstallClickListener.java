/*
 * Reports a click on one ad row to the Appnext API, reached through the ads listener's activity;
 * each row gets its own listener bound to its ad.
 */
package com.dalnonix.findtheword;

import android.view.View;

import com.appnext.appnextsdk.API.AppnextAd;

class AppInstallClickListener implements View.OnClickListener {
	final AppnextAdsListener adsListener;
	private final AppnextAd ad;

	
	AppInstallClickListener(AppnextAdsListener appnextAdsListener, AppnextAd ad)
	{
		this.adsListener = appnextAdsListener;
		this.ad  = ad;
	}
	
	@Override
	public void onClick(View v) {
		adsListener.activity.appnextApi.adClicked(ad);
	}

}
