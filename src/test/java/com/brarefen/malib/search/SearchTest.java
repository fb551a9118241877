package com.brarefen.malib.search;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.widget.SearchView;

import com.brarefen.malib.Host;
import com.brarefen.malib.R;
import com.brarefen.malib.MAMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.mastodon.MastodonServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Test
    public void userSearchListsFoundUsers() throws Exception {
        MastodonServer s = Host.server();
        s.createAccount("bobsearch", false);
        MAMainActivity main = Host.signIn("localhost");
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(2);
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops the activities started while signing in
        }
        Host.tapRow(main, "Search for users");
        MASearchUserActivity users = Host.next(MASearchUserActivity.class);
        Host.first(Host.root(users), SearchView.class).setQuery("bobsearch", true);
        Host.waitUntil("the found user", () -> Host.find(Host.root(users), "Bobsearch") != null);
    }
}
