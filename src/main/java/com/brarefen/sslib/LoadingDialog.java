/*
 * Shows a non-cancelable ProgressDialog with a message, using the please_wait string when the
 * message is null.
 */
package com.brarefen.sslib;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
    ProgressDialog dialog;

    /**
     * Needs a prior show, since dialog is assigned only there.
     */
    public void dismiss() {
        dialog.cancel();
    }

    public void show(Context context, String message) {
        dialog = new ProgressDialog(context);
        if (message == null) message = context.getString(R.string.please_wait);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }
}
