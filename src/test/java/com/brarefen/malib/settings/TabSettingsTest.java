package com.brarefen.malib.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;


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
        Host.tapRow(tabs, "Add a search timeline");
        MACreateTabSettingsActivity create = Host.next(MACreateTabSettingsActivity.class);
        Host.tapRow(create, "Timeline name");
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        Host.first(name.getWindow().getDecorView(), EditText.class).setText("robots");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Host.tapRow(create, "Create");
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(0);
        Host.backTo(main);
        Host.waitUntil("the new tab on the main screen", () -> Host.find(Host.root(main), "robots") != null);

        Host.backTo(tabs);
        ListView list = Host.first(Host.root(tabs), ListView.class);
        View row = null;
        for (int i = 0; row == null || Host.find(row, "robots") == null; i++) {
            row = list.getAdapter().getView(i, null, list);
        }
        Host.first(row, Button.class).performClick();
        MAEditTabSettingsActivity edit = Host.next(MAEditTabSettingsActivity.class);
        Host.tapRow(edit, "Delete this timeline");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil("the tab deleted", edit::isFinishing);
        Host.backTo(main);
        Host.waitUntil("the tab gone from the main screen", () -> Host.find(Host.root(main), "robots") == null);
    }
}
