/*
 * Robolectric tests that drive the create-account and reminder screens through their views. Each
 * step fills fields, clicks, lets AppRunner settle for a second, then compares each field's error
 * text with the expected string resource. A null expected error means the field must show none,
 * and a null AppRunner.dialog means nothing was sent.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 9: the create-account and password-reminder forms check their fields and send only valid
 * input (a sent request fails offline and shows the error dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFormsTest {

	private Activity activity;

	@Test
	public void createAccountFlagsEachWrongFieldAndSendsOnlyValidInput() {
		activity = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), CreateAccountActivity.class));
		String error6 = activity.getString(R.string.error_6);
		create("", "", "", "");
		assertErrors(error6, error6, error6, error6);
		// A short login, a short password, a mismatched confirm and an email with no domain each
		// trip a different error.
		create("ab", "12345", "12346", "me@");
		assertErrors(text(R.string.error_1), text(R.string.error_2), text(R.string.error_3), text(R.string.error_5));
		// A leading underscore in the login and a 256-character email: the password checks now
		// pass, while the login and email fail.
		create("_ab", "123456", "123456", "a".repeat(250) + "@b.com");
		assertErrors(text(R.string.error_9), null, null, text(R.string.error_4));
		// Only the confirm field differs from the password, so only it fails.
		create("a.b_c", "123456", "1234567", "me@example.com");
		assertErrors(null, null, text(R.string.error_3), null);
		assertNull("nothing is sent while a field is wrong", AppRunner.dialog());

		// With all four fields valid the errors clear, and the default error message shows that a
		// request was attempted.
		create("a.b_c", "123456", "123456", "me@example.com");
		assertErrors(null, null, null, null);
		assertEquals(text(R.string.error_default_msg), AppRunner.message());
	}

	@Test
	public void reminderSendsOnlyAValidAddress() {
		activity = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), ReminderActivity.class));
		EditText email = field(R.id.emailEditText);
		// The form's first child group; its child at index 3 is clicked as the send control, found
		// by position.
		ViewGroup form = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

		// An empty address gets no field error and no dialog, so empty input is neither flagged
		// nor sent.
		form.getChildAt(3).performClick();
		AppRunner.settle(Duration.ofSeconds(1));
		assertNull(email.getError());
		assertNull(AppRunner.dialog());

		email.setText("me@example");
		form.getChildAt(3).performClick();
		AppRunner.settle(Duration.ofSeconds(1));
		assertEquals(text(R.string.error_5), email.getError().toString());
		assertEquals("me@example", email.getText().toString());
		assertNull(AppRunner.dialog());

		email.setText("me@example.com");
		form.getChildAt(3).performClick();
		AppRunner.settle(Duration.ofSeconds(1));
		assertNull(email.getError());
		// A sent address clears the field, while the rejected one above was kept.
		assertEquals("", email.getText().toString());
		assertEquals(text(R.string.error_default_msg), AppRunner.message());
	}

	private void create(String login, String password, String confirm, String email) {
		field(R.id.loginEditText).setText(login);
		field(R.id.passwordEditText).setText(password);
		field(R.id.confirmPasswordEditText).setText(confirm);
		field(R.id.emailEditText).setText(email);
		activity.findViewById(R.id.createAccountButton).performClick();
		AppRunner.settle(Duration.ofSeconds(1));
	}

	/**
	 * Checks the four fields in the order login, password, confirm, email; errors must hold four
	 * values, one per field.
	 */
	private void assertErrors(String... errors) {
		int[] ids = {R.id.loginEditText, R.id.passwordEditText, R.id.confirmPasswordEditText, R.id.emailEditText};
		for (int i = 0; i < ids.length; i++) {
			CharSequence error = field(ids[i]).getError();
			assertEquals("field " + i, errors[i], error == null ? null : error.toString());
		}
	}

	private EditText field(int id) {
		return (EditText) activity.findViewById(id);
	}

	private String text(int id) {
		return activity.getString(id);
	}
}
