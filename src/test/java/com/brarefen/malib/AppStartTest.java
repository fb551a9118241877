package com.brarefen.malib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.BottomNavigationView;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** What AppInitializer.init does when the app starts again in a new process with stored data. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    /**
     * The rate settings of the app config the companion service sends: the dialog shows on "My
     * page" once the app has started the configured number of times, not before.
     */
    @Test
    public void rateDialogShowsOnOwnPageOnceLaunchCountIsReached() throws Exception {
        Map<String, Object> ssar = new HashMap<>();
        ssar.put("d", 0);
        ssar.put("c", 2);
        ssar.put("t", "Rate us now");
        ssar.put("m", "Enjoying it?");
        Host.server().appConfigParams.put("ssar", ssar);
        try {
            MAMainActivity main = Host.signIn("localhost");
            Host.waitUntil("the app config", () -> SettingsStore.getInstance()
                    .getString(ParamSetManager.PARAM_SETS_PREF_KEY + ".default").contains("Rate us now"));
            ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(4);
            restartProcess();
            Host.backTo(main);
            assertFalse(rateDialogShown());

            restartProcess();
            Host.backTo(main);
            assertTrue(rateDialogShown());
        } finally {
            Host.server().appConfigParams.remove("ssar");
        }
    }

    private static boolean rateDialogShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && "Rate us now".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return true;
            }
        }
        return false;
    }
}

