/*
 * Exercises the profile screens against the test server: the user's own "My page", and other
 * accounts' profiles with follow, request, block, mute and mention. It also covers a profile
 * looked up by a name that does not exist. Accounts, posts and follows are set up on the server
 * before sign-in. Relationships are then checked through the server's relationships endpoint,
 * whose JSON text is matched as substrings. openProfile opens a profile the way a tapped handle
 * does, and press clicks a dialog button by its label.
 */
package com.brarefen.malib.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brarefen.malib.AppConfig;
import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.postform.MAPostFormActivity;
import com.brarefen.malib.profile.MAEditProfileActivity;
import com.brarefen.malib.settings.MASettingsActivity;
import com.brarefen.malib.settings.SettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.mastodon.MastodonServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ProfileTest {
    @Test
    public void myPageShowsOwnProfileCountsPostsAndOpensEditProfile() throws Exception {
        MastodonServer s = Host.server();
        String alice = s.defaultAccountId();
        s.post(alice, "Alice posts on her page");
        // pbob follows the signed-in user, so the follower count becomes 1.
        s.follow(s.createAccount("pbob", false), alice);
        MAMainActivity main = Host.signIn("localhost");
        Host.myPage(main);
        Host.waitUntil("my posts", () -> Host.find(Host.root(main), "Alice posts on her page") != null);
        // Joining all shown texts with "|" lets the checks below test the order of neighbouring
        // labels in one string.
        String shown = String.join("|", Host.texts(Host.root(main)));
        assertTrue(shown, shown.contains("Alice|alice@localhost|Edit profile|"));
        // Each count and its label share one view, split by a newline.
        assertTrue(shown, shown.contains("1\nPosts|1\nFollowers|"));
        // No Follow button is shown on one's own page.
        assertFalse(shown, Host.texts(Host.root(main)).contains("Follow"));

        Host.tap(main, "Edit profile");
        MAEditProfileActivity edit = Host.next(MAEditProfileActivity.class);
        // The first text field of the edit screen holds the display name.
        assertEquals("Alice", Host.first(Host.root(edit), EditText.class).getText().toString());
    }

    @Test
    public void followAndUnfollowFromProfileShowRelationship() throws Exception {
        MastodonServer s = Host.server();
        String carol = s.createAccount("pcarol", false);
        // carol follows the signed-in user, which the profile shows as "Follows you".
        s.follow(carol, s.defaultAccountId());
        s.post(carol, "Carol's own words");
        Host.signIn("localhost");
        Activity a = openProfile("pcarol");
        Host.waitUntil("carol's posts", () -> Host.find(Host.root(a), "Carol's own words") != null);
        Host.waitUntil("the relationship", () -> Host.texts(Host.root(a)).contains("Follow"));
        // Lets outstanding server answers arrive, so the relationship labels are final before they
        // are read.
        Host.awaitAnswers();
        assertTrue(Host.texts(Host.root(a)).contains("Follows you"));

        Host.tap(a, "Follow");
        // Following someone who already follows back shows the mutual label.
        Host.waitUntil("following", () -> Host.texts(Host.root(a)).contains("Following each other"));
        assertTrue(relationship(carol).contains("\"following\":true"));

        // The button now reads "Following", and tapping it unfollows.
        Host.tap(a, "Following");
        Host.waitUntil("unfollowed", () -> relationship(carol).contains("\"following\":false"));
        assertTrue(Host.texts(Host.root(a)).contains("Follow"));
    }

    @Test
    public void followingALockedAccountSendsARequest() throws Exception {
        MastodonServer s = Host.server();
        // true makes pdave the locked account, so a follow becomes a request.
        String dave = s.createAccount("pdave", true);
        Host.signIn("localhost");
        Activity a = openProfile("pdave");
        Host.waitUntil("the relationship", () -> Host.texts(Host.root(a)).contains("Follow"));
        Host.awaitAnswers();
        Host.tap(a, "Follow");
        Host.waitUntil("requested", () -> relationship(dave).contains("\"requested\":true"));
        assertTrue(Host.texts(Host.root(a)).contains("Requested"));
        // A request does not make the user a follower until it is accepted.
        assertTrue(relationship(dave).contains("\"following\":false"));
    }

    @Test
    public void profileMenuBlocksMutesAndMentions() throws Exception {
        String erin = Host.server().createAccount("perin", false);
        Host.signIn("localhost");
        Activity a = openProfile("perin");
        Host.waitUntil("the relationship", () -> Host.texts(Host.root(a)).contains("Follow"));

        // Menu item 2 opens the list of actions. Each choice is then confirmed in a second dialog
        // with a button of the same label.
        shadowOf(a).clickMenuItem(2);
        Host.choose(ShadowDialog.getLatestDialog(), "Block");
        press(ShadowDialog.getLatestDialog(), "Block");
        Host.waitUntil("blocked", () -> relationship(erin).contains("\"blocking\":true"));
        Host.waitUntil("the toast", () -> "Blocked the user.".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(a).clickMenuItem(2);
        Host.choose(ShadowDialog.getLatestDialog(), "Mute");
        press(ShadowDialog.getLatestDialog(), "Mute");
        Host.waitUntil("muted", () -> relationship(erin).contains("\"muting\":true"));

        shadowOf(a).clickMenuItem(2);
        Host.choose(ShadowDialog.getLatestDialog(), "Send a message");
        MAPostFormActivity form = Host.next(MAPostFormActivity.class);
        // The post form opens prefilled with the account's handle and a space.
        assertTrue(Host.texts(Host.root(form)).toString(), Host.texts(Host.root(form)).contains("@perin "));
    }

    /** Settings open the official account by name; the stand-in knows no such account, so no profile is found. */
    @Test
    public void profileByNameNotFoundSwitchesToMediaTab() throws Exception {
        MASettingsActivity settings = SettingsTest.openSettings();
        Host.tap(settings, "Official account");
        Activity a = Host.next(MAUserActivity.class);
        Host.waitUntil("the tabs", () -> Host.find(Host.root(a), "Media") != null);
        Host.tap(a, "Media");
        // With no profile loaded, the screen shows only the contact address and the two tab
        // labels.
        assertEquals(Arrays.asList(AppConfig.contactEmail, "Posts", "Media"), Host.texts(Host.root(a)));
    }

    /** The profile screen as a tapped "@name" link opens it. */
    public static Activity openProfile(String username) {
        // setup runs the activity through create, start and resume, so its views exist.
        Activity a = Robolectric.buildActivity(MAUserActivity.class,
                MAUserActivity.createIntentForUsername(username + "@localhost")).setup().get();
        // The profile has loaded once its handle with the instance appears.
        Host.waitUntil("the profile of " + username, () -> Host.find(Host.root(a), username + "@localhost") != null);
        return a;
    }

    /** Presses the dialog button with exactly this label. */
    static void press(Dialog d, String label) {
        // Searches the dialog window's touchable views for the first Button whose text matches
        // exactly.
        for (View v : d.getWindow().getDecorView().getTouchables()) {
            if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
                v.performClick();
                // Idling runs what the click posts before the caller goes on.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test with the missing label instead of clicking nothing.
        throw new AssertionError("no button " + label);
    }

    /** The signed-in user's relationship to the account, as the stand-in answers it. */
    static String relationship(String accountId) {
        // Returns the raw JSON text of the server's answer.
        return Host.api("GET", "/api/v1/accounts/relationships?id=" + accountId);
    }
}
