/*
 * Stand-in for the push service's message: built from a Bundle whose "from" key is the sender, whose
 * "notification" key is the notification part's body, and whose other keys are the data part.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String FROM = "from";
    private static final String NOTIFICATION = "notification";
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString(FROM);
    }

    public Map<String, String> getData() {
        final Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (!key.equals(FROM) && !key.equals(NOTIFICATION)) {
                // Extras that are not strings become null values here.
                data.put(key, bundle.getString(key));
            }
        }
        return data;
    }

    public Notification getNotification() {
        return bundle.containsKey(NOTIFICATION) ? new Notification(bundle.getString(NOTIFICATION)) : null;
    }

    /**
     * It holds only the body, unlike the library's notification.
     */
    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
