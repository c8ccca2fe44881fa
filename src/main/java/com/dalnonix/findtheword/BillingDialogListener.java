/*
 * Dialog button handler that opens the shop through the menu activity, passing a null view because
 * the click comes from a dialog, not a view.
 */
package com.dalnonix.findtheword;

import android.content.DialogInterface;

/**
 * Opens the shop, where a rewarded video earns a free tip.
 */
class BillingDialogListener implements DialogInterface.OnClickListener {
	final GameMenuActivity activity;
	
	BillingDialogListener(GameMenuActivity gameMenuActivity)
	{
		this.activity  = gameMenuActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onShopButtonClicked(null);
	}

}
