/*
 * Runs the notifications tab of the main screen against a local Mastodon server and checks what
 * its filter pages show. Each test first clears alice's notifications, then has other accounts
 * follow, favourite, boost or mention her, signs in and selects the tab. The helpers find the
 * pages that the tabs' pager has made by walking the child fragments of NotificationTabsFragment,
 * and pick one by its filterFlags. Every read of a page waits first, since pages load
 * asynchronously and may not exist yet; switching tabs also waits for loads to end.
 */
package com.brarefen.malib.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.R;
import com.brarefen.malib.posts.MAPostActivity;
import com.brarefen.malib.users.MAUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubs.mastodon.MastodonServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class NotificationTabsTest {
    /**
     * One server is shared by every test in this JVM, so state left by other tests is still there.
     */
    private final MastodonServer s = Host.server();
    /**
     * The id of the account the app signs in as; notifications are read for this account.
     */
    private final String alice = s.defaultAccountId();

    /** A new account (unique name across tests of this JVM); returns its id. */
    private String account(String name) {
        // The suffix is a number under 100000 (e.g. "bob" + 4821), so repeated runs in one JVM
        // rarely reuse a name.
        return s.createAccount(name + System.nanoTime() % 100000, false);
    }

    /** Drops alice's earlier notifications, as other tests in this JVM leave some behind. */
    private void clearNotifications() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(s.baseUrl() + "/api/v1/notifications/clear").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + s.tokenFor(alice));
        // Asserting the status makes a failed clear stop the test, instead of letting later exact
        // counts fail on stale notifications.
        assertEquals(200, c.getResponseCode());
    }

    /** Signs in and opens the notifications tab of the bottom bar. */
    private MAMainActivity openTab() throws Exception {
        MAMainActivity main = Host.signIn("localhost");
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(3);
        // Runs the queued main-thread work, so the tab's fragments are attached before callers
        // look for pages.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The pages of the tabs that the pager has made. */
    private static List<NotificationFragment> pages(MAMainActivity main) {
        List<NotificationFragment> pages = new ArrayList<>();
        // Only pages the pager has already created are found, so the list can be empty right after
        // a tab switch.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationTabsFragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (p instanceof NotificationFragment) {
                        pages.add((NotificationFragment) p);
                    }
                }
            }
        }
        return pages;
    }

    /** The page of the tabs that shows the given filter. */
    private static NotificationFragment page(MAMainActivity main, int flags) {
        for (NotificationFragment p : pages(main)) {
            if (p.filterFlags == flags) {
                return p;
            }
        }
        // Null when the pager has not made that page yet; callers check for null before reading
        // it.
        return null;
    }

    /** Taps a tab once the pages' loads have ended: the switch re-sets the pager and cancels loads in flight. */
    private static void tapTab(MAMainActivity main, String title) {
        // Polls until no page is still loading.
        Host.waitUntil("the pages' loads", () -> pages(main).stream().noneMatch(NotificationFragment::isLoading));
        Host.tap(main, title);
    }

    /**
     * The texts shown on the page for the filter; asserts that the page exists, so polling callers
     * check page() for null first.
     */
    private static List<String> shown(MAMainActivity main, int flags) {
        NotificationFragment p = page(main, flags);
        assertNotNull("no page for filter " + flags, p);
        return Host.texts(p.getView());
    }

    private static void waitFor(MAMainActivity main, int flags, String text) {
        // The text must equal one of the shown texts exactly; a longer text that merely contains
        // it does not match.
        Host.waitUntil(text, () -> page(main, flags) != null && shown(main, flags).contains(text));
    }

    @Test
    public void allTabShowsFollowAndPostNotifications() throws Exception {
        // Clearing first makes the count below exact: the follow, the favourite and the boost make
        // three notifications.
        clearNotifications();
        String bob = account("bob");
        String post = s.post(alice, "Alice writes something");
        s.follow(bob, alice);
        s.favourite(bob, post);
        s.reblog(bob, post);
        MAMainActivity main = openTab();
        // The five filter tabs must all be on screen.
        for (String title : new String[] {"All", "Mentions", "Follows", "Boosts", "Favourites"}) {
            assertNotNull(title, Host.find(Host.root(main), title));
        }
        // Waits for the adapter, not the views, because the oldest item can lie below the visible
        // rows.
        Host.waitUntil("three notifications", () -> page(main, NotificationListLoader.FILTER_ALL) != null
                && page(main, NotificationListLoader.FILTER_ALL).getAdapter().getCount() == 3);
        List<String> all = shown(main, NotificationListLoader.FILTER_ALL);
        assertTrue(all.toString(), all.contains("boosted your post") && all.contains("favourited your post")
                && all.contains("Alice writes something"));
        // The oldest, below the screen's end: the follow.
        assertTrue(page(main, NotificationListLoader.FILTER_ALL).getAdapter().getItemAt(2) instanceof NotificationFollowItem);
    }

    @Test
    public void eachTabShowsOnlyItsType() throws Exception {
        clearNotifications();
        String bob = account("bob");
        s.follow(bob, alice);
        // The fourth argument is the post this one replies to; null makes it a new thread that
        // only mentions alice.
        s.post(bob, "@alice are you there?", "public", null);
        MAMainActivity main = openTab();
        tapTab(main, "Follows");
        waitFor(main, NotificationListLoader.FILTER_FOLLOWS, "followed you");
        // The follows page must not show the mention.
        assertFalse(shown(main, NotificationListLoader.FILTER_FOLLOWS).stream().anyMatch(t -> t.contains("are you there")));
        tapTab(main, "Mentions");
        Host.waitUntil("the mention", () -> page(main, NotificationListLoader.FILTER_MENTIONS) != null
                && shown(main, NotificationListLoader.FILTER_MENTIONS).stream().anyMatch(t -> t.contains("are you there")));
        assertFalse(shown(main, NotificationListLoader.FILTER_MENTIONS).contains("followed you"));
    }

    @Test
    public void noNotificationsShowsMessage() throws Exception {
        clearNotifications();
        MAMainActivity main = openTab();
        waitFor(main, NotificationListLoader.FILTER_ALL, "No notifications");
    }

    @Test
    public void tapOpensPostOrUser() throws Exception {
        clearNotifications();
        String bob = account("bob");
        String post = s.post(alice, "Tap this post");
        s.follow(bob, alice);
        s.favourite(bob, post);
        MAMainActivity main = openTab();
        waitFor(main, NotificationListLoader.FILTER_ALL, "followed you");
        // The page's view is taken once and reused after the first tap opens another activity.
        View root = page(main, NotificationListLoader.FILTER_ALL).getView();
        // Tapping the post text of the favourite notification must open the post screen.
        click(Host.find(root, "Tap this post"));
        Host.next(MAPostActivity.class);
        // Tapping the follow notification must open the user screen.
        click(Host.find(root, "followed you"));
        Host.next(MAUserActivity.class);
    }

    @Test
    public void pullToRefreshShowsNewNotifications() throws Exception {
        clearNotifications();
        MAMainActivity main = openTab();
        waitFor(main, NotificationListLoader.FILTER_ALL, "No notifications");
        // The follow comes after the empty message is shown, so only a refresh can bring it in.
        s.follow(account("carol"), alice);
        SwipeRefreshLayout layout = Host.first(page(main, NotificationListLoader.FILTER_ALL).getView(), SwipeRefreshLayout.class);
        // The refresh listener is read from the private field mListener and called directly, so
        // the refresh runs without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        waitFor(main, NotificationListLoader.FILTER_ALL, "followed you");
        // Once a notification loads, the empty message is gone.
        assertFalse(shown(main, NotificationListLoader.FILTER_ALL).contains("No notifications"));
    }

    /** Taps the view, or the nearest clickable view around it. */
    private static void click(View v) {
        assertNotNull(v);
        // Climbs until it finds a clickable view or reaches the root, where the parent is no
        // longer a View; the last view reached is clicked either way.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Lets the click's main-thread work, such as starting an activity, run before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
