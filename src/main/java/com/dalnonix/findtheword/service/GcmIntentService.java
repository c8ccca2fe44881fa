/*
 * Turns push messages from Google Cloud Messaging into system notifications that open the app or a
 * link. Each incoming intent goes to onHandleIntent on the IntentService worker thread. That
 * method drops error, deleted and empty messages and picks a title and body from the notif_type
 * and other extras. It then passes them to showNotification, which posts the notification only
 * when the stored preferences allow it. The preferences store is created in onCreate, which runs
 * before any intent is handled, and both methods read it.
 */
package com.dalnonix.findtheword.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dalnonix.findtheword.R;
import com.dalnonix.findtheword.SplashScreenActivity;
import com.dalnonix.findtheword.data.PrefsStore;

public class GcmIntentService extends IntentService {
    private NotificationManager notificationManager;
    private PrefsStore preferences;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * Posts one notification whose tap starts the given intent, or does nothing when the user has
     * turned notifications off. The text is set as both the collapsed line and the big text, so a
     * long message can be expanded to show in full.
     */
    private void showNotification(String title, String content, Intent intent) {
        if (preferences.isNotificationsAllowed()) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // If the target activity is already in the task, the activities above it are closed,
            // so a tap returns to it instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With request code 0 and FLAG_UPDATE_CURRENT, an existing pending intent that matches
            // this one is reused and takes this intent's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Default vibration and lights
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(content)
                    )
                    .setContentText(content)
                    .setAutoCancel(true);

            notificationBuilder.setContentIntent(pendingIntent);
            // The fixed id 1 means each new notification replaces the one still showing. Auto
            // cancel removes it once tapped.
            notificationManager.notify(1, notificationBuilder.build());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = new PrefsStore(this.getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        if (!extras.isEmpty() && !GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)
                && !GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            // Only plain data messages with a notification type are shown, and only while the user
            // is authenticated.
            if(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType) && preferences.isAuthenticated()
                    && extras.getString("notif_type") != null) {
                if(extras.getString("notif_type").equals("new_game")) {
                    Intent notifIntent = new Intent(this, SplashScreenActivity.class);
                    showNotification(this.getString(R.string.new_game), this.getString(R.string.invited_in_a_game, extras.getString("creator_name")), notifIntent);
                } else if(extras.getString("notif_type").equals("end_game")) {
                    Intent notifIntent = new Intent(this, SplashScreenActivity.class);
                    showNotification(this.getString(R.string.a_game_just_ended), this.getString(R.string.come_and_see_results), notifIntent);
                } else if(extras.getString("notif_type").equals("new_friend_request")) {
                    Intent notifIntent = new Intent(this, SplashScreenActivity.class);
                    showNotification(this.getString(R.string.friend_request), this.getString(R.string.friend_request_sent_to_you, extras.getString("sender")), notifIntent);
                } else if(extras.getString("notif_type").equals("confirmed_friend_request")) {
                    Intent notifIntent = new Intent(this, SplashScreenActivity.class);
                    showNotification(this.getString(R.string.friend_request),  this.getString(R.string.confirmed_friend_request, extras.getString("friend")), notifIntent);
                } else if(extras.getString("notif_type").equals("new_message")) {
                    // Broadcast text: the language_id string resource picks the keys to read, with
                    // 1 for FR, 2 for EN, 3 for DE and 4 for ES. For example, resource 2 reads EN
                    // as the body and EN_T as the title. It keeps the default information title
                    // when EN_T is absent.
                    String langId = this.getString(R.string.language_id);
                    String message = "";
                    String title = this.getString(R.string.information);
                    if(langId.equals("1") && extras.containsKey("FR")) {
                        message = extras.getString("FR");
                        if(extras.containsKey("FR_T")) {
                            title = extras.getString("FR_T");
                        }
                    } else if(langId.equals("2") && extras.containsKey("EN")) {
                        message = extras.getString("EN");
                        if(extras.containsKey("EN_T")) {
                            title = extras.getString("EN_T");
                        }
                    } else if(langId.equals("3") && extras.containsKey("DE")) {
                        message = extras.getString("DE");
                        if(extras.containsKey("DE_T")) {
                            title = extras.getString("DE_T");
                        }
                    } else if(langId.equals("4") && extras.containsKey("ES")) {
                        message = extras.getString("ES");
                        if(extras.containsKey("ES_T")) {
                            title = extras.getString("ES_T");
                        }
                    }
                    // No text in the chosen language, or a language id outside 1 to 4, leaves
                    // message empty, so nothing is shown.
                    if(!message.equals("")) {
                        Intent notifIntent;
                        // With a link extra, a tap opens that URI through a view action instead of
                        // the splash screen.
                        if(extras.containsKey("link")) {
                            notifIntent = new Intent();
                            notifIntent.setType("text/plain");
                            notifIntent.setAction(Intent.ACTION_VIEW);
                            notifIntent.setData(Uri.parse(extras.getString("link")));
                        } else {
                            notifIntent = new Intent(this, SplashScreenActivity.class);
                        }
                        showNotification(title, message, notifIntent);
                    }
                }
            }
        }
        // Reached on every path, whether or not anything was shown, so the wake lock held for this
        // intent by the WakefulBroadcastReceiver is released.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}
