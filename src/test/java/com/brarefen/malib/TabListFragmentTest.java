/*
 * Creates a list named Friends for the default account with a raw HTTP POST to the server's lists
 * endpoint, signs in, and checks that the list shows as text on the main screen and is stored
 * among the AppPreferences tab items as a list column.
 */
package com.brarefen.malib;

import static org.junit.Assert.assertTrue;

import com.brarefen.malib.session.TimelineColumn;
import com.brarefen.malib.settings.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.mastodon.MastodonServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class TabListFragmentTest {
    @Test
    public void accountListsFromServerBecomeTabs() throws Exception {
        MastodonServer s = Host.server();
        HttpURLConnection c = (HttpURLConnection) new URL(s.baseUrl() + "/api/v1/lists").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + s.tokenFor(s.defaultAccountId()));
        // The body is form-encoded title=Friends, and the bearer token is the default account's,
        // so the list belongs to the user who signs in next.
        c.getOutputStream().write("title=Friends".getBytes(StandardCharsets.UTF_8));
        assertTrue(c.getResponseCode() < 300);

        MAMainActivity main = Host.signIn("localhost");
        Host.waitUntil("the list tab", () -> Host.find(Host.root(main), "Friends") != null);
        boolean stored = false;
        for (TimelineColumn col : AppPreferences.getInstance().getTabItems()) {
            // The |= keeps stored true once any column matches.
            stored |= col.isList() && "Friends".equals(col.getTitle());
        }
        assertTrue(stored);
    }
}
