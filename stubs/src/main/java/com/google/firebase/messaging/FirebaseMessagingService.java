// Stand-in for Firebase Cloud Messaging's service base (firebase-messaging, not served by Maven
// Central). Firebase is the host's part: starting the service with a message's extras delivers
// the message to onMessageReceived, as Firebase would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of a service that receives messages.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelfResult(startId);
        return START_NOT_STICKY;
    }

    /**
     * Called for each received message; does nothing here.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
