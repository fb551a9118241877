package com.brarefen.malib.settings;

import static org.junit.Assert.assertEquals;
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
import com.brarefen.malib.session.TimelineColumn;
import com.brarefen.sslib.DragSortListView;
import com.brarefen.sslib.TabBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    /** The tab titles the main screen shows, in order, once the screens above it close. */
    private static List<String> mainTabs(MAMainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(0);
        Host.backTo(main);
        return Host.texts(Host.first(Host.root(main), TabBar.class));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void draggedAndHiddenTabsFollowOnMainScreen() throws Exception {
        Host.tap(SettingsTest.openSettings(), "Edit timelines");
        MATabSettingsActivity tabs = Host.next(MATabSettingsActivity.class);
        DragSortListView list = Host.first(Host.root(tabs), DragSortListView.class);
        Field drop = DragSortListView.class.getDeclaredField("dropListener");
        drop.setAccessible(true);
        int home = list.getPositionForView(Host.find(list, "Home"));
        ((DragSortListView.DropListener) drop.get(list)).onDrop(home + 3, home);
        shadowOf(Looper.getMainLooper()).idle();
        Host.tapRow(tabs, "Local");
        Host.tapRow(tabs, "Federated");
        assertEquals(Arrays.asList("Trends", "Home", "Federated"), mainTabs(SettingsTest.main));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void searchTabRenamedAndGivenKeywordFollowsOnMainScreen() throws Exception {
        MASettingsActivity settings = SettingsTest.openSettings();
        ArrayList<TimelineColumn> items = AppPreferences.getInstance().getTabItems();
        TimelineColumn search = new TimelineColumn();
        search.setCustomColumn("cats", new ArrayList<>(Arrays.asList("cat")));
        items.add(search);
        AppPreferences.getInstance().setTabItems(items);
        Host.tap(settings, "Edit timelines");
        MATabSettingsActivity tabs = Host.next(MATabSettingsActivity.class);
        View row = Host.find(Host.root(tabs), "cats");
        while (Host.first(row, Button.class) == null) {
            row = (View) row.getParent();
        }
        Host.first(row, Button.class).performClick();
        MAEditTabSettingsActivity edit = Host.next(MAEditTabSettingsActivity.class);
        Host.tapRow(edit, "cats");
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        Host.first(name.getWindow().getDecorView(), EditText.class).setText("kittens");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Host.tapRow(edit, "Add a keyword");
        AlertDialog keyword = (AlertDialog) ShadowDialog.getLatestDialog();
        Host.first(keyword.getWindow().getDecorView(), EditText.class).setText("kitten");
        keyword.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Home", "Local", "Federated", "Trends", "kittens"), mainTabs(SettingsTest.main));
        TimelineColumn stored = AppPreferences.getInstance().getTabItems().get(4);
        assertEquals(Arrays.asList("cat", "kitten"), stored.getKeywords());
    }
}
