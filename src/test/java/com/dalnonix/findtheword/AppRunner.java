/*
 * Starts activities the way the system would and reads back what they show. start copies the
 * intent through a Parcel and installs a same-thread AsyncTask executor and Android's https
 * handler, then takes the activity through create, start and resume. launch and next build on
 * start by following each intent the shown activity started. Tasks run on the caller, so their
 * results wait on the main looper until settle idles it; callers therefore click, settle, then
 * read message, dialog, text or screen. signIn writes a login reply through AuthManager so a test
 * can run signed in without a network.
 */
package com.dalnonix.findtheword;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.okhttp.HttpsHandler;
import com.dalnonix.findtheword.data.AuthManager;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app under Robolectric as Android would: the manifest's launcher first, then each
 * activity the shown one starts. AsyncTasks run on the calling thread, so their results are
 * posted to the main looper in order.
 */
public final class AppRunner {

	/**
	 * Only static helpers; never instantiated.
	 */
	private AppRunner() {
	}

	/**
	 * Starts the launcher activity of the manifest and follows the activities it opens; returns
	 * them in the order they were shown.
	 */
	public static List<Activity> launch() {
		// Set before the first activity so tasks started in onCreate already run synchronously.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<Activity> shown = new ArrayList<>();
		Activity activity = start(intent);
		// The loop ends when the current activity started no activity with a component, as next
		// then returns null.
		while (activity != null) {
			shown.add(activity);
			// Two seconds lets delayed posts run, so an activity that opens the next one after a
			// delay has done so before next is asked.
			settle(Duration.ofSeconds(2));
			activity = next();
		}
		return shown;
	}

	/**
	 * Creates, starts and resumes the activity the intent names. The intent goes through a Parcel
	 * first, as it does on its way through the system.
	 */
	public static Activity start(Intent intent) {
		// Repeated here because tests call start directly without launch.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		useAndroidHttp();
		// Writing and then reading back from position 0 gives a fresh Intent whose extras were
		// marshalled, so an extra that cannot be parcelled fails here as it would on a device.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		intent = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// Without the test class loader, Parcelable extras of the app's own classes could not be
		// unmarshalled from the copied intent.
		intent.setExtrasClassLoader(AppRunner.class.getClassLoader());
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup takes the activity through create, start, postCreate, resume and makes it
			// visible, so its views can be clicked right away.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Has https URLs opened by Android's own HTTP client from android-all, as on a device (the
	 * JDK's client drops the body of a 401 reply to a POST). Once per JVM.
	 */
	private static void useAndroidHttp() {
		// setURLStreamHandlerFactory may only be called once per JVM and throws on a second call.
		// The system property marks that it was done, including for later test classes in the same
		// JVM.
		if (System.getProperty("wordgame.android.http") == null) {
			System.setProperty("wordgame.android.http", "set");
			// Returning null for any other protocol leaves the JDK's own handlers in use.
			URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new HttpsHandler() : null);
		}
	}

	/** The next activity an activity started, created and resumed; null when none was started. */
	public static Activity next() {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// activity is followed only once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// An implicit intent, such as one for sharing, has no component and ends the chain like no
		// intent at all.
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		return start(intent);
	}

	/** Lets the main looper run what is due within the given time. */
	public static void settle(Duration time) {
		// idleFor advances the paused looper's clock by the given time and runs every message due
		// by then; Duration.ZERO runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** The dialog shown last, if it is still showing. */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may have been dismissed already; returning null then lets tests assert
		// that nothing is open.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Signs the app in as "me" with these flags, as a login reply would, without a server. */
	public static void signIn(boolean premium, boolean noAds) throws JSONException {
		// The tokens are fixed; only the premium and no-ads flags vary, spliced into the JSON text
		// as true or false.
		new AuthManager(RuntimeEnvironment.getApplication(), null).handleAuthResponse(new JSONObject(
				"{\"access_token\":\"a\",\"refresh_token\":\"r\",\"username\":\"me\",\"premium\":"
				+ premium + ",\"no_ads\":" + noAds + "}"));
	}

	/** The message of the alert dialog showing. */
	public static String message() {
		// An AlertDialog must be showing; otherwise the cast or shadowOf fails.
		return shadowOf((AlertDialog) dialog()).getMessage().toString();
	}

	/** The text of the TextView with this id under root (a screen, a page or a row). */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		// Searches the whole decor view, so text outside the content layout is found too.
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The first view on the activity's screen that shows this string, e.g. a button's label. */
	public static View button(Activity activity, int text) {
		ArrayList<View> found = new ArrayList<>();
		// The views are gathered in depth-first tree order; get(0) throws when no view shows the
		// string.
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	/** The activity's name and every visible text on its screen, then those of an open dialog. */
	public static String screen(Activity activity) {
		List<String> texts = new ArrayList<>();
		// Texts are gathered depth-first, so the output follows the layout order of the screen.
		collect(activity.getWindow().getDecorView(), texts);
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
		for (String text : texts) {
			out.append("\n  ").append(text);
		}
		Dialog dialog = dialog();
		// The owner check keeps a dialog opened by an earlier activity out of this activity's
		// listing.
		if (dialog != null && owner(dialog.getContext()) == activity) {
			out.append("\n  dialog:");
			if (dialog instanceof AlertDialog) {
				// Title and message come from the shadow, which records what was set on the
				// builder.
				out.append(' ').append(shadowOf((AlertDialog) dialog).getTitle())
						.append(" / ").append(shadowOf((AlertDialog) dialog).getMessage());
			}
			List<String> dialogTexts = new ArrayList<>();
			collect(dialog.getWindow().getDecorView(), dialogTexts);
			for (String text : dialogTexts) {
				out.append("\n    ").append(text);
			}
		}
		return out.toString();
	}

	private static Activity owner(Context context) {
		// A dialog's context is usually a wrapper, such as a themed one, around the activity;
		// unwrapping stops at the first Activity or at a context that wraps nothing.
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context instanceof Activity ? (Activity) context : null;
	}

	private static void collect(View view, List<String> texts) {
		// An invisible or gone view hides its whole subtree, so its children are skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextViews with empty text are left out, keeping blank labels out of the listing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
