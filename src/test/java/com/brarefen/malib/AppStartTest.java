package com.brarefen.malib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brarefen.malib.session.AppearanceSettings;
import com.brarefen.malib.session.ConfigLoader;
import com.brarefen.malib.settings.AppPreferences;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.ParamSetManager;
import com.brarefen.sslib.SettingsStore;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;

import hotchemi.android.rate.AppRate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Date;

/** What AppInitializer.init does when the app starts again in a new process with stored data. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The app's process ends and starts again: singletons dropped (also the rate library's, which
     * Host does not know and which would keep an earlier test's context), stored settings kept.
     */
    private static void restartProcess() throws Exception {
        Field rate = AppRate.class.getDeclaredField("singleton");
        rate.setAccessible(true);
        rate.set(null, null);
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Stored theme choice and the cached remote config (rate dialog settings) are applied at start. */
    @Test
    public void startAppliesStoredThemeAndConfig() throws Exception {
        Date installed = AppPreferences.getInstance().getDate("kMAPrefKeyInstalledDate");
        SettingsStore.getInstance().putString("kMAPrefKeyThemeName", "mastodon");
        SettingsStore.getInstance().putString(ParamSetManager.PARAM_SETS_PREF_KEY + ".default",
                "{\"identifier\":\"2001\",\"params\":{\"ssar\":{\"d\":3,\"c\":5,\"i\":2,\"t\":\"Rate us\",\"m\":\"Enjoying it?\"}}}");
        restartProcess();

        assertEquals(installed, AppPreferences.getInstance().getDate("kMAPrefKeyInstalledDate"));
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(Fresco.hasBeenInitialized());
        assertEquals("Rate us", ConfigLoader.getInstance().getConfig().getStringOrNull("t"));
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(1, app.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE)
                .getInt("android_rate_launch_times", 0));

        AppearanceSettings dark = new AppearanceSettings();
        dark.applyDarkTheme(dark);
        AppearanceSettings light = new AppearanceSettings();
        light.applyDefaultTheme(light);
        assertNotEquals(light.cellTitleColor.toInt(), dark.cellTitleColor.toInt());
        assertEquals(dark.cellTitleColor.toInt(), Appearance.getInstance().cellTitleColor.toInt());
    }
}
