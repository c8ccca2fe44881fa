/*
 * Runs GCM registration off the main thread for GcmRegistrar, writing the gcm instance and
 * registration id straight into the registrar's fields. doInBackground registers and stores the
 * id; onPostExecute, on the UI thread, then sends the id to the server or, if it is still empty,
 * schedules the next activity.
 */
package com.dalnonix.findtheword.data;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

class RegisterTask extends AsyncTask<Void, String, String> {
	
	final GcmRegistrar registrar;
	
	RegisterTask(GcmRegistrar registrar) {
		this.registrar = registrar;
	}
	
	protected String registerDevice(Void... params) {
		String msg = "";
		try {
			if (registrar.gcm == null) {
				registrar.gcm = GoogleCloudMessaging.getInstance(registrar.activity);
			}
			// register blocks on the network; an IOException skips the assignment and storing, so
			// the id keeps its earlier value, "" when start launched this task.
			registrar.registrationId = registrar.gcm.register(registrar.senderId);
			msg = "Device registered, registration ID=" + registrar.registrationId;

			// Save the regid - no need to register again.
			registrar.storeRegistrationId(registrar.activity, registrar.registrationId);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return msg;
	}

	@Override
	protected void onPreExecute() {

	}

	protected void onRegistrationDone(String msg) {
		Log.i("GCMDemo", msg + "\n");
		// A non-empty id goes to the server, whose reply later launches the next activity;
		// otherwise only the delayed launch runs.
		if (!registrar.registrationId.equals("")) {
			registrar.sendRegistrationToServer();
		} else {
			registrar.scheduleLaunch();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return registerDevice(params);
	}

	@Override
	protected void onPostExecute(String msg) {
		onRegistrationDone(msg);
	}
}
