/*
 * Collects login, password, confirmation and email for a new account. validateInput checks each
 * field and marks every failing one with an error. submitAccount posts all four values to the
 * server. The reply with request code 0 is shown by handleCreateResult as a success dialog or as
 * the server's error.
 */
package com.dalnonix.findtheword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;

import com.dalnonix.findtheword.data.ApiRequests;
import com.dalnonix.findtheword.data.ErrorResponse;
import com.dalnonix.findtheword.data.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccountActivity extends Activity implements ResponseHandler {
    private EditText loginField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private EditText emailField;
    private Button createAccountButton;

    /**
     * The OK button of the success dialog hands off to CreateAccountCancelListener; a malformed
     * reply is only logged.
     */
    private void handleCreateResult(JSONObject response) {
        try {
            ErrorResponse eResponse = new ErrorResponse(this, response);
            if (!eResponse.hasError()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setMessage(getText(R.string.account_created)).setTitle(getText(R.string.information));
                alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
                alertDialogBuilder.setPositiveButton(getText(R.string.ok), new CreateAccountCancelListener(this));
                alertDialogBuilder.create().show();
            } else {
                eResponse.showError();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty or null text counts as empty; the field gets error_6 and the method returns true.
     */
    private boolean hasEmptyField(EditText editText) {
        boolean empty = false;
        if (TextUtils.isEmpty(editText.getText())) {
            editText.setError(getText(R.string.error_6));
            empty = true;
        }
        return empty;
    }

    /**
     * Uses createAccountButton, so it must run after onCreate assigns that field.
     */
    private void setupClickListener() {
        this.createAccountButton.setOnClickListener(new CreateAccountClickListener(this));
    }

    /**
     * Old errors are cleared first, and every field is checked even after a failure, so all
     * problems are shown at once; returns true only when none were found.
     */
    final boolean validateInput() {
        clearErrors();
        boolean hasError = false;
        if (hasEmptyField(loginField)) {
            hasError = true;
        } else if (loginField.getText().length() >= 3 && loginField.getText().length() <= 16) {
            // Allows letters, digits, dot and underscore, with no dot or underscore at either end
            // and none next to another. For example "a.b_c" passes, while "_abc" and "a..b" get
            // error_9.
            if (!loginField.getText().toString().matches("^(?=.{3,16}$)(?![_.])(?!.*[_.]{2})[a-zA-Z0-9._]+(?<![_.])$")) {
                loginField.setError(getText(R.string.error_9));
                hasError = true;
            }
        } else {
            loginField.setError(getText(R.string.error_1));
            hasError = true;
        }
        if (hasEmptyField(passwordField)) {
            hasError = true;
        } else if (passwordField.getText().length() < 6) {
            passwordField.setError(getText(R.string.error_2));
            hasError = true;
        }
        if (hasEmptyField(confirmPasswordField)) {
            hasError = true;
        } else if (!TextUtils.equals(confirmPasswordField.getText(), passwordField.getText())) {
            confirmPasswordField.setError(getText(R.string.error_3));
            hasError = true;
        }
        if (hasEmptyField(emailField)) {
            hasError = true;
        } else if (emailField.getText().length() > 255) {
            emailField.setError(getText(R.string.error_4));
            hasError = true;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString()).matches()) {
            emailField.setError(getText(R.string.error_5));
            hasError = true;
        }
        return !hasError;
    }

    private void clearErrors() {
        this.loginField.setError(null);
        this.passwordField.setError(null);
        this.confirmPasswordField.setError(null);
        this.emailField.setError(null);
    }

    /**
     * Performs no checks itself and sends the confirmation along with the password.
     */
    protected void submitAccount() {
        ContentValues cv = new ContentValues();
        cv.put("login", loginField.getText().toString());
        cv.put("password", passwordField.getText().toString());
        cv.put("password_confirm", confirmPasswordField.getText().toString());
        cv.put("email", emailField.getText().toString());

        ApiRequests.createUser(this, this, cv);
    }

    @Override
    public void handleResponse(JSONObject response, int requestCode) {
        switch (requestCode) {
            // Only request code 0 is handled; any other code is ignored.
            case 0:
                handleCreateResult(response);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the view
        setContentView(R.layout.createaccount);
        // References
        loginField = (EditText) findViewById(R.id.loginEditText);
        passwordField = (EditText) findViewById(R.id.passwordEditText);
        confirmPasswordField = (EditText) findViewById(R.id.confirmPasswordEditText);
        emailField = (EditText) findViewById(R.id.emailEditText);
        createAccountButton = (Button) findViewById(R.id.createAccountButton);

        // Setup click listener
        setupClickListener();
    }
}
