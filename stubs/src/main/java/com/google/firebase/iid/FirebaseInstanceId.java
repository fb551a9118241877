// Stand-in for Firebase instance ID (firebase-iid, not served by Maven Central). Firebase is the
// host's part: the token is one a test set, or else one generated here once per process.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Holds this app instance's messaging token.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) token = UUID.randomUUID().toString();
        return token;
    }

    /**
     * Replaces the token, as a refresh by Firebase would; null makes the next getToken generate one.
     */
    public synchronized void setToken(String token) {
        this.token = token;
    }
}
