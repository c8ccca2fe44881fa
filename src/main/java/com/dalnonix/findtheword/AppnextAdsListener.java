/*
 * Turns Appnext ad results into rows on the more-apps screen. On success it hides the status text
 * and, for each ad in list order, inflates a row, fills its button, title, description and rating,
 * starts an icon download and appends the row to moreAppsContainer. On error it writes an error
 * message into the status text.
 */
package com.dalnonix.findtheword;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;

import java.util.ArrayList;

class AppnextAdsListener implements AppnextAPI.AppnextAdListener {
	final MoreAppsActivity activity;
	
	AppnextAdsListener(MoreAppsActivity moreAppsActivity)
	{
		this.activity  = moreAppsActivity;
	}
	
	
	@Override
	public void onAdsLoaded(ArrayList<AppnextAd> ads) {
		activity.statusTextView.setVisibility(View.GONE);
		// An empty list adds nothing, and the status text is already hidden by this point.
		if(ads.size() != 0)
		{
			for(int i = 0; i < ads.size(); i++)
			{
				AppnextAd ad = ads.get(i);
				// Inflated with attachToRoot false so the container supplies layout params, and
				// the row is added explicitly once it is filled.
				RelativeLayout moreAppsView = (RelativeLayout) activity.inflater.inflate(R.layout.more_apps_item, activity.moreAppsContainer,false);
				Button installButton = (Button)moreAppsView.findViewById(R.id.installButton);
				installButton.setText(activity.getString(R.string.download));
				installButton.setOnClickListener(new AppInstallClickListener(this, ad));
				TextView titleText = (TextView)moreAppsView.findViewById(R.id.appTitleTextView);
				titleText.setText(ad.getAdTitle());
				TextView descText = (TextView)moreAppsView.findViewById(R.id.appDescTextView);
				descText.setText(ad.getAdDescription());
				RatingBar ratingBar = (RatingBar)moreAppsView.findViewById(R.id.appRatingBar);
				try {
					ratingBar.setRating(Float.parseFloat(ad.getStoreRating()));
				} catch (NumberFormatException e) {
					// An empty or non-numeric store rating leaves the bar empty; the row is still added.
				}
				// The icon loads asynchronously, so the row appears first and gets its image when
				// the download ends.
				AppIconLoadTask iconLoadTask = new AppIconLoadTask(activity, (ImageView)moreAppsView.findViewById(R.id.appIconImageView));
				iconLoadTask.execute(ad.getImageURL()); 
			    activity.moreAppsContainer.addView(moreAppsView);
				
			}
		}

		
	}


	@Override
	public void onError(String message) {
		// Only the text changes here; the status view's visibility is left as it is.
		activity.statusTextView.setText(activity.getString(R.string.error_occurred));
	}


}
