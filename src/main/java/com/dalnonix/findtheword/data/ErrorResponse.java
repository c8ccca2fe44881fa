package com.dalnonix.findtheword.data;

import android.app.AlertDialog;
import android.content.Context;

import com.dalnonix.findtheword.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use this class to check if a server response contains an error object.
 */
public class ErrorResponse {

	private JSONObject response;
	private boolean errorOccurred;
	private int errorCode;
	private Context context;

	/**
	 * Parse a JSONObject finding if contains error information
	 * 
	 * @param context
	 * @param response
	 * @throws JSONException
	 */
	public ErrorResponse(Context context, JSONObject response)
			throws JSONException {
		this.context = context;
		this.response = response;
		parseError();
	}

	/**
	 * Parse the response to get all information in it
	 * 
	 * @throws JSONException
	 */
	private void parseError() throws JSONException {
		// Without an "error" key, errorOccurred stays false and errorCode stays 0.
		if (!response.has("error"))
			return;
		
		// Two shapes are accepted. A string name is mapped to 400, 401 or 0 and always counts as
		// an error. An object supplies "occurred" and "code" as given, and a missing field throws
		// JSONException.
		if (response.get("error") instanceof String) {
			String errorName = response.getString("error");
			if (errorName.equals("invalid_request")) errorCode = 400;
			else if (errorName.equals("access_denied")) errorCode = 401;
			else errorCode = 0;
			errorOccurred = true;
		} else {
			JSONObject error = response.getJSONObject("error");
			errorOccurred = error.getBoolean("occurred");
			errorCode = error.getInt("code");
		}
	}

	/**
	 * Indicates if an error occurred
	 * 
	 * @return is true if an error has occurred
	 */
	public boolean hasError() {
		return errorOccurred;
	}

	/**
	 * Returns the error code
	 * 
	 * @return the error code, against strings.xml
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Show an error dialog
	 */
	public void showError() {
		// Looks up string resource "error_<code>", e.g. code 401 gives error_401. A missing
		// resource yields 0 and falls back to error_default_msg.
		int messageNumber = context.getResources().getIdentifier("error_" + errorCode, "string", context.getPackageName());
		String title = context.getString(R.string.error_title);
		String message = (messageNumber != 0) ? 
				context.getString(messageNumber) : context.getString(R.string.error_default_msg);

		// The context must be able to show a dialog window, such as an Activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message).setTitle(title);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setNegativeButton(context.getText(R.string.ok), null);

		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
