/*
 * Drives the signed-in main screen against the local MastodonServer. The first test seeds a post,
 * reads the timeline tab titles, then selects each bottom navigation item and checks which
 * fragment class is current and visible. The second seeds thirty posts and checks what reselecting
 * item 0 does. The page helper scans the TabListFragment's child fragments for the MAPostsFragment
 * with a given title whose view contains given text, so the tests wait for a page's load before
 * touching it. Selections are followed by ShadowLooper.idleMainLooper so that queued main-thread
 * work runs before the assertions.
 */
package com.brarefen.malib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import com.brarefen.malib.hashtags.HashtagsFragment;
import com.brarefen.malib.notifications.NotificationTabsFragment;
import com.brarefen.malib.posts.MAPostsFragment;
import com.brarefen.malib.search.SearchHomeFragment;
import com.brarefen.malib.users.MAUserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stubs.mastodon.MastodonServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void homeShowsTimelineTabsWithSeededPostsAndBottomTabsOpenTheirFragments() throws Exception {
        MastodonServer s = Host.server();
        s.post(s.defaultAccountId(), "Hello from the home timeline");
        MAMainActivity main = Host.signIn("localhost");
        // The post is made before signIn so the first home load includes it, and its text is
        // waited for before the tab titles are read.
        Host.waitUntil("the seeded post", () -> Host.find(Host.root(main), "Hello from the home timeline") != null);
        List<String> texts = Host.texts(Host.root(main));
        assertTrue(texts.toString(), texts.containsAll(List.of("Home", "Local", "Federated", "Trends")));
        assertTrue(main.getCurrentFragment() instanceof TabListFragment);

        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation_view);
        Class<?>[] expected = {TabListFragment.class, HashtagsFragment.class, SearchHomeFragment.class,
                NotificationTabsFragment.class, MAUserFragment.class};
        // Items are selected from the last index down to 0, so each selection moves away from the
        // home tab the screen starts on, until the final one returns to TabListFragment.
        for (int i = expected.length - 1; i >= 0; i--) {
            // Item ids here are the positions 0 to 4, in the same order as expected.
            nav.setSelectedItemId(i);
            // Runs the fragment change queued on the main looper before getCurrentFragment is
            // read.
            ShadowLooper.idleMainLooper();
            Fragment f = main.getCurrentFragment();
            assertEquals(expected[i], f.getClass());
            assertTrue(expected[i].getSimpleName(), f.isVisible());
        }
    }

    /** The timeline page with the title, once it shows the text. */
    private static MAPostsFragment page(TabListFragment tabs, String title, String text) {
        // A one-element array lets the lambda record the match, since captured locals must be
        // effectively final.
        MAPostsFragment[] found = new MAPostsFragment[1];
        Host.waitUntil(title + " showing " + text, () -> {
            for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
                // A page must also have a non-null view holding the text, so a page that exists
                // but has not loaded keeps the wait going; if several match, the last in the
                // manager's list is kept.
                if (f instanceof MAPostsFragment && title.equals(((MAPostsFragment) f).getTitle())
                        && f.getView() != null && Host.find(f.getView(), text) != null) {
                    found[0] = (MAPostsFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void reselectingHomeScrollsItsListUpOrGoesBackToTheFirstPage() throws Exception {
        MastodonServer s = Host.server();
        // Thirty posts give the Home list enough rows to scroll down to position 20.
        for (int i = 0; i < 30; i++) {
            s.post(s.defaultAccountId(), "Reselect post " + i + ".");
        }
        MAMainActivity main = Host.signIn("localhost");
        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation_view);
        TabListFragment tabs = (TabListFragment) main.getCurrentFragment();

        // A list scrolled down goes back to its top.
        android.widget.ListView list = page(tabs, "Home", "Reselect post 29.").getListView();
        list.setSelection(20);
        list.smoothScrollToPosition(20);
        ShadowLooper.idleMainLooper();
        // Precondition: the list must really be scrolled, or the reselect below would take the
        // other branch and switch pages instead.
        assertTrue(list.getFirstVisiblePosition() > 0);
        nav.setSelectedItemId(0);
        ShadowLooper.idleMainLooper();
        // Reselecting Home on a scrolled list smooth-scrolls it to position 0 and leaves the tabs
        // on page 0.
        assertEquals(0, shadowOf(list).getSmoothScrolledPosition());
        assertEquals(0, tabs.getCurrentPage());

        // A list already at its top gives way to the first page.
        // Local's load ends before the switch, which would cancel a load in flight.
        page(tabs, "Local", "Reselect post 29.");
        tabs.setCurrentPage(1);
        // Waited for again after the switch, so the Local page is loaded and at its top when Home
        // is reselected.
        page(tabs, "Local", "Reselect post 29.");
        assertEquals(1, tabs.getCurrentPage());
        nav.setSelectedItemId(0);
        ShadowLooper.idleMainLooper();
        // With the list already at its top, the reselect moves the tabs back to page 0, and the
        // main screen keeps the same TabListFragment.
        assertEquals(0, tabs.getCurrentPage());
        assertTrue(main.getCurrentFragment() == tabs);
    }
}
