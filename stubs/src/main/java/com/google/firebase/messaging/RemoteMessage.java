// Stand-in for Firebase Cloud Messaging's message (firebase-messaging, not served by Maven
// Central). Firebase is the host's part; this plain class reads a message from the extras of
// the intent that delivers it.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * One received message: its sender, its data pairs and, when present, its notification part.
 */
public class RemoteMessage {

    /**
     * The notification part of a message.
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

    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    /**
     * "from" is the sender and "gcm.notification.body" the notification text; every other key
     * outside the reserved "gcm." and "google." prefixes is a data pair.
     */
    public RemoteMessage(Bundle extras) {
        from = extras.getString("from");
        String body = extras.getString("gcm.notification.body");
        notification = body != null ? new Notification(body) : null;
        for (String key : extras.keySet()) {
            if (key.equals("from") || key.startsWith("gcm.") || key.startsWith("google.")) continue;
            Object value = extras.get(key);
            if (value != null) data.put(key, value.toString());
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }
}
