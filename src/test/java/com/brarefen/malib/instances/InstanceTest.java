package com.brarefen.malib.instances;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.R;
import com.brarefen.malib.search.MASearchInstanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstanceTest {
    @Test
    public void recommendedInstanceOpensItsPage() throws Exception {
        Host.server().post(Host.server().defaultAccountId(), "Local news of the stand-in");
        MAMainActivity main = Host.signIn("localhost");
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(2);
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops the activities started while signing in
        }
        Host.tapRow(main, "Search for instances");
        MASearchInstanceActivity search = Host.next(MASearchInstanceActivity.class);
        Host.waitUntil("the recommended instance", () -> Host.find(Host.root(search), "Mastodon stand-in") != null);
        Host.tap(search, "Mastodon stand-in");
        MAInstanceActivity page = Host.next(MAInstanceActivity.class);
        Host.waitUntil("the instance's page", () -> Host.find(Host.root(page), "A Mastodon stand-in for tests.") != null
                && Host.find(Host.root(page), "Local news of the stand-in") != null);
    }
}
