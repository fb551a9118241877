package com.brarefen.malib.settings;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TabSettingsTest {
    @Test
    public void searchTimelineCreatedAndDeletedShowsOnMainScreen() throws Exception {
        MASettingsActivity settings = SettingsTest.openSettings();
        MAMainActivity main = SettingsTest.main;
        Host.tap(settings, "Edit timelines");
        MATabSettingsActivity tabs = Host.next(MATabSettingsActivity.class);
        tapRow(tabs, "Add a search timeline");
        MACreateTabSettingsActivity create = Host.next(MACreateTabSettingsActivity.class);
        tapRow(create, "Timeline name");
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        Host.first(name.getWindow().getDecorView(), EditText.class).setText("robots");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(create, "Create");
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(0);
        backTo(main);
        Host.waitUntil("the new tab on the main screen", () -> Host.find(Host.root(main), "robots") != null);

        backTo(tabs);
        ListView list = Host.first(Host.root(tabs), ListView.class);
        View row = null;
        for (int i = 0; row == null || Host.find(row, "robots") == null; i++) {
            row = list.getAdapter().getView(i, null, list);
        }
        Host.first(row, Button.class).performClick();
        MAEditTabSettingsActivity edit = Host.next(MAEditTabSettingsActivity.class);
        tapRow(edit, "Delete this timeline");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil("the tab deleted", edit::isFinishing);
        backTo(main);
        Host.waitUntil("the tab gone from the main screen", () -> Host.find(Host.root(main), "robots") == null);
    }

    /** Returns to the activity, as when the screens above it close. */
    static void backTo(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list row that shows the text, as a finger on a list does. */
    static void tapRow(Activity a, String text) {
        View v = Host.find(Host.first(Host.root(a), ListView.class), text);
        assertNotNull("nothing shows \"" + text + "\" in " + Host.texts(Host.root(a)), v);
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        ListView list = (ListView) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
