/*
 * Configures the AppRate library's rating prompt from a compact TypedMap, starts its monitoring,
 * and asks it to show the prompt when its conditions are met.
 */
package com.brarefen.sslib;

import android.app.Activity;
import android.content.Context;

public class RateDialogHelper {

    public static void showRateDialog(Context context, TypedMap typedMap) {
        hotchemi.android.rate.AppRate.with(context);
        if (typedMap == null) return;

        // Keys map to AppRate settings: "d" to install days, "c" to launch times, "i" to the
        // remind interval, and "t" and "m" to title and message.
        final int launchesBeforeAlerting = typedMap.getIntOrZero("d");
        final int usesBeforeAlerting = typedMap.getIntOrZero("c");
        final int usesBeforeAutoReminders = typedMap.getIntOrZero("i");
        final String title = typedMap.getStringOrNull("t");
        final String body = typedMap.getStringOrNull("m");

        // The remind interval is clamped so that zero or a negative value becomes 1, and monitor()
        // is called after every setter so AppRate tracks launches under this configuration.
        hotchemi.android.rate.AppRate
                .with(context)
                .setInstallDays(launchesBeforeAlerting)
                .setLaunchTimes(usesBeforeAlerting)
                .setRemindInterval(Math.max(usesBeforeAutoReminders, 1))
                .setShowLaterButton(true)
                .setShowNeverButton(true)
                .setTitle(title)
                .setMessage(body)
                .setTextRateNow(TextUtil.resourceString(R.string.sslib_rate_ok))
                .setTextLater(TextUtil.resourceString(R.string.sslib_rate_cancel))
                .setTextNever(TextUtil.resourceString(R.string.sslib_rate_no))
                .setDebug(false)
                .setOnClickButtonListener(new hotchemi.android.rate.OnClickButtonListener() {
                    @Override
                    public void onClickButton(int which) {
                        SSLog.debug(this.getClass(), Integer.toString(which));
                    }
                })
                .monitor();
    }

    public static boolean shouldShowRateDialog(Activity activity) {
        // Returns whether AppRate showed the dialog; it stays hidden until the thresholds set in
        // showRateDialog are reached.
        return hotchemi.android.rate.AppRate.showRateDialogIfMeetsConditions(activity);
    }

}
