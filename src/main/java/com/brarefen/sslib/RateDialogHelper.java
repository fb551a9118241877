package com.brarefen.sslib;

import android.app.Activity;
import android.content.Context;

public class RateDialogHelper {

    public static void showRateDialog(Context context, TypedMap typedMap) {
        b.a.a.a_2.a(context);
        // With no map, only the call above runs and no dialog is configured.
        if (typedMap == null) return;

        final int launchesBeforeAlerting = typedMap.getIntOrZero("d");
        final int usesBeforeAlerting = typedMap.getIntOrZero("c");
        final int usesBeforeAutoReminders = typedMap.getIntOrZero("i");
        final String title = typedMap.getStringOrNull("t");
        final String body = typedMap.getStringOrNull("m");

        // The count read from "i" is raised to at least 1; a stored 0 becomes 1. Button labels
        // come from this library's string resources.
        b.a.a.a_2
                .a(context)
                .b(launchesBeforeAlerting)
                .a(usesBeforeAlerting)
                .c(Math.max(usesBeforeAutoReminders, 1))
                .a(true)
                .b(true)
                .a(title)
                .b(body)
                .c(TextUtil.resourceString(R.string.sslib_rate_ok))
                .d(TextUtil.resourceString(R.string.sslib_rate_cancel))
                .e(TextUtil.resourceString(R.string.sslib_rate_no))
                .c(false)
                .a(new b.a.a.e() {
                    @Override
                    public void a(int which) {
                        SSLog.debug(this.getClass(), Integer.toString(which));
                    }
                })
                .a();
    }

    public static boolean shouldShowRateDialog(Activity activity) {
        return b.a.a.a_2.a(activity);
    }

}
