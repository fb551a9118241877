/*
 * Static helpers: converting dp to pixels from the system display density, a null-returning type
 * check, random UUIDs, and the device's default WebView user agent. The user agent is looked up
 * once and cached in a static field. It comes from the public API on API 17 and later; on older
 * versions it comes from a reflective WebSettings constructor, with a new WebView as the fallback.
 */
package com.brarefen.sslib;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.util.UUID;

public class ViewUtils {
    public static float dpToPxFloat(float dp)
    {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
    public static int dpToPx(float dp) {
        // Truncates instead of rounding. Example: 4 dp at density 2.625 is 10.5 and becomes 10.
        return (int) dpToPxFloat(dp);
    }

    public static <T> T castIfInstance(Class<T> theClass, Object o) {
        if (o == null)
            return null;
        // Accepts subclasses too, and returns null for both null input and a non-matching type.
        if (theClass.isAssignableFrom(o.getClass())) {
            return (T)o;
        }
        return null;
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    private static String userAgent;

    public static String getUserAgent() {
        if (userAgent != null)
            return userAgent;
        Context context = BaseApplication.getInstance().getAppContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Going through the nested class keeps the API 17 call out of this method for older
            // platforms.
            userAgent = UserAgentCompat.readDefaultUserAgent(context);
            return userAgent;
        } else {
            // older platforms have no public API for the default user agent
            try {
                Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                constructor.setAccessible(true);
                try {
                    WebSettings settings = constructor.newInstance(context, null);
                    userAgent = settings.getUserAgentString();
                } finally {
                    // Access is reset even if newInstance throws.
                    constructor.setAccessible(false);
                }
            } catch (Exception e) {
                // Any reflective failure falls back to a real WebView's settings.
                userAgent = new WebView(context).getSettings().getUserAgentString();
            }
        }
        return userAgent;
    }

    @TargetApi(17)
    static class UserAgentCompat {
        static String readDefaultUserAgent(Context context) {
            return WebSettings.getDefaultUserAgent(context);
        }
    }
}
