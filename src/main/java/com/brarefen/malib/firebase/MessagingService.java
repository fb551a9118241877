/*
 * Receives Firebase Cloud Messaging messages, logs the sender and any data payload, and turns a
 * message's notification part into a system notification. showNotification() builds a notification
 * whose tap reopens MAMainActivity in a new task; the data payload is only logged.
 */
package com.brarefen.malib.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.SSLog;

import java.util.Map;

public class MessagingService extends FirebaseMessagingService {

    private void showNotification(String bodyText, Bitmap image) {
        Intent notificationIntent = new Intent(this, MAMainActivity.class);
        // NEW_TASK with CLEAR_TASK clears the app's existing task and starts the activity as its
        // new root; a service has no activity of its own to start from.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification.Builder notificationBuilder = new Notification.Builder(this)
                .setSmallIcon(BaseApplication.getInstance().getDefaultValue())
                .setColor(Appearance.getInstance().cellTitleColor.toInt())
                .setContentText(bodyText)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pIntent);
        // The image is optional; without it the notification shows only the small icon.
        if (image != null) {
            notificationBuilder.setLargeIcon(image);
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed ID of 0 makes each new notification replace the one already shown instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void handleDataPayload() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SSLog.info(getClass(), "From: " + remoteMessage.getFrom());

        Map data = remoteMessage.getData();
        // The data and notification parts are checked independently, so one message can go through
        // both branches.
        if (data.size() > 0) {
            SSLog.info(getClass(), "Message data payload: " + remoteMessage.getData());
            handleDataPayload();
        }

        if (remoteMessage.getNotification() != null) {
            SSLog.info(getClass(), "Message Notification Body: " + remoteMessage.getNotification().getBody());
            showNotification(remoteMessage.getNotification().getBody(), null);
        }

    }
}
