// Stand-in for Google Play services base (play-services-base); see
// com.google.android.gms.auth.GoogleAuthException for why it is not the real AAR.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Tells the user why Google Play services cannot be used.
 */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /**
     * A dialog that names the status code and closes on OK. requestCode is unused, because the
     * dialog starts no activity.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services is not available (status " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
