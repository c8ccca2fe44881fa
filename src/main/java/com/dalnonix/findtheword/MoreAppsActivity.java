/*
 * Loads up to 20 app suggestions through the Appnext SDK as soon as the screen is created, with a
 * loading animation shown. Results go to AppnextAdsListener, which is given this activity. The
 * container, status view and inflater are set up before the load starts.
 */
package com.dalnonix.findtheword;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAdRequest;

public class MoreAppsActivity extends Activity {

	LinearLayout moreAppsContainer;
	AppnextAPI appnextApi;
	TextView statusTextView;
	LayoutInflater inflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.moreapps);
	        
	    moreAppsContainer = (LinearLayout) findViewById(R.id.moreAppsContentLinearLayout);
	    statusTextView = (TextView) findViewById(R.id.statusTextView);
	    
	    inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
	    appnextApi = new AppnextAPI(this, getString(R.string.appnext_key));
	    appnextApi.setAdListener(new AppnextAdsListener(this));
	    appnextApi.setWillShowLoadingAnimation(true);
	    
	    appnextApi.loadAds(new AppnextAdRequest().setCount(20));
	}

	@Override
	protected void onDestroy() {
	  	super.onDestroy();
	  	// Releases the Appnext API object after the superclass teardown.
	  	appnextApi.finish();
	}
}
