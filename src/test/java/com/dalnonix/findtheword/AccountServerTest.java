/*
 * Drives the account screens against the game server and checks both what they show and what the
 * server then holds. Each test opens an activity through AppRunner.start, types into its fields
 * and clicks. It then settles the main looper with a zero duration, so the reply posted by the
 * same-thread AsyncTask is delivered before the dialog or views are read. OtherDevice creates
 * accounts and signs in from outside the app, and afterwards asks the server directly whether a
 * login or token works. The helpers create, remind and ok keep the fill, click and close steps in
 * one place.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.dalnonix.findtheword.data.AuthManager;
import com.dalnonix.findtheword.data.PrefsStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 1 and 3 with the stand-in game server: create an account, sign out from the preferences
 * and the password reminder, then the server's refusals as the screens show them.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServerTest extends WithServer {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void createAccountShowsItCreatedAndOkCloses() {
		Activity form = create("newbie", "newbie@example.com");
		// The form stays open behind the dialog; it only starts finishing once ok clicks the
		// positive button, which the next two lines check in that order.
		assertEquals(app.getString(R.string.account_created), AppRunner.message());
		ok();
		assertTrue(form.isFinishing());
		// The account signs in with the password typed in the form.
		assertTrue(OtherDevice.call("oauth/access-token", "", "grant_type", "password", "username", "newbie",
				"password", OtherDevice.PASSWORD).has("access_token"));
	}

	@Test
	public void signOutLogsOutOnTheServerAndClearsTheLocalState() {
		OtherDevice.signInApp(app, "leaver");
		// The token is read before signing out so it can be sent to the server afterwards and
		// shown to be refused.
		String oldToken = new AuthManager(app, null).getAccessToken();
		Activity preferences = AppRunner.start(new Intent(app, PreferencesActivity.class));
		// The disconnect click only opens a confirmation dialog; nothing changes until ok confirms
		// it.
		preferences.findViewById(R.id.disconnectButton).performClick();
		ok();
		assertFalse(new PrefsStore(app).isAuthenticated());
		assertEquals(app.getString(R.string.not_logged_in), AppRunner.text(preferences, R.id.connectedUnderTextView));
		assertEquals("", AppRunner.text(preferences, R.id.userNameTextView));
		assertEquals(app.getString(R.string.sign_in), AppRunner.text(preferences, R.id.disconnectButton));
		// An access_denied reply for the old token shows the logout reached the server, not just
		// the local preferences checked above.
		assertEquals("access_denied", OtherDevice.call("game/friend-list", oldToken).optString("error"));
	}

	@Test
	public void reminderForAKnownAddressSaysTheMailIsSent() {
		OtherDevice.signUp("forgetful");
		Activity reminder = remind("forgetful@example.com");
		assertEquals(app.getString(R.string.email_sent), AppRunner.message());
		ok();
		assertTrue(reminder.isFinishing());
	}

	@Test
	public void refusalsShowTheTextOfTheirCode() {
		OtherDevice.signUp("taken");
		// The login differs from the signed-up "taken" only in case, and the server still refuses
		// it with the error_7 text.
		Activity form = create("Taken", "fresh@example.com");
		assertEquals(app.getString(R.string.error_7), AppRunner.message());
		((AlertDialog) AppRunner.dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		field(form, R.id.loginEditText).setText("fresh");
		// Only the case of the address differs from the one the "taken" account signed up with,
		// and the refusal below shows that case is ignored.
		field(form, R.id.emailEditText).setText("TAKEN@example.com");
		form.findViewById(R.id.createAccountButton).performClick();
		AppRunner.settle(Duration.ZERO);
		assertEquals(app.getString(R.string.error_8), AppRunner.message());
		assertFalse(form.isFinishing());

		Activity reminder = remind("nobody@example.com");
		// The reminder screen shows its refusal inline in errorTextView instead of a dialog, which
		// the null dialog check below confirms.
		assertEquals(app.getString(R.string.error_300), AppRunner.text(reminder, R.id.errorTextView));
		assertNull(AppRunner.dialog());
		assertFalse(reminder.isFinishing());
	}

	/**
	 * Both password fields get OtherDevice.PASSWORD so the confirmation matches and the account
	 * can later sign in with it. The form is returned with the server's dialog still open.
	 */
	private Activity create(String login, String email) {
		Activity form = AppRunner.start(new Intent(app, CreateAccountActivity.class));
		field(form, R.id.loginEditText).setText(login);
		field(form, R.id.passwordEditText).setText(OtherDevice.PASSWORD);
		field(form, R.id.confirmPasswordEditText).setText(OtherDevice.PASSWORD);
		field(form, R.id.emailEditText).setText(email);
		form.findViewById(R.id.createAccountButton).performClick();
		AppRunner.settle(Duration.ZERO);
		return form;
	}

	/**
	 * The send button is found by its label text rather than an id.
	 */
	private Activity remind(String email) {
		Activity reminder = AppRunner.start(new Intent(app, ReminderActivity.class));
		EditText field = field(reminder, R.id.emailEditText);
		field.setText(email);
		AppRunner.button(reminder, R.string.send).performClick();
		AppRunner.settle(Duration.ZERO);
		return reminder;
	}

	private static EditText field(Activity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	/**
	 * Settling after the click runs whatever the dialog's button posted, such as finishing the
	 * activity.
	 */
	private static void ok() {
		((AlertDialog) AppRunner.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.settle(Duration.ZERO);
	}
}
