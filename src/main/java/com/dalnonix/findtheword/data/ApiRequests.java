/*
 * Wraps each server endpoint in a static method that configures one HttpRequestTask and starts it.
 * Every method passes the caller's context, listener and parameters through unchanged. The methods
 * differ in a few settings: whether a bearer token is attached, whether the loading dialog is
 * shown, the method code and the request code. The request code comes back with the parsed JSON in
 * the listener's handleResponse, so one listener can serve several calls and tell them apart.
 * Calls return at once, and results arrive later through the listener.
 */
package com.dalnonix.findtheword.data;

import android.content.ContentValues;
import android.content.Context;

public class ApiRequests {
    /**
     * Registering a user sends no Authorization header, and request code 0 marks its answer.
     */
    public static void createUser(Context context, ResponseHandler listener, ContentValues params) {
        HttpRequestTask task = new HttpRequestTask(context, listener);

        task.setParams(params);
        task.setAuthorized(false);
        // Method code 1 writes the encoded parameters into the request body rather than the URL.
        task.setHttpMethod(1);
        // Request codes run from 0 here to 20 in claimBonus, one per method. HttpRequestTask
        // itself acts only on 10, so giving that value to another call would send its answer into
        // the token-refresh path.
        task.setRequestCode(0);
        task.execute(new String[]{"https://www.wordgame.example/api/v1/user/create-user"});
    }

    public static void createGame(Context context, ResponseHandler listener, ContentValues params) {
        HttpRequestTask task = new HttpRequestTask(context, listener);

        task.setParams(params);
        task.setAuthorized(true);
        task.setHttpMethod(1);
        task.setRequestCode(1);
        task.execute(new String[]{"https://www.wordgame.example/api/v1/game/create-game"});
    }

    public static void addFriend(Context context, ResponseHandler listener, ContentValues params) {
        HttpRequestTask task = new HttpRequestTask(context, listener);

        task.setParams(params);
        task.setAuthorized(true);
        task.setHttpMethod(1);
        task.setRequestCode(2);
        task.execute(new String[]{"https://www.wordgame.example/api/v1/game/add-friend"});
    }

    /**
     * Method code 0 appends the parameters to the URL as a query string. With empty parameters,
     * the URL simply ends in a bare question mark.
     */
    public static void getFriendList(Context context, ResponseHandler listener, ContentValues params) {
        HttpRequestTask task = new HttpRequestTask(context, listener);

        task.setParams(params);
        task.setAuthorized(true);
        task.setHttpMethod(0);
        task.setRequestCode(3);
        task.execute(new String[]{"https://www.wordgame.example/api/v1/game/friend-list"});
    }

    public static void confirmFriend(Context context, ResponseHandler listener, ContentValues params) {
        HttpRequestTask task = new HttpRequestTask(context, listener);

        task.setParams(params);
        task.setAuthorized(true);
        task.setHttpMethod(1);
        task.setRequestCode(4);
        task.execute(new String[]{"https://www.wordgame.example/api/v1/game/confirm-friend"});
    }

    public static void deleteFriend(Context context, ResponseHandler listener, ContentValues params) {
        HttpRequestTask task = new HttpRequestTask(context, listener);

        task.setParams(params);
        task.setAuthorized(true);
        task.setHttpMethod(1);
        task.setRequestCode(5);
        task.execute(new String[]{"https://www.wordgame.example/api/v1/game/delete-friend"});
    }

    /**
     * The dialog is switched off here, so onPreExecute creates none and handleResult skips
     * dismissing it.
     */
    public static void getMyGames(Context context, ResponseHandler listener, ContentValues params) {
        HttpRequestTask task = new HttpRequestTask(context, listener);

        task.setParams(params);
        task.setAuthorized(true);
        // Must be set before execute, because onPreExecute reads the flag when the task starts.
        task.setShowDialog(false);
        task.setHttpMethod(1);
        task.setRequestCode(6);
        task.execute(new String[]{"https://www.wordgame.example/api/v1/game/my-games"});
    }

    public static void getMyResults(Context context, ResponseHandler listener, ContentValues params) {
        HttpRequestTask task = new HttpRequestTask(context, listener);

        task.setParams(params);
        task.setAuthorized(true);
        task.setHttpMethod(1);
        task.setRequestCode(7);
        task.execute(new String[]{"https://www.wordgame.example/api/v1/game/my-results"});
    }

    public static void getGameResults(Context context, ResponseHandler listener, ContentValues params) {
        HttpRequestTask task = new HttpRequestTask(context, listener);

        task.setParams(params);
        task.setAuthorized(true);
        task.setHttpMethod(0);
        task.setRequestCode(8);
        task.execute(new String[]{"https://www.wordgame.example/api/v1/game/game-results"});
    }

    /**
     * Uses the same endpoint as refreshAccessToken but request code 9, so it is not exempt from
     * HttpRequestTask's refresh-and-retry step on a 401.
     */
    public static void requestAccessToken(Context context, ResponseHandler listener, ContentValues params) {
        HttpRequestTask task = new HttpRequestTask(context, listener);

        task.setParams(params);
        task.setAuthorized(false);
        task.setHttpMethod(1);
        task.setRequestCode(9);
        task.execute(new String[]{"https://www.wordgame.example/api/v1/oauth/access-token"});
    }

    /**
     * HttpRequestTask treats code 10 as the token refresh. Its handleResponse routes this code to
     * the retry logic, and a 401 answer to it goes to the listener instead of starting another
     * refresh.
     */
    public static void refreshAccessToken(Context context, ResponseHandler listener, ContentValues params) {
        HttpRequestTask task = new HttpRequestTask(context, listener);

        task.setParams(params);
        task.setAuthorized(false);
        // No dialog is shown, and no bearer token is sent.
        task.setShowDialog(false);
        task.setHttpMethod(1);
        task.setRequestCode(10);
        task.execute(new String[]{"https://www.wordgame.example/api/v1/oauth/access-token"});
    }

    /**
     * Push registration runs without a token and without a dialog.
     */
    public static void registerPushId(Context context, ResponseHandler listener, ContentValues params) {
        HttpRequestTask task = new HttpRequestTask(context, listener);

        task.setParams(params);
        task.setAuthorized(false);
        task.setShowDialog(false);
        task.setHttpMethod(1);
        task.setRequestCode(11);
        task.execute(new String[]{"https://www.wordgame.example/api/v1/push/registration-id"});
    }

    public static void requestPasswordReset(Context context, ResponseHandler listener, ContentValues params) {
        HttpRequestTask task = new HttpRequestTask(context, listener);

        task.setParams(params);
        task.setAuthorized(false);
        // True is already the task's default, so this line keeps the usual dialog behaviour
        // explicit.
        task.setShowDialog(true);
        task.setHttpMethod(1);
        task.setRequestCode(12);
        task.execute(new String[]{"https://www.wordgame.example/api/v1/password/email"});
    }

    /**
     * Logout is authorized and uses method code 0, so any parameters travel in the query string
     * alongside the bearer header.
     */
    public static void logout(Context context, ResponseHandler listener, ContentValues params) {
        HttpRequestTask task = new HttpRequestTask(context, listener);

        task.setParams(params);
        task.setAuthorized(true);
        task.setHttpMethod(0);
        task.setRequestCode(13);
        task.execute(new String[]{"https://www.wordgame.example/api/v1/oauth/logout"});
    }

    public static void searchGame(Context context, ResponseHandler listener, ContentValues params) {
        HttpRequestTask task = new HttpRequestTask(context, listener);

        task.setParams(params);
        task.setAuthorized(true);
        task.setHttpMethod(1);
        task.setRequestCode(14);
        task.execute(new String[]{"https://www.wordgame.example/api/v1/game/search-game"});
    }

    public static void getWordSuggestion(Context context, ResponseHandler listener, ContentValues params) {
        HttpRequestTask task = new HttpRequestTask(context, listener);

        task.setParams(params);
        task.setAuthorized(true);
        task.setHttpMethod(1);
        task.setRequestCode(15);
        task.execute(new String[]{"https://www.wordgame.example/api/v1/game/word-suggestion"});
    }

    /**
     * Method code 0 puts the parameters in the URL while the bearer header authorizes the call.
     */
    public static void getBillingPayload(Context context, ResponseHandler listener, ContentValues params) {
        HttpRequestTask task = new HttpRequestTask(context, listener);

        task.setParams(params);
        task.setAuthorized(true);
        task.setHttpMethod(0);
        task.setRequestCode(16);
        task.execute(new String[]{"https://www.wordgame.example/api/v1/billing/payload"});
    }

    public static void submitPurchase(Context context, ResponseHandler listener, ContentValues params) {
        HttpRequestTask task = new HttpRequestTask(context, listener);

        task.setParams(params);
        task.setAuthorized(true);
        task.setHttpMethod(1);
        task.setRequestCode(17);
        task.execute(new String[]{"https://www.wordgame.example/api/v1/billing/purchase"});
    }

    public static void consumeGame(Context context, ResponseHandler listener, ContentValues params) {
        HttpRequestTask task = new HttpRequestTask(context, listener);

        task.setParams(params);
        task.setAuthorized(true);
        task.setHttpMethod(1);
        task.setRequestCode(18);
        task.execute(new String[]{"https://www.wordgame.example/api/v1/game/consume"});
    }

    /**
     * Runs without a dialog, like getMyGames.
     */
    public static void loadMoreFinishedGames(Context context, ResponseHandler listener, ContentValues params) {
        HttpRequestTask task = new HttpRequestTask(context, listener);

        task.setParams(params);
        task.setAuthorized(true);
        task.setShowDialog(false);
        task.setHttpMethod(1);
        task.setRequestCode(19);
        task.execute(new String[]{"https://www.wordgame.example/api/v1/game/more-finished-games"});
    }

    /**
     * Authorized query-string call with the dialog shown, the same as the default.
     */
    public static void claimBonus(Context context, ResponseHandler listener, ContentValues params) {
        HttpRequestTask task = new HttpRequestTask(context, listener);

        task.setParams(params);
        task.setAuthorized(true);
        task.setShowDialog(true);
        task.setHttpMethod(0);
        task.setRequestCode(20);
        task.execute(new String[]{"https://www.wordgame.example/api/v1/billing/bonus"});
    }
}
