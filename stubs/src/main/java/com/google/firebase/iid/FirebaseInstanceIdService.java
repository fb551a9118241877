// Stand-in for Firebase instance ID's service base (firebase-iid, not served by Maven Central).
// Firebase is the host's part: starting the service is how a token refresh is announced.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of a service that hears about new instance ID tokens.
 */
public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelfResult(startId);
        return START_NOT_STICKY;
    }

    /**
     * Called when the token has changed; does nothing here.
     */
    public void onTokenRefresh() {
    }
}
