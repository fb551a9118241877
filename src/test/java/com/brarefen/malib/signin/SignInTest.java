package com.brarefen.malib.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.session.AppClientStore;
import com.brarefen.malib.session.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.mastodon.MastodonServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Test
    public void signInWithTypedInstanceOpensMain() throws Exception {
        signInOpensMain("localhost");
    }

    @Test
    public void signInWithTypedSchemeOpensMain() throws Exception {
        signInOpensMain("https://localhost");
    }

    /**
     * typed is the instance text entered at sign-in, and both forms must give the same outcome.
     */
    private static void signInOpensMain(String typed) throws Exception {
        MAMainActivity main = Host.signIn(typed);
        assertNotNull(main);
        assertEquals(MastodonServer.DEFAULT_USERNAME, UserManager.getInstance().getCurrentUser().profile.username);
        // The lookup uses the https form, so the bare "localhost" case passes only if its client
        // is stored under that address.
        assertNotNull(AppClientStore.getInstance().parseClient("https://localhost"));
    }
}
