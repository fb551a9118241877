// Stand-in for Google Play services auth (play-services-auth-base). The real AAR is served, but
// its token calls need the Google Play services app and Google's sign-in servers, which do not
// exist under Robolectric; sign-in services are not rebuilt, so this plain stand-in asks the
// device's AccountManager instead (see GoogleAuthUtil).
package com.google.android.gms.auth;

/**
 * A token could not be obtained and the user cannot fix it.
 */
public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }

    public GoogleAuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
