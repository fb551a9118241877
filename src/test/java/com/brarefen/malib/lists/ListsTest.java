/*
 * Covers the account's lists against MastodonServer on an h2000dp screen. A list made through the
 * API becomes a tab showing its members' posts, and lists are created, renamed and deleted from
 * the tab settings. Members can be removed and followed users added, the user selector marks
 * members whose membership loads later, and a profile's menu opens the lists with checkmarks that
 * toggle membership. Setup goes through Host.api and newList, and assertions read the server
 * through the same API and the app through AppPreferences and drawable resource ids. The static
 * helpers are shared with other tests in the package, and editList is public.
 */
package com.brarefen.malib.lists;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.R;
import com.brarefen.malib.settings.AppPreferences;
import com.brarefen.malib.settings.MACreateTabSettingsActivity;
import com.brarefen.malib.settings.MAEditTabSettingsActivity;
import com.brarefen.malib.settings.MATabSettingsActivity;
import com.brarefen.malib.users.MAUserCell;
import com.brarefen.malib.users.ProfileTest;
import com.brarefen.malib.users.UsersListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.mastodon.MastodonServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ListsTest {
    @Test
    public void serverListBecomesATabShowingItsMembersPosts() throws Exception {
        MastodonServer s = Host.server();
        String bob = s.createAccount("lsbob", false);
        // Following lsbob and seeding its post gives the list timeline known text to wait for.
        s.follow(s.defaultAccountId(), bob);
        s.post(bob, "lsbob writes from the list");
        String list = newList("lstravel");
        // Members are added with account_ids[] as a query parameter, one id per entry.
        Host.api("POST", "/api/v1/lists/" + list + "/accounts?account_ids[]=" + bob);
        MAMainActivity main = Host.signIn("localhost");
        Host.waitUntil("the list tab", () -> Host.find(Host.root(main), "lstravel") != null);
        Host.tap(main, "lstravel");
        Host.waitUntil("the list's timeline", () -> Host.find(Host.root(main), "lsbob writes from the list") != null);
    }

    @Test
    public void listCreatedFromTabSettingsIsOnTheServerAndATab() throws Exception {
        MAMainActivity main = Host.signIn("localhost");
        MATabSettingsActivity tabs = openTabSettings(main);
        Host.tapRow(tabs, "Add a list timeline");
        MACreateTabSettingsActivity create = Host.next(MACreateTabSettingsActivity.class);
        Host.tapRow(create, "List name");
        Host.enterText("lsreading");
        Host.tapRow(create, "Create");
        // Checked on the raw JSON of GET lists for a title field of lsreading.
        Host.waitUntil("the list on the server", () -> Host.api("GET", "/api/v1/lists").contains("\"title\":\"lsreading\""));
        Host.waitUntil("the create screen closed", create::isFinishing);
        Host.backTo(main);
        Host.waitUntil("the new tab", () -> Host.find(Host.root(main), "lsreading") != null);
    }

    @Test
    public void listRenamedAndDeletedFromItsSettings() throws Exception {
        String list = newList("lsold");
        MAMainActivity main = Host.signIn("localhost");
        Host.waitUntil("the list tab", () -> Host.find(Host.root(main), "lsold") != null);
        MAEditTabSettingsActivity edit = editList(openTabSettings(main), "lsold");
        Host.tapRow(edit, "lsold");
        // The new name must reach both the server's list and the matching tab item in
        // AppPreferences.
        Host.enterText("lsnew");
        Host.waitUntil("renamed on the server", () -> Host.api("GET", "/api/v1/lists/" + list).contains("\"title\":\"lsnew\""));
        Host.waitUntil("the tab renamed", () -> AppPreferences.getInstance().getTabItems().stream()
                .anyMatch(t -> "lsnew".equals(t.getTitle())));
        Host.tapRow(edit, "Delete this timeline");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion is confirmed by the list's id no longer appearing in GET lists.
        Host.waitUntil("deleted on the server", () -> !Host.api("GET", "/api/v1/lists").contains("\"id\":\"" + list + "\""));
        Host.waitUntil("the edit screen closed", edit::isFinishing);
        Host.backTo(main);
        Host.waitUntil("the tab gone", () -> Host.find(Host.root(main), "lsnew") == null);
    }

    @Test
    public void membersRemovedAndFollowedUserAdded() throws Exception {
        MastodonServer s = Host.server();
        String carl = s.createAccount("lscarl", false);
        String erin = s.createAccount("lserin", false);
        s.follow(s.defaultAccountId(), carl);
        s.follow(s.defaultAccountId(), erin);
        String list = newList("lsteam");
        Host.api("POST", "/api/v1/lists/" + list + "/accounts?account_ids[]=" + carl);
        MAMainActivity main = Host.signIn("localhost");
        Host.waitUntil("the list tab", () -> Host.find(Host.root(main), "lsteam") != null);
        MAEditTabSettingsActivity edit = editList(openTabSettings(main), "lsteam");
        Host.tapRow(edit, "Manage users");
        MAListUsersActivity members = Host.next(MAListUsersActivity.class);
        assertTrue(Host.texts(Host.root(members)).contains("Users in lsteam"));
        // On the members screen this row button removes a current member, while in the selector
        // below the same button adds one.
        UsersListTest.waitForCell(members, "lscarl").userView.listFollowButton.performClick();
        Host.waitUntil("removed on the server", () -> !Host.api("GET", "/api/v1/lists/" + list + "/accounts").contains("lscarl"));

        Host.tap(members, "Add a user");
        MAListUserSelectorActivity selector = Host.next(MAListUserSelectorActivity.class);
        MAUserCell cell = UsersListTest.waitForCell(selector, "lserin");
        // lserin is followed but not yet a member, so its button starts unmarked and must flip
        // after the add.
        assertFalse(inList(cell));
        cell.userView.listFollowButton.performClick();
        Host.waitUntil("added on the server", () -> Host.api("GET", "/api/v1/lists/" + list + "/accounts").contains("lserin"));
        assertTrue(inList(cell));
    }

    @Test
    public void selectorMarksEveryMemberThatLoadsAfterTheFollowings() throws Exception {
        MastodonServer s = Host.server();
        String fay = s.createAccount("lsfay", false);
        String gus = s.createAccount("lsgus", false);
        s.follow(s.defaultAccountId(), fay);
        s.follow(s.defaultAccountId(), gus);
        String list = newList("lsfriends");
        Host.signIn("localhost");
        MAListUserSelectorActivity selector = Robolectric.buildActivity(MAListUserSelectorActivity.class,
                MAListUserSelectorActivity.createIntent(list)).setup().get();
        UsersListTest.waitForCell(selector, "lsfay");
        UsersListTest.waitForCell(selector, "lsgus");
        // Membership is added on the server only after both rows have shown, and then
        // initFollowings is called on the selector's first fragment, after which both rows must be
        // marked.
        Host.api("POST", "/api/v1/lists/" + list + "/accounts?account_ids[]=" + fay + "&account_ids[]=" + gus);
        ((MAListUserSelectorFragment) selector.getSupportFragmentManager().getFragments().get(0)).initFollowings();
        Host.waitUntil("both shown as members", () -> inList(UsersListTest.cell(Host.root(selector), "lsfay"))
                && inList(UsersListTest.cell(Host.root(selector), "lsgus")));
    }

    @Test
    public void profileMenuOpensTheListsThatMarkAndToggleTheUser() throws Exception {
        MastodonServer s = Host.server();
        String hal = s.createAccount("lshal", false);
        s.follow(s.defaultAccountId(), hal);
        // The follow goes both ways so the profile shows Following each other, which is waited for
        // before the menu is used.
        s.follow(hal, s.defaultAccountId());
        String family = newList("lsfamily");
        String work = newList("lswork");
        Host.api("POST", "/api/v1/lists/" + family + "/accounts?account_ids[]=" + hal);
        Host.signIn("localhost");
        Activity profile = ProfileTest.openProfile("lshal");
        Host.waitUntil("the relationship", () -> Host.texts(Host.root(profile)).contains("Following each other"));
        // Menu item 2 opens a dialog whose Add to list choice starts MAListsActivity.
        shadowOf(profile).clickMenuItem(2);
        Host.choose(ShadowDialog.getLatestDialog(), "Add to list");
        MAListsActivity lists = Host.next(MAListsActivity.class);
        Host.waitUntil("the lists", () -> Host.find(Host.root(lists), "lswork") != null);
        // lsfamily already holds lshal so it starts checked, and lswork does not.
        assertTrue(checked(lists, "lsfamily"));
        assertFalse(checked(lists, "lswork"));
        Host.tapRow(lists, "lswork");
        Host.waitUntil("added on the server", () -> Host.api("GET", "/api/v1/lists/" + work + "/accounts").contains("lshal"));
        // A tap while the first change is still loading is dropped; the person taps again.
        Host.waitUntil("the second tap taken", () -> {
            // Taps only while lsfamily is still checked, so a tap that was taken is not undone by
            // another.
            if (checked(lists, "lsfamily")) {
                Host.tapRow(lists, "lsfamily");
            }
            return !checked(lists, "lsfamily");
        });
        Host.waitUntil("removed on the server", () -> !Host.api("GET", "/api/v1/lists/" + family + "/accounts").contains("lshal"));
        assertTrue(checked(lists, "lswork"));
        assertFalse(checked(lists, "lsfamily"));
    }

    static boolean checked(Activity a, String title) {
        View v = Host.find(Host.root(a), title);
        // Climbs from the title's view through its parents to the enclosing MAListCell.
        while (!(v instanceof MAListCell)) {
            v = (View) v.getParent();
        }
        // Checked means the checkmark drawable was created from the checked resource.
        return shadowOf(((MAListCell) v).checkmarkView2.getDrawable()).getCreatedFromResId() == R.drawable.sslib_cell_checkmark_checked;
    }

    /** Whether the row shows its user as in the list. */
    static boolean inList(MAUserCell c) {
        // In the list means the button's icon was created from icon_following.
        return shadowOf(c.userView.listFollowButton.icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_following;
    }

    static MATabSettingsActivity openTabSettings(MAMainActivity main) {
        // Drops activities already started, so the lookup below finds the one started by menu item
        // 0.
        Host.dropStartedActivities();
        shadowOf(main).clickMenuItem(0);
        return Host.next(MATabSettingsActivity.class);
    }

    /** Taps the edit button of the list's row in the tab settings. */
    public static MAEditTabSettingsActivity editList(MATabSettingsActivity tabs, String title) {
        ListView list = Host.first(Host.root(tabs), ListView.class);
        View row = null;
        // Rows are built from the adapter one at a time, starting at index 0, until one contains
        // the title, so the row need not be on screen to be found.
        for (int i = 0; row == null || Host.find(row, title) == null; i++) {
            row = list.getAdapter().getView(i, null, list);
        }
        // The first Button in the row is its edit button.
        Host.first(row, Button.class).performClick();
        return Host.next(MAEditTabSettingsActivity.class);
    }

    /** Creates a list of the signed-in user on the server; returns its id. */
    static String newList(String title) {
        String json = Host.api("POST", "/api/v1/lists?title=" + title);
        // The leading .* is greedy, so the last "id":"…" in the response is captured; for
        // {"id":"7","title":"a"} the result is 7, and with no id present the whole response is
        // returned unchanged.
        return json.replaceAll(".*\"id\":\"([^\"]+)\".*", "$1");
    }
}
