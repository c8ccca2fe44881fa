/*
 * Closes the registrar's activity when the Play Services error dialog shown by
 * GcmRegistrar.checkPlayServices is cancelled.
 */
package com.dalnonix.findtheword.data;

import android.content.DialogInterface;

class CancelExitListener implements DialogInterface.OnCancelListener {
	
	final GcmRegistrar registrar;

	CancelExitListener(GcmRegistrar registrar) {
		this.registrar = registrar;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		registrar.activity.finish();
	}
}
