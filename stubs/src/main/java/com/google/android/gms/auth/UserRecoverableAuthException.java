// Stand-in for Google Play services auth (play-services-auth-base); see GoogleAuthException.
package com.google.android.gms.auth;

import android.content.Intent;

/**
 * A token needs the user's action first; getIntent starts the screen that asks for it.
 */
public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
