/*
 * Checks the sign-in screen's toasts for an empty instance name and for an instance that cannot be
 * reached. openSignIn launches the app, taps the welcome screen's sign-in button and returns the
 * sign-in screen it opens.
 */
package com.brarefen.malib.signin;

import static org.junit.Assert.assertEquals;

import com.brarefen.malib.Host;
import com.brarefen.malib.R;
import com.brarefen.malib.welcome.MAWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SignInErrorTest {
    private static MASignInActivity openSignIn() {
        Host.launch();
        Host.tap(Host.next(MAWelcomeActivity.class), text(R.string.welcome_sign_in_button_label));
        return Host.next(MASignInActivity.class);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void emptyInstanceShowsError() {
        MASignInActivity signIn = openSignIn();
        // With nothing typed, the empty-name error is shown on the tap itself, so no wait is
        // needed.
        Host.tap(signIn, text(R.string.signin_next_button_label));
        assertEquals(text(R.string.welcome_error_instance_name_is_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableInstanceShowsConnectionError() {
        MASignInActivity signIn = openSignIn();
        // The .invalid top-level domain is reserved and does not resolve, so the connection
        // attempt fails.
        Host.type(signIn, "no-such-instance.invalid");
        Host.tap(signIn, text(R.string.signin_next_button_label));
        // The connection attempt runs asynchronously, so the test waits for any toast before
        // comparing its text.
        Host.waitUntil("the connection error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(text(R.string.signin_instance_connection_error), ShadowToast.getTextOfLatestToast());
    }
}
