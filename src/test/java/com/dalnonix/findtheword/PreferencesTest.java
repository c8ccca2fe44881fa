/*
 * Checks the preferences screen, reached the way a user would. preferences() clears the
 * first-launch flag, starts the game menu, clicks its options button and takes the activity that
 * click started. Toggle changes are read back through a fresh PrefsStore and by opening the screen
 * again, so both storage and display are covered. Dialogs, started activities and activity results
 * are observed through AppRunner and Robolectric shadows, so no other app runs.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ToggleButton;

import com.dalnonix.findtheword.data.PrefsStore;
import com.dalnonix.findtheword.dialog.RulesDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 8: the preferences screen, opened from the menu's options button. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private PreferencesActivity preferences() {
		// The flag is stored as false before the menu starts, so the menu opens as for a returning
		// user.
		new PrefsStore(app).setFirstLaunch(false);
		AppRunner.start(new Intent(app, GameMenuActivity.class)).findViewById(R.id.optionsImageButton).performClick();
		return (PreferencesActivity) AppRunner.next();
	}

	@Test
	public void versionTogglesRulesTutorialAndContact() {
		PreferencesActivity preferences = preferences();
		assertEquals("Version: 1.0", AppRunner.text(preferences, R.id.versionTextView));
		ToggleButton notifications = preferences.findViewById(R.id.receiveNotifToggleButton);
		ToggleButton sound = preferences.findViewById(R.id.enableSoundToggleButton);
		// Both toggles start checked. One click each must store notifications and sound as not
		// allowed.
		assertTrue(notifications.isChecked() && sound.isChecked());
		notifications.performClick();
		sound.performClick();
		assertFalse(new PrefsStore(app).isNotificationsAllowed() || new PrefsStore(app).isSoundAllowed());
		// A second call opens a new menu and a new preferences activity, whose toggles must show
		// the stored values, both off.
		preferences = preferences();
		assertFalse(((ToggleButton) preferences.findViewById(R.id.receiveNotifToggleButton)).isChecked());
		assertFalse(((ToggleButton) preferences.findViewById(R.id.enableSoundToggleButton)).isChecked());

		AppRunner.button(preferences, R.string.label_rules).performClick();
		RulesDialog rules = (RulesDialog) AppRunner.dialog();
		rules.findViewById(R.id.closeDialogImgView).performClick();
		assertFalse(rules.isShowing());

		AppRunner.button(preferences, R.string.label_tutorial).performClick();
		assertTrue(AppRunner.next() instanceof TutorialActivity);

		// No mail app here: the web form opens.
		AppRunner.button(preferences, R.string.label_contact_us).performClick();
		Intent contact = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, contact.getAction());
		assertEquals(app.getString(R.string.contact_form_url), contact.getDataString());
	}

	@Test
	public void contactOpensTheMailAppWhenThereIsOne() {
		PreferencesActivity preferences = preferences();
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "mail.app";
		mail.activityInfo.name = "mail.app.Compose";
		// Registering a resolver for the SENDTO intent on the contact address makes the package
		// manager report a mail app. The contact click then sends that intent instead of opening
		// the web form.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SENDTO, Uri.parse(app.getString(R.string.contact_email))), mail);
		AppRunner.button(preferences, R.string.label_contact_us).performClick();
		Intent contact = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, contact.getAction());
		assertEquals(app.getString(R.string.contact_email), contact.getDataString());
	}

	@Test
	public void signInOpensLoginAndShowsTheUserOnReturn() throws Exception {
		PreferencesActivity preferences = preferences();
		assertEquals(app.getString(R.string.not_logged_in), AppRunner.text(preferences, R.id.connectedUnderTextView));
		preferences.findViewById(R.id.disconnectButton).performClick();
		ShadowActivity.IntentForResult login = shadowOf(preferences).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Login is started for a result with request code 0. After AppRunner signs in, RESULT_OK
		// with no data is delivered, and the screen must show the user name and the sign-out
		// label.
		assertEquals(0, login.requestCode);
		AppRunner.signIn(false, false);
		shadowOf(preferences).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals("me", AppRunner.text(preferences, R.id.userNameTextView));
		assertEquals(app.getString(R.string.sign_out), AppRunner.text(preferences, R.id.disconnectButton));
	}
}
