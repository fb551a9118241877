/*
 * Checks that changes made in the tab settings screens show on the main screen's tab bar and in
 * the stored tab list. addSearchTimeline opens the settings through SettingsTest.openSettings,
 * which also sets SettingsTest.main, then creates a search timeline and returns the tab settings
 * screen. Later steps go back to that screen or to main with Host.backTo. mainTabs reads the
 * titles of the main screen's TabBar after switching to its first bottom tab. Stored order and
 * visibility are read through AppPreferences.getTabItems.
 */
package com.brarefen.malib.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.R;
import com.brarefen.malib.lists.ListsTest;
import com.brarefen.malib.session.TimelineColumn;
import com.brarefen.sslib.DragSortListView;
import com.brarefen.sslib.SettingsStore;
import com.brarefen.sslib.TabBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class TabSettingsTest {
    @Test
    public void searchTimelineCreatedAndDeletedShowsOnMainScreen() throws Exception {
        // SettingsTest.main must be read after this call, since openSettings sets it.
        MATabSettingsActivity tabs = addSearchTimeline("robots");
        MAMainActivity main = SettingsTest.main;
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(0);
        Host.backTo(main);
        Host.waitUntil("the new tab on the main screen", () -> Host.find(Host.root(main), "robots") != null);

        Host.backTo(tabs);
        // Opens the edit screen for the new tab's row in the tab settings list.
        MAEditTabSettingsActivity edit = ListsTest.editList(tabs, "robots");
        Host.tapRow(edit, "Delete this timeline");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The edit screen finishes once deletion is done, so that is the signal to go back and
        // check the main screen.
        Host.waitUntil("the tab deleted", edit::isFinishing);
        Host.backTo(main);
        Host.waitUntil("the tab gone from the main screen", () -> Host.find(Host.root(main), "robots") == null);
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void tabAddedThenOtherTabHiddenKeepsNewTab() throws Exception {
        MATabSettingsActivity tabs = addSearchTimeline("robots");
        Host.backTo(tabs);
        // Tapping the Local row hides that tab.
        Host.tapRow(tabs, "Local");
        List<String> titles = new ArrayList<>();
        for (TimelineColumn c : AppPreferences.getInstance().getTabItems()) {
            titles.add(c.getTitle());
        }
        // The stored list still holds the hidden Local tab in its place; hiding changes only what
        // the main screen shows.
        assertEquals(Arrays.asList("Home", "Local", "Federated", "Trends", "robots"), titles);
        // The main screen skips Local but keeps the new search tab last.
        assertEquals(Arrays.asList("Home", "Federated", "Trends", "robots"), mainTabs(SettingsTest.main));
    }

    @Test
    public void createdTabIsKeptAfterRestart() throws Exception {
        addSearchTimeline("robots");
        // Nulling the static instance field of both classes drops the objects used while the tab
        // was created, so the read below stands for a read after a restart.
        for (Class<?> c : new Class<?>[] {AppPreferences.class, SettingsStore.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        List<TimelineColumn> items = AppPreferences.getInstance().getTabItems();
        // A created tab is appended, so it is expected at the end of the list.
        assertEquals("robots", items.get(items.size() - 1).getTitle());
    }

    /** Opens the tab settings from Settings and creates a search timeline there; returns the tab settings. */
    private static MATabSettingsActivity addSearchTimeline(String name) throws Exception {
        Host.tap(SettingsTest.openSettings(), "Edit timelines");
        MATabSettingsActivity tabs = Host.next(MATabSettingsActivity.class);
        Host.tapRow(tabs, "Add a search timeline");
        MACreateTabSettingsActivity create = Host.next(MACreateTabSettingsActivity.class);
        Host.tapRow(create, "Timeline name");
        // The created timeline's title is the typed name, which the tests look for on the main
        // screen.
        Host.enterText(name);
        Host.tapRow(create, "Create");
        return tabs;
    }

    /** The tab titles the main screen shows, in order, once the screens above it close. */
    private static List<String> mainTabs(MAMainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(0);
        Host.backTo(main);
        // Returns the texts of the TabBar in on-screen order.
        return Host.texts(Host.first(Host.root(main), TabBar.class));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void draggedAndHiddenTabsFollowOnMainScreen() throws Exception {
        Host.tap(SettingsTest.openSettings(), "Edit timelines");
        MATabSettingsActivity tabs = Host.next(MATabSettingsActivity.class);
        DragSortListView list = Host.first(Host.root(tabs), DragSortListView.class);
        // The private drop listener is called directly, which does what a finished drag would
        // without simulating touches.
        Field drop = DragSortListView.class.getDeclaredField("dropListener");
        drop.setAccessible(true);
        int home = list.getPositionForView(Host.find(list, "Home"));
        ((DragSortListView.DropListener) drop.get(list)).onDrop(home + 3, home);
        shadowOf(Looper.getMainLooper()).idle();
        Host.tapRow(tabs, "Local");
        Host.tapRow(tabs, "Federated");
        // After the move and the two row taps, the main screen shows Trends first, then Home and
        // Federated.
        assertEquals(Arrays.asList("Trends", "Home", "Federated"), mainTabs(SettingsTest.main));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void searchTabRenamedAndGivenKeywordFollowsOnMainScreen() throws Exception {
        MASettingsActivity settings = SettingsTest.openSettings();
        // The search tab is added straight to the stored list before the tab settings open, so
        // that screen lists it when it starts.
        ArrayList<TimelineColumn> items = AppPreferences.getInstance().getTabItems();
        TimelineColumn search = new TimelineColumn();
        // Creates a column titled "cats" with the single keyword "cat".
        search.setCustomColumn("cats", new ArrayList<>(Arrays.asList("cat")));
        items.add(search);
        AppPreferences.getInstance().setTabItems(items);
        Host.tap(settings, "Edit timelines");
        MATabSettingsActivity tabs = Host.next(MATabSettingsActivity.class);
        MAEditTabSettingsActivity edit = ListsTest.editList(tabs, "cats");
        // Tapping the row titled with the tab's name edits the name; the next row adds a keyword.
        Host.tapRow(edit, "cats");
        Host.enterText("kittens");
        Host.tapRow(edit, "Add a keyword");
        Host.enterText("kitten");

        assertEquals(Arrays.asList("Home", "Local", "Federated", "Trends", "kittens"), mainTabs(SettingsTest.main));
        // Index 4 is the added tab after the four built-in ones, matching the order asserted just
        // above.
        TimelineColumn stored = AppPreferences.getInstance().getTabItems().get(4);
        assertEquals(Arrays.asList("cat", "kitten"), stored.getKeywords());
    }
}
