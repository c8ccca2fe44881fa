/*
 * Word suggestion form with language, action and category spinners and a word field. Each
 * spinner's labels come from a string array, and its ids from a parallel array in the same order.
 * Choosing a language reloads the category arrays by name. Send checks the word and asks for
 * confirmation, and the dialog's yes listener receives the word. sendWord posts the chosen ids
 * with it, and handleResponse shows the reply.
 */
package com.dalnonix.findtheword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalnonix.findtheword.data.ApiRequests;
import com.dalnonix.findtheword.data.ErrorResponse;
import com.dalnonix.findtheword.data.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user suggest adding or removing a word in a category of a language.
 */
public class SuggestionActivity extends Activity implements ResponseHandler {
	private Spinner categorySpinner;
	private EditText wordEditText;

	// Ids and adapters are matched by position; the select listeners set the current values.
	String languageId;
	String[] languageIds;
	CharSequence selectedLanguage;
	ArrayAdapter<CharSequence> languageAdapter;
	String actionId;
	String[] actionIds;
	CharSequence selectedAction;
	ArrayAdapter<CharSequence> actionAdapter;
	String categoryId;
	String[] categoryIds;
	CharSequence selectedCategory;
	ArrayAdapter<CharSequence> categoryAdapter;

	/**
	 * Builds a spinner adapter from a string array resource, using the form item layout for the
	 * closed spinner and the platform dropdown layout for the list; all three spinners share it.
	 */
	private ArrayAdapter<CharSequence> createAdapter(int arrayId) {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, arrayId,
				R.layout.form_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion);

		Spinner languageSpinner = (Spinner) findViewById(R.id.languageSpinner);
		Spinner actionSpinner = (Spinner) findViewById(R.id.actionSpinner);
		categorySpinner = (Spinner) findViewById(R.id.categorySpinner);
		wordEditText = (EditText) findViewById(R.id.wordEditText);

		// The id array and label array must match in length and order; for example, label 2 of
		// language_list pairs with languages_id[2].
		languageIds = getResources().getStringArray(R.array.languages_id);
		languageAdapter = createAdapter(R.array.language_list);
		languageSpinner.setAdapter(languageAdapter);
		languageSpinner.setOnItemSelectedListener(new GameSuggestionSelectListener(this));

		actionIds = getResources().getStringArray(R.array.suggestion_action_ids);
		actionAdapter = createAdapter(R.array.suggestion_actions);
		actionSpinner.setAdapter(actionAdapter);
		actionSpinner.setOnItemSelectedListener(new LanguageSelectListener(this));

		// The category spinner gets its adapter only later, in onLanguageSelected.
		categorySpinner.setOnItemSelectedListener(new TopicSelectListener(this));
	}

	/** Fills the category spinner with the selected language's categories. */
	void onLanguageSelected() {
		// Arrays are looked up by name, so a language id L gives file_list_L and category_list_L.
		// An id with no such array yields 0, and getStringArray then throws.
		categoryIds = getResources().getStringArray(getResources().getIdentifier(
				"file_list_" + languageId, "array", getPackageName()));
		categoryAdapter = createAdapter(getResources().getIdentifier(
				"category_list_" + languageId, "array", getPackageName()));
		categorySpinner.setAdapter(categoryAdapter);
	}

	/** "Send" button clicked: asks for confirmation before sending the word. */
	public void onSendButtonClicked(View v) {
		// Surrounding spaces are trimmed, so a word of only spaces counts as empty and gets the
		// error instead of the dialog.
		String word = wordEditText.getText().toString().trim();
		if (word.isEmpty()) {
			wordEditText.setError(getText(R.string.error_6));
			return;
		}
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.confirm_suggestion, selectedAction, word,
						selectedCategory, selectedLanguage))
				.setPositiveButton(R.string.yes, new SuggestionDialogConfirmListener(this, word))
				.setNegativeButton(R.string.no, null)
				.show();
	}

	/**
	 * Reads the id fields at send time, so they reflect the spinners when yes is pressed, not when
	 * the dialog opened; the parameter is the word.
	 */
	void sendWord(String message) {
		ContentValues values = new ContentValues();
		values.put("language_id", languageId);
		values.put("action", actionId);
		values.put("category", categoryId);
		values.put("word", message);
		ApiRequests.getWordSuggestion(this, this, values);
	}

	@Override
	public void handleResponse(JSONObject json, int requestCode) {
		switch (requestCode) {
			// Request code 15 is the word-suggestion reply; other codes are ignored.
			case 15:
				try {
					ErrorResponse error = new ErrorResponse(this, json);
					// A reply with no error shows a success dialog whose OK button uses
					// SuggestionDialogCloseListener; an error reply shows its message through
					// ErrorResponse.
					if (!error.hasError()) {
						new AlertDialog.Builder(this)
								.setMessage(R.string.suggestion_sent)
								.setPositiveButton(R.string.ok, new SuggestionDialogCloseListener(this))
								.show();
					} else {
						error.showError();
					}
				} catch (JSONException e) {
					// Malformed responses are ignored
				}
				break;
		}
	}
}
