package com.brarefen.malib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import com.brarefen.malib.hashtags.HashtagsFragment;
import com.brarefen.malib.notifications.NotificationTabsFragment;
import com.brarefen.malib.search.SearchHomeFragment;
import com.brarefen.malib.users.MAUserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stubs.mastodon.MastodonServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void homeShowsTimelineTabsWithSeededPostsAndBottomTabsOpenTheirFragments() throws Exception {
        MastodonServer s = Host.server();
        s.post(s.defaultAccountId(), "Hello from the home timeline");
        MAMainActivity main = Host.signIn("localhost");
        Host.waitUntil("the seeded post", () -> Host.find(Host.root(main), "Hello from the home timeline") != null);
        List<String> texts = Host.texts(Host.root(main));
        assertTrue(texts.toString(), texts.containsAll(List.of("Home", "Local", "Federated", "Trends")));
        assertTrue(main.getCurrentFragment() instanceof TabListFragment);

        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation_view);
        Class<?>[] expected = {TabListFragment.class, HashtagsFragment.class, SearchHomeFragment.class,
                NotificationTabsFragment.class, MAUserFragment.class};
        for (int i = expected.length - 1; i >= 0; i--) {
            nav.setSelectedItemId(i);
            ShadowLooper.idleMainLooper();
            Fragment f = main.getCurrentFragment();
            assertEquals(expected[i], f.getClass());
            assertTrue(expected[i].getSimpleName(), f.isVisible());
        }
    }
}
