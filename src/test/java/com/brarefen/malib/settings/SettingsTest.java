/*
 * Opens the settings from "My page" and checks that their choices reach the store and the rest of
 * the app. openSettings signs in and keeps the resulting main screen in the static main field,
 * which the tab settings tests also read after calling it. Choosing an entry of a list preference
 * goes through its dialog's ListView. Many choices take effect only after the app restarts through
 * MAStartActivity, so tests open the next start and main screens and check there. Tall screen
 * qualifiers let rows far down the list be tapped and picked without scrolling.
 */
package com.brarefen.malib.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.MAStartActivity;
import com.brarefen.malib.R;
import com.brarefen.malib.postform.MAPostFormActivity;
import com.brarefen.malib.postform.PostFormFragment;
import com.brarefen.malib.posts.PostButton;
import com.brarefen.malib.session.UserManager;
import com.brarefen.malib.signin.MASignInActivity;
import com.brarefen.malib.users.MAUserActivity;
import com.brarefen.malib.users.MAUsersActivity;
import com.brarefen.malib.web.MAWebBrowserActivity;
import com.brarefen.sslib.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set only by the no-argument openSettings; tests that read it must call that first.
     */
    public static MAMainActivity main;

    /** Opens the settings from the menu of "My page", as the app offers them. */
    public static MASettingsActivity openSettings() throws Exception {
        main = Host.signIn("localhost");
        return openSettings(main);
    }

    /** Opens the settings from the menu of the signed-in main screen's "My page". */
    public static MASettingsActivity openSettings(MAMainActivity main) {
        // Tab 4 is "My page"; its menu's first item opens the settings.
        Host.bottomTab(main, 4);
        shadowOf(main).clickMenuItem(0);
        return Host.next(MASettingsActivity.class);
    }

    @Test
    public void darkThemeChosenRestartsWithItsColours() throws Exception {
        MASettingsActivity settings = openSettings();
        choose(settings, settings.getString(R.string.pref_row_title_theme), 1);
        // Theme position 1 is stored under this name.
        assertEquals("mastodon", AppPreferences.getInstance().getString("kMAPrefKeyThemeName"));
        Host.next(MAStartActivity.class);
        MAMainActivity main = Host.next(MAMainActivity.class);
        // The restarted main screen draws its toolbar from the chosen theme, so the test checks
        // its background colour and not only the stored name.
        ColorDrawable bar = (ColorDrawable) main.findViewById(R.id.toolbar).getBackground();
        assertEquals(Color.rgb(68, 75, 93), bar.getColor());
    }

    /** Chooses the entry at the position in the list dialog of the preference with the title. */
    private static void choose(MASettingsActivity settings, String title, int position) {
        Host.tap(settings, title);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // getChildAt counts only rows that are laid out, so the position must be visible. Position
        // 12 in the font size list needs the tall h2000dp screen of the test that picks it.
        list.performItemClick(list.getChildAt(position), position, position);
        // Runs the click and the dialog's dismissal before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float textSize(MAMainActivity main, String text) {
        // The post arrives from the server asynchronously, so the test waits until a view with the
        // text exists before reading its size.
        Host.waitUntil("the post \"" + text + "\"", () -> Host.find(Host.root(main), text) != null);
        return ((TextView) Host.find(Host.root(main), text)).getTextSize();
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void choicesReachTimelineComposerAndStore() throws Exception {
        // Posting before sign-in makes the post part of the first timeline load.
        Host.server().post(Host.server().defaultAccountId(), "Sized by the settings");
        MASettingsActivity settings = openSettings();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(0);
        float before = textSize(main, "Sized by the settings");
        // Each tap flips a switch. Streaming and voice timeline end off, and confirm before
        // boosting ends on, as the assertions below check.
        Host.tap(settings, "Streaming");
        Host.tap(settings, "Voice timeline");
        Host.tap(settings, "Confirm before boosting");
        assertFalse(SettingsStore.getInstance().getBoolean("kMAPrefKeyStreamingEnabled"));
        assertFalse(SettingsStore.getInstance().getBoolean("kMAPrefKeyVoiceTimelineEnabled"));
        assertTrue(SettingsStore.getInstance().getBoolean("kMAPrefKeyShowDialogBeforeBoosting"));
        // Visibility entry 2 is read back later as "private" in the post form.
        choose(settings, "Default post visibility", 2);
        choose(settings, "Font size", 12);

        Host.next(MAStartActivity.class);
        MAMainActivity restarted = Host.next(MAMainActivity.class);
        // Font size entry 12 must give 1.5 times the text size measured before, within 0.01 px;
        // for example, 14 px before must become 21 px.
        assertEquals(before * 1.5f, textSize(restarted, "Sized by the settings"), 0.01f);
        Host.waitUntil("the post button", () -> Host.first(Host.root(restarted), PostButton.class) != null);
        Host.first(Host.root(restarted), PostButton.class).button.performClick();
        MAPostFormActivity form = Host.next(MAPostFormActivity.class);
        String visibility = null;
        // The post form's fragment is looked up among the activity's fragments to read its
        // editor's default visibility.
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof PostFormFragment) {
                visibility = ((PostFormFragment) f).editor.getPostVisibility();
            }
        }
        assertEquals("private", visibility);
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void entriesOpenTheirScreensClearCacheAndSignOut() throws Exception {
        MASettingsActivity settings = openSettings();
        // Each pair is a settings row title and the activity class its tap must start.
        Object[][] entries = {{"Blocked users", MAUsersActivity.class}, {"Muted users", MAUsersActivity.class},
            {"Instance information", MAWebBrowserActivity.class}, {"Add an account", MASignInActivity.class},
            {"Official account", MAUserActivity.class}, {"FAQ", MAWebBrowserActivity.class},
            {"Terms of service", MAWebBrowserActivity.class}, {"Privacy policy", MAWebBrowserActivity.class}};
        for (Object[] entry : entries) {
            Host.tap(settings, (String) entry[0]);
            // getNextStartedActivity removes the intent it returns, so each loop pass reads the
            // start caused by its own tap.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals((String) entry[0], ((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            if (entry[0].equals("Instance information")) {
                // The instance information row opens the about page on the signed-in host.
                assertEquals("https://localhost/about/more", started.getStringExtra("url"));
            }
        }

        Host.tap(settings, "Clear cache");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The cache has been cleared.", ShadowToast.getTextOfLatestToast());

        Host.tap(settings, "Sign out");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Signing out starts the app again, so the check waits for that start before reading it.
        Host.waitUntil("the restart", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MAStartActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserManager.getInstance().getCurrentUser());
    }
}

