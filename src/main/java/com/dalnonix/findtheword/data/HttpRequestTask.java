/*
 * Performs one HTTPS call off the main thread and hands the parsed JSON back to a listener
 * together with its request code. Callers set the flags and parameters, then call execute with a
 * single URL. onPreExecute may show a progress dialog. doInBackground builds the query string,
 * sends the request and reads the body. onPostExecute parses the body and either forwards it or,
 * on a 401 whose body carries error code 401, asks AuthManager to refresh the token. The task is
 * also AuthManager's response handler, so the refresh answer comes back here and a new task
 * repeats the original call.
 */
package com.dalnonix.findtheword.data;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.dalnonix.findtheword.LoginActivity;
import com.dalnonix.findtheword.R;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestTask extends AsyncTask implements ResponseHandler {
    private boolean authorized;
    private boolean showDialog;
    /**
     * Marks a retry made after a successful refresh; such a task forwards a 401 instead of
     * refreshing again.
     */
    private boolean keepSession;

    private int requestCode;
    /**
     * HTTP status read in the background and checked in handleResult; it stays -1 when no status
     * could be read.
     */
    private int responseCode;
    /* 0 sends the parameters as a query string, 1 sends them as a form body. */
    private int httpMethod;

    private String url;
    /**
     * Fallback body used when the server's body is missing, unreadable or not JSON, so the
     * listener still gets an object in the error shape.
     */
    private String errorJson;

    private ResponseHandler listener;

    private ContentValues params;

    private AuthManager session;
    private Context context;
    private PrefsStore prefs;

    private ProgressDialog progressDialog;

    /**
     * Defaults give an unauthorized query-string request with a dialog and request code -1. All
     * setters must be called before execute, because the later steps read these fields.
     */
    public HttpRequestTask(Context context, ResponseHandler listener)
    {
        httpMethod = 0;
        requestCode = -1;
        responseCode = -1;

        this.context = context;
        this.listener = listener;

        showDialog = true;
        // AuthManager gets this task as its handler, so its answers arrive in
        // handleResponse(JSONObject, int).
        session = new AuthManager(this.context, this);
        prefs = new PrefsStore(this.context);
        errorJson = "{\"error\":{\"occurred\":true,\"code\":0}}";
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public void setParams(ContentValues params) {
        this.params = params;
    }

    public void setHttpMethod(int httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    private void setKeepSession(boolean keepSession) {
        this.keepSession = keepSession;
    }

    /**
     * Build a query string from the given content values.
     * @param params The content values from which the query string is built.
     * @return String the resulting query string.
     * @throws UnsupportedEncodingException
     */
    private static String buildQueryString(ContentValues params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, Object> pair : params.valueSet()) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(pair.getKey());
            result.append("=");
            // Only values are URL-encoded; keys are appended as given. For example, name "a b" and
            // id 5 give name=a+b&id=5, in valueSet's order. Empty params give an empty string, and
            // every value must be non-null because toString is called on it.
            result.append(URLEncoder.encode(pair.getValue().toString(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Handles the response of the token refresh request. On success the
     * original request is sent again with the new access token.
     * @param response The JSONObject returned by the request.
     */
    private void handleResponse(JSONObject response) {
        try {
            ErrorResponse error = new ErrorResponse(context, response);

            if (!error.hasError()) {

                // The current username and the premium and ad flags are copied into the refresh
                // answer so handleAuthResponse receives them with the new tokens.
                response.put("username", session.getUsername());
                response.put("premium", session.isPremium());
                response.put("no_ads", session.hasNoAds());

                session.handleAuthResponse(response);

                // An AsyncTask runs only once, so the call is repeated with a new task carrying
                // the same settings. url holds the address saved before any query string was
                // added, so the parameters are not appended twice.
                HttpRequestTask refreshedTask = new HttpRequestTask(context, listener);

                refreshedTask.setParams(params);
                refreshedTask.setAuthorized(authorized);
                refreshedTask.setShowDialog(showDialog);
                refreshedTask.setHttpMethod(httpMethod);
                refreshedTask.setRequestCode(requestCode);
                refreshedTask.setKeepSession(true);
                refreshedTask.execute(new String[]{url});
            } else {
                /* Send an error response to the activity. It can handle the error
                 * and show a dialog to the user if needed. */
                if (listener != null) {
                    listener.handleResponse(new JSONObject(errorJson), requestCode);
                }

                /* If the refresh token request also fails, go to the login
                 * activity. */
                if (error.getErrorCode() == 400) {
                    // On error code 400 the stored login state is cleared and the login screen is
                    // opened.
                    prefs.setAuthenticated(false);
                    Intent go = new Intent(context, LoginActivity.class);
                    context.startActivity(go);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected String executeRequest(String... urls) {
        HttpsURLConnection urlConnection = null;
        BufferedOutputStream outputStream = null;
        String response;
        // Saved before the query string is appended, so a retry can start from the bare address.
        url = urls[0];

        try {
            String queryString = buildQueryString(this.params);

            if (httpMethod == 0) {
                // This also writes the full address back into the caller's array.
                urls[0] = urls[0].concat("?" + queryString);
            }

            URL urlObject = new URL(urls[0]);
            urlConnection = (HttpsURLConnection) urlObject.openConnection();

            // Reads time out after 10 seconds, and connecting after 15.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);

            // Asks the server to close the connection after the response on API levels above
            // HONEYCOMB_MR2.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                urlConnection.setRequestProperty("Connection", "close");
            }

            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");

            if (authorized)
                urlConnection.setRequestProperty("Authorization", "Bearer " + session.getAccessToken());

            if (httpMethod == 1) {
                // A fixed length lets the body stream without buffering, and setDoOutput makes
                // HttpURLConnection send it as a POST.
                urlConnection.setFixedLengthStreamingMode(queryString.getBytes("UTF-8").length);
                urlConnection.setDoOutput(true);
                outputStream = new BufferedOutputStream(urlConnection.getOutputStream());

                outputStream.write(queryString.getBytes("UTF-8"));
                outputStream.flush();
            }

            responseCode = urlConnection.getResponseCode();

        } catch (IOException e) {
            try {
                // If writing fails after the server has answered, this still captures the status,
                // so the finally block picks the right stream.
                responseCode = urlConnection.getResponseCode();
            } catch (IOException e1) {
            }
            e.printStackTrace();
        } finally {
            /* Read the body in every case: the input stream on success,
             * the error stream otherwise. */
            try {
                InputStream in;

                // Only 200 reads the normal stream; any other status, including -1, reads the
                // error stream, which may be null.
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    in = urlConnection.getInputStream();
                } else {
                    in = urlConnection.getErrorStream();
                }

                if (in != null) {
                    Scanner scanner = new Scanner(in, "UTF-8");
                    // The \A delimiter matches only at the start of the input, so next returns the
                    // whole body as one token; an empty body gives an empty string.
                    scanner.useDelimiter("\\A");
                    response = scanner.hasNext() ? scanner.next() : "";
                    scanner.close();
                } else {
                    response = errorJson;
                }

                if (outputStream != null)
                    outputStream.close();

                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
                response = errorJson;
            }

            if (urlConnection != null)
                urlConnection.disconnect();
        }

        return response;
    }

    protected void handleResult(String result) {
        /* First dismiss the progress dialog */
        if (showDialog) {
            // progressDialog exists only if showDialog was true in onPreExecute, so the flag must
            // not change after execute.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        JSONObject json;

        try {
            // A body that is not JSON is replaced by errorJson; json stays null only if that
            // fallback also fails to parse.
            json = new JSONObject(result);

        } catch (JSONException e) {
            try {
                json = new JSONObject(errorJson);

            } catch (JSONException t) {
                json = null;
            }
        }

        /* If there is a 401 response code, the access token probably has to be
         * refreshed (unless this is already a retry or the refresh request itself)
         * and the response is not forwarded; otherwise forward the response to the
         * activity. */
        if (responseCode != HttpsURLConnection.HTTP_OK && responseCode != HttpsURLConnection.HTTP_BAD_REQUEST) {
            if (responseCode == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                try {
                    // A refresh needs both HTTP status 401 and error code 401 inside the body.
                    ErrorResponse error = new ErrorResponse(context, json);

                    if (error.getErrorCode() == 401) {
                        // A refresh is skipped when this task is already a retry (keepSession) or
                        // is the refresh itself (code 10); that 401 is forwarded to the listener.
                        if (!keepSession && requestCode != 10) {
                            session.refreshToken();
                            // Returning leaves the listener unanswered for now. It hears back
                            // later from the retried task or from the error path in
                            // handleResponse.
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (listener != null) {
            listener.handleResponse(json, requestCode);
        }
    }

    @Override
    public void handleResponse(JSONObject response, int requestCode) {
        // Only request code 10 is acted on; answers with any other code are ignored.
        switch (requestCode) {
            case 10:
                handleResponse(response);
                break;
        }
    }

    protected void updateProgress(Void... values) {}

    @Override
    protected Object doInBackground(Object... objects) {
        // execute received a String array, which varargs passes through as is, so this cast holds.
        return executeRequest((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        // Runs on the main thread, where the dialog can be dismissed and the listener called.
        handleResult((String) o);
    }

    @Override
    protected void onPreExecute() {
        if (showDialog) {
            // Shown on the main thread before the background step starts.
            progressDialog = ProgressDialog.show(context,
                context.getText(R.string.loading),
                context.getText(R.string.please_wait));
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        updateProgress((Void[]) values);
    }
}
