/*
 * Checks where the start activity routes: to the welcome screen with no one signed in, to the main
 * screen showing the account's name once signed in, and to the post form holding the text of an
 * ACTION_SEND text/plain intent.
 */
package com.brarefen.malib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.brarefen.malib.postform.MAPostFormActivity;
import com.brarefen.malib.session.AccountItemView;
import com.brarefen.malib.welcome.MAWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {
    @Test
    public void noSignedInUserOpensWelcome() {
        Host.launch();
        Host.next(MAWelcomeActivity.class);
    }

    @Test
    public void signedInUserOpensMain() throws Exception {
        Host.signIn("localhost");
        Host.launch();
        MAMainActivity main = Host.next(MAMainActivity.class);
        // The account row's title must show Alice, the name of the account signIn used.
        assertEquals("Alice", Host.first(Host.root(main), AccountItemView.class).titleView.getText().toString());
    }

    @Test
    public void sharedTextOpensPostFormWithIt() throws Exception {
        Host.signIn("localhost");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look at this page");
        // The share intent is given to MAStartActivity directly through Robolectric, so its extras
        // reach the routing.
        Robolectric.buildActivity(MAStartActivity.class, share).setup();
        MAPostFormActivity form = Host.next(MAPostFormActivity.class);
        assertNotNull(Host.find(Host.root(form), "Look at this page"));
    }
}
