/*
 * Sends a push broadcast to the app's package, lets the manifest's receiver start
 * GcmIntentService, and runs that service by hand through Robolectric. It then reads the
 * notifications that Robolectric's NotificationManager recorded. A login through AuthManager must
 * come first. A logged-out user, a push without notif_type, or notifications turned off in
 * PrefsStore each show none.
 */
package com.dalnonix.findtheword.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalnonix.findtheword.AppRunner;
import com.dalnonix.findtheword.R;
import com.dalnonix.findtheword.data.AuthManager;
import com.dalnonix.findtheword.data.PrefsStore;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 11: a push message delivered to the manifest's receiver becomes GcmIntentService's notification. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Sends a push with these extras as GCM does, runs the service the receiver starts, and returns the notifications shown. */
	private List<Notification> push(String... keysAndValues) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
		// Arguments alternate key then value; an odd count throws ArrayIndexOutOfBoundsException
		// at the last key.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		}
		app.sendBroadcast(message);
		// Settling lets the broadcast reach the receiver, which records the service start read on
		// the next line.
		AppRunner.settle(Duration.ofSeconds(1));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric records a started service without running it, so the test creates the
		// service and calls onHandleIntent itself.
		Robolectric.buildIntentService(GcmIntentService.class, started).create().get().onHandleIntent(started);
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private void login() throws Exception {
		// Logs in without the server by handing handleAuthResponse a token response directly.
		new AuthManager(app, null).handleAuthResponse(new JSONObject("{\"access_token\":\"a\",\"refresh_token\":\"r\","
				+ "\"username\":\"me\",\"premium\":false,\"no_ads\":false}"));
	}

	@Test
	public void newGamePushShowsANotification() throws Exception {
		login();
		List<Notification> shown = push("notif_type", "new_game", "creator_name", "Bob");
		assertEquals(1, shown.size());
		assertEquals(app.getString(R.string.new_game), shadowOf(shown.get(0)).getContentTitle().toString());
		assertEquals(app.getString(R.string.invited_in_a_game, "Bob"), shadowOf(shown.get(0)).getContentText().toString());
	}

	@Test
	public void noNotificationWhenLoggedOutUntypedOrNotificationsOff() throws Exception {
		// All three pushes post to the same NotificationManager, whose list only grows, so each
		// check is empty only if no push so far has posted.
		assertTrue(push("notif_type", "new_game", "creator_name", "Bob").isEmpty());
		login();
		assertTrue(push("creator_name", "Bob").isEmpty());
		new PrefsStore(app).setNotificationsAllowed(false);
		assertTrue(push("notif_type", "new_game", "creator_name", "Bob").isEmpty());
	}
}
