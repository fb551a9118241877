/*
 * Firebase calls this when the instance ID token changes; it logs the new token and, only if a
 * user is signed in, has that account register the device token again.
 */
package com.brarefen.malib.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.brarefen.malib.session.Account;
import com.brarefen.malib.session.UserManager;

public class InstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("InstanceIdService", "Refreshed token: " + refreshedToken);
        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(String token) {
        Account me = UserManager.getInstance().getCurrentUser();
        if (me != null) {
            me.registerDeviceToken();
        }
    }
}
