/*
 * Tests the instance screens reached from the search tab's Search for instances row. The
 * recommended instance opens its page with its description and local posts. Its cell's Sign up and
 * More buttons start VIEW intents at the server's web pages, and Sign in runs the sign-in flow for
 * another account. The page's Add to home button saves and removes its timeline as a home tab.
 * searchInstances is the shared setup, and startedView reads the next intent the application
 * started.
 */
package com.brarefen.malib.instances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.R;
import com.brarefen.malib.search.MASearchInstanceActivity;
import com.brarefen.malib.session.UserManager;
import com.brarefen.malib.settings.AppPreferences;
import com.brarefen.malib.signin.MASignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class InstanceTest {
    @Test
    public void recommendedInstanceOpensItsPage() throws Exception {
        // The seeded post gives the page's local timeline known text to wait for.
        Host.server().post(Host.server().defaultAccountId(), "Local news of the stand-in");
        MASearchInstanceActivity search = searchInstances(Host.signIn("localhost"));
        Host.tap(search, "Mastodon stand-in");
        MAInstanceActivity page = Host.next(MAInstanceActivity.class);
        Host.waitUntil("the instance's page", () -> Host.find(Host.root(page), "A Mastodon stand-in for tests.") != null
                && Host.find(Host.root(page), "Local news of the stand-in") != null);
    }

    @Test
    public void instanceCellOpensWebAboutAndSignIn() throws Exception {
        // A second account is created for the sign-in flow to authorize.
        Host.server().createAccount("instcarol", false);
        MASearchInstanceActivity search = searchInstances(Host.signIn("localhost"));
        Host.tap(search, "Sign up");
        // Sign up opens the instance root over https, and More opens its about page.
        assertEquals("https://localhost", startedView().getDataString());
        Host.tap(search, "More");
        assertEquals("https://localhost/about", startedView().getDataString());
        Host.tap(search, "Sign in");
        MASignInActivity signIn = Host.next(MASignInActivity.class);
        assertNotNull(Host.find(Host.root(signIn), "localhost"));
        // Tapping next and then authorizing as instcarol switches the current user, which the wait
        // checks by username.
        Host.tap(signIn, RuntimeEnvironment.getApplication().getString(R.string.signin_next_button_label));
        Host.authorize(signIn, "instcarol");
        Host.waitUntil("the new account", () -> "instcarol".equals(UserManager.getInstance().getCurrentUser().profile.username));
    }

    @Test
    public void instancePageSavesAndUnsavesItsTimeline() throws Exception {
        MAMainActivity main = Host.signIn("localhost");
        MASearchInstanceActivity search = searchInstances(main);
        Host.tap(search, "View instance");
        MAInstanceActivity page = Host.next(MAInstanceActivity.class);
        Host.waitUntil("the add button", () -> Host.find(Host.root(page), "Add to home") != null);
        Host.tap(page, "Add to home");
        assertTrue(AppPreferences.getInstance().hasTimeline("localhost"));
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(0);
        Host.backTo(main);
        // The saved timeline must show as a tab on the main screen before the page is used again.
        Host.waitUntil("the saved timeline's tab", () -> Host.find(Host.root(main), "Mastodon stand-") != null);
        // Tapping the Added label removes the timeline, the label goes back to Add, and after
        // going back the main screen no longer shows the tab.
        Host.tap(page, "Added to home");
        assertFalse(AppPreferences.getInstance().hasTimeline("localhost"));
        assertNotNull(Host.find(Host.root(page), "Add to home"));
        Host.backTo(main);
        assertNull(Host.find(Host.root(main), "Mastodon stand-"));
    }

    /** Opens the search tab's instance search and waits for its recommended list. */
    private static MASearchInstanceActivity searchInstances(MAMainActivity main) throws Exception {
        Host.bottomTab(main, 2);
        Host.tapRow(main, "Search for instances");
        MASearchInstanceActivity search = Host.next(MASearchInstanceActivity.class);
        Host.waitUntil("the recommended instance", () -> Host.find(Host.root(search), "Mastodon stand-in") != null);
        return search;
    }

    private static Intent startedView() {
        // Takes the next activity the application started, and fails unless it is an ACTION_VIEW
        // intent.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i;
    }
}
