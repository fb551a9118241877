/*
 * Holds a single process-wide on/off switch, which stays false until setEnabled is called.
 */
package com.brarefen.sslib;

public class FeatureFlags {

    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        FeatureFlags.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

}
