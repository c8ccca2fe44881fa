/*
 * Reloads the results shown by ResultActivity each time the bound view is clicked.
 */
package com.dalnonix.findtheword;

import android.view.View;

class ResultActionClickListener implements View.OnClickListener {
	final ResultActivity activity;
	
	ResultActionClickListener(ResultActivity resultActivity)
	{
		this.activity  = resultActivity;
	}
	@Override
	public void onClick(View v) {
            activity.refreshResults();
        }
}
