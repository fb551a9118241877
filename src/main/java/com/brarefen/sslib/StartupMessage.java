/*
 * Shows a configurable startup dialog whose title, text, button labels and link all come from the
 * default ParamSet under the message_on_startup keys. It shows only when the app's version code
 * passes the configured comparison against the configured version. Choosing the positive button
 * opens the configured link through an ACTION_VIEW intent.
 */
package com.brarefen.sslib;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class StartupMessage
{
    public static void showStartupMessage(final android.support.v7.app.AppCompatActivity activity)
    {
        ParamSet manager = ParamSetManager.getDefault();
        if (!manager.hasParam("message_on_startup")) {
            return;
        }

        String condition = manager.getString("message_on_startup.c");
        String compver = manager.getString("message_on_startup.v");
        String title = manager.getString("message_on_startup.t");
        String bodytext = manager.getString("message_on_startup.m");
        final String url = manager.getString("message_on_startup.url");
        String confirm = manager.getString("message_on_startup.ok");
        String cancel = manager.getString("message_on_startup.cancel");

        boolean show = false;
        int versionCode = BaseApplication.getInstance().getVersionCode();
        int compVersionCode;
        // A missing or non-numeric version value makes parseInt throw, and the dialog is skipped.
        try {
            compVersionCode = Integer.parseInt(compver);
        } catch (NumberFormatException e) {
            return;
        }
        // The condition is an operator compared against the app's own version code; with "<" and
        // version 120, an app at 110 shows the message. A null or unknown operator leaves show
        // false.
        if (condition != null) {
            if (condition.equals("<") && versionCode < compVersionCode) show = true;
            if (condition.equals("<=") && versionCode <= compVersionCode) show = true;
            if (condition.equals(">") && versionCode > compVersionCode) show = true;
            if (condition.equals(">=") && versionCode >= compVersionCode) show = true;
            if (condition.equals("==") && versionCode == compVersionCode) show = true;
            if (condition.equals("!=") && versionCode != compVersionCode) show = true;
        }

        if (!show) {
            return;
        }

        // The positive label falls back to "OK", while an empty cancel label is passed as null.
        String positiveText = TextUtil.isNotEmpty(confirm) ? confirm : "OK";
        String negativeText = TextUtil.isNotEmpty(cancel) ? cancel : null;

        new AlertDialogFragment().showWithTexts(activity.getSupportFragmentManager(), title, bodytext, positiveText, negativeText,
                new AlertDialogFragment.AlertCallback()
                {
                    @Override
                    public void onButtonClick(int whichButton)
                    {
                        // Only the positive button with a non-empty link does anything.
                        if (whichButton == DialogInterface.BUTTON_POSITIVE && TextUtil.isNotEmpty(url)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.startActivity(intent);
                        }
                    }
                });
    }
}
