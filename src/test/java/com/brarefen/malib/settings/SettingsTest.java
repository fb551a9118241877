package com.brarefen.malib.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.MAStartActivity;
import com.brarefen.malib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    public static MAMainActivity main;

    /** Opens the settings from the menu of "My page", as the app offers them. */
    public static MASettingsActivity openSettings() throws Exception {
        main = Host.signIn("localhost");
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(4);
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops the activities started while signing in
        }
        shadowOf(main).clickMenuItem(0);
        return Host.next(MASettingsActivity.class);
    }

    @Test
    public void darkThemeChosenRestartsWithItsColours() throws Exception {
        MASettingsActivity settings = openSettings();
        Host.tap(settings, settings.getString(R.string.pref_row_title_theme));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mastodon", AppPreferences.getInstance().getString("kMAPrefKeyThemeName"));
        Host.next(MAStartActivity.class);
        MAMainActivity main = Host.next(MAMainActivity.class);
        ColorDrawable bar = (ColorDrawable) main.findViewById(R.id.toolbar).getBackground();
        assertEquals(Color.rgb(68, 75, 93), bar.getColor());
    }
}
