/*
 * Drives the main screen's account selector and the settings' account rows end to end against a
 * local instance. addAccount goes from Settings through sign-in for a second user and returns the
 * main screen that the sign-in starts. Both tests start from a first account signed in by
 * Host.signIn and add another with addAccount. The selector is read through the first
 * AccountItemView in the main screen's view tree, and its dialog through the latest shown dialog.
 * Switching and signing out are checked both in the user store and on the main screen opened
 * afterwards.
 */
package com.brarefen.malib.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.ListView;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.MAStartActivity;
import com.brarefen.malib.R;
import com.brarefen.malib.settings.MASettingsActivity;
import com.brarefen.malib.settings.SettingsTest;
import com.brarefen.malib.signin.MASignInActivity;

import net.openid.appauth.AuthorizationManagementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The toolbar's account selector on the main screen, and adding and signing out accounts. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Resolves a string resource through the application context, so labels match whatever the
     * test run's resources hold.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String shownAccount(MAMainActivity main) {
        // Reads the title of the first AccountItemView found under the screen's root, which is the
        // account name shown in the toolbar.
        return Host.first(Host.root(main), AccountItemView.class).titleView.getText().toString();
    }

    /** Scrolls the settings list to the row and taps it. */
    private static void tapSetting(MASettingsActivity settings, String key, int title) {
        // Only the preference fragment's list can scroll to a key. A row that is not laid out
        // cannot be found by its title, so the row is brought into view first.
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f instanceof PreferenceFragmentCompat) {
                ((PreferenceFragmentCompat) f).scrollToPreference(key);
            }
        }
        // Lets the scroll finish on the main looper before the tap looks for the row.
        shadowOf(Looper.getMainLooper()).idle();
        Host.tap(settings, text(title));
    }

    /** Settings' "Add an account", then sign-in on the instance as the named user; returns the new main screen. */
    public static MAMainActivity addAccount(MAMainActivity main, String username) throws Exception {
        tapSetting(SettingsTest.openSettings(main), "pref_key_add_account", R.string.pref_row_title_add_account);
        MASignInActivity signIn = Host.next(MASignInActivity.class);
        Host.type(signIn, "localhost");
        Host.tap(signIn, text(R.string.signin_next_button_label));
        Host.authorize(signIn, username);
        // Both conditions are needed: the current user must already be the new one, and the
        // sign-in must have queued the next screen, or Host.next below would have nothing to open.
        Host.waitUntil("the added account", () -> username.equals(UserManager.getInstance().getCurrentUser().profile.username)
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Host.next(MAMainActivity.class);
    }

    @Test
    public void selectorListsAccountsAndSwitches() throws Exception {
        MAMainActivity main = addAccount(Host.signIn("localhost"), "bob");
        assertEquals("Bob", shownAccount(main));

        Host.first(Host.root(main), AccountItemView.class).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i).toString());
        }
        // Accounts are listed as username@instance, with the first signed-in account first and the
        // added one second.
        assertEquals(Arrays.asList("alice@localhost", "bob@localhost"), rows);
        // Position 1 is checked because the added account is the current one.
        assertEquals(1, list.getCheckedItemPosition());
        // Tapping row 0 switches to the first account. Idling runs the switch and the new main
        // screen it queues.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("alice", UserManager.getInstance().getCurrentUser().profile.username);
        assertEquals("Alice", shownAccount(Host.next(MAMainActivity.class)));
    }

    /** Signing out the current account leaves the other one, which the restarted app opens. */
    @Test
    public void signOutOpensTheRemainingAccount() throws Exception {
        MAMainActivity main = addAccount(Host.signIn("localhost"), "carol");
        tapSetting(SettingsTest.openSettings(main), "pref_key_sign_out", R.string.pref_row_title_sign_out);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Signing out restarts the app, so the test waits for the started screen before opening
        // it.
        Host.waitUntil("the restart", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Host.next(MAStartActivity.class);

        // Only the first account is left once the current one is removed.
        assertEquals(1, UserManager.getInstance().getUsers().size());
        assertEquals("Alice", shownAccount(Host.next(MAMainActivity.class)));
    }
}
