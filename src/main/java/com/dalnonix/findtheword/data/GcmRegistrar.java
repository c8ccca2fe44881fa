package com.dalnonix.findtheword.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dalnonix.findtheword.SplashScreenActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Startup push registration. It reuses a stored ID or registers with GCM, reports the ID to the
 * server, then starts nextIntent. The ID is kept encrypted in MyDeviceInfo. The app version and
 * the regIdSent flag sit in preferences named after SplashScreenActivity.
 */
public class GcmRegistrar implements ResponseHandler {
	
	// Google Project Number used for GCM
	String senderId = "YOUR_GCM_SENDER_ID";

	Activity activity;
	String registrationId;
	GoogleCloudMessaging gcm;
	
	private Intent nextIntent;
	private EncryptedFileStore storage;
	
	/**
	 * Creates a GCM helper instance to enable GCM functionality in the current
	 * activity.
	 * 
	 * @param activity
	 */
	public GcmRegistrar(Activity activity) {
		this.activity = activity;
		storage = new EncryptedFileStore(activity);
	}

	/**
	 * Gets the current registration ID for application on GCM service.
	 * <p>
	 * If result is empty, the registration has failed.
	 * 
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	private String getStoredRegistrationId(Context context) {
		String registrationId = storage.readFile("MyDeviceInfo", "registration_id");
		if (registrationId.equals("")) {
			Log.i("GCMDemo", "Registration not found.");
			return "";
		}
		
		// Check if app was updated; if so, it must clear registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = getPreferences(activity).getInt("appVersion", Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i("GCMDemo", "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Stores the registration ID in encrypted storage and the app versionCode
	 * in the application's {@code SharedPreferences}.
	 * 
	 * @param context
	 *            application context
	 * @param registrationId
	 *            registration ID
	 */
	void storeRegistrationId(Context context, String registrationId) {
		// The version is recorded only if the encrypted ID was written.
		if (storage.writeFile("MyDeviceInfo", "registration_id", registrationId)) {
			final SharedPreferences prefs = getPreferences(context);
			int appVersion = getAppVersion(context);
			Log.i("GCMDemo",
					"Saving regId on app version " + appVersion);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("appVersion", appVersion);
			editor.commit();
		}
	}

	private void handleServerResponse(JSONObject jsonObject) {
		try {
			ErrorResponse error = new ErrorResponse(activity, jsonObject);
			if (!error.hasError()) {
				// Both outcomes go on to the next activity. A false flag makes the next start()
				// resend the ID. A JSONException skips the launch.
				setSentToServer(activity, true);
			} else {
				setSentToServer(activity, false);
			}
			launchNextActivity();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private boolean setSentToServer(Context context, boolean sentToServer) {
		SharedPreferences prefs = getPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("regIdSent", sentToServer);
		return editor.commit();
	}
	
	private boolean isSentToServer(Context context) {
		final SharedPreferences prefs = getPreferences(activity);
		return prefs.getBoolean("regIdSent", false);
	}
	
	/**
	 * @return Application's {@code SharedPreferences}.
	 */
	private SharedPreferences getPreferences(Context context) {
		return activity.getSharedPreferences(SplashScreenActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID and app versionCode on success.
	 */
	private void registerInBackground() {
		// RegisterTask calls register() off the main thread and continues in onPostExecute.
		new RegisterTask(this).execute(null, null, null);
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	final void sendRegistrationToServer() {
		ContentValues parameters = new ContentValues();
		parameters.put("registration_id", registrationId);
		ApiRequests.registerPushId(activity, this, parameters);
	}
	
	final void launchNextActivity() {
		if (nextIntent != null) {
			activity.startActivity(nextIntent);
			activity.finish();
		}
	}

	final void scheduleLaunch() {
		// Waits 1500 ms. new Handler() binds to the calling thread's Looper, so this must run on a
		// thread that has one, such as the main thread.
		new Handler().postDelayed(new DelayedLaunch(this), 1500);
	}

	/**
	 * Will check if push id has been retrieved. If not retrieves it and then
	 * sends it to server
	 * <p>
	 * Once done, launches the next activity if one is set
	 */
	public void start() {
		// Check device for Play Services APK.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(activity);
			registrationId = getStoredRegistrationId(activity.getApplicationContext());
			// Every branch ends in launchNextActivity. Registering leads to either a server send
			// or a delayed launch, and a server send leads to the response handler. Without Play
			// Services nothing launches; the dialog or finish() takes over.
			if (registrationId.equals("")) {
				// Register GCM
				registerInBackground();
			} else if (!isSentToServer(activity)) {
				// Send the push id to the server
				sendRegistrationToServer();
			} else {
				// Everything is ok. Schedule a launch for later
				scheduleLaunch();
			}
		} else {
			Log.i("GCMDemo", "No valid Google Play Services APK found.");
		}
	}

	public void setNextIntent(Intent nextIntent) {
		this.nextIntent = nextIntent;
	}

	@Override
	public void handleResponse(JSONObject jsonObject, int requestCode) {
		switch(requestCode){
		// Only request code 11 is handled; any other code is ignored and launches nothing.
		case 11:
			handleServerResponse(jsonObject);
			break;
		}
	}
	
	public boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		boolean ok;
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				// Cancelling this dialog finishes the activity through CancelExitListener.
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
						9000, new CancelExitListener(this)).show();
			} else {
				Log.i("GCMDemo", "This device is not supported.");
				activity.finish();
			}
			ok = false;
		} else {
			ok = true;
		}
		return ok;
	}
}
