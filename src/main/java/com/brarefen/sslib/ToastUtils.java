/*
 * Shows long toasts from a string resource or from text, and skips the call when the context is
 * null.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * 表示時間は長め（Toast.LENGTH_LONG）
     */
    public static void showToast(Context context, int resId) {
        if (context == null) return;

        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * 表示時間は長め（Toast.LENGTH_LONG）
     */
    public static void showToast(Context context, String text) {
        // Null or empty text shows nothing, unlike the resource overload.
        if (context == null || text == null || text.length() == 0) return;

        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
