/* Stand-in for Google Cloud Messaging, which can't be had here: hands out a new registration id on each register. */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * Ignores the sender ids and never throws, where GCM registers over the network and throws
     * IOException when that fails.
     */
    public String register(String... senderIds) throws IOException {
        return "APA91" + UUID.randomUUID().toString().replace("-", "");
    }

    /** A message without a type is a plain message, as GCM sends it. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
