/*
 * Checks the user lists reached from "My page" and the blocked and muted lists. Follows, blocks,
 * mutes and the account lock are set up through the server before sign-in. Each list row's buttons
 * are pressed on its MAUserCell, and the result is checked through the server's relationship
 * answers. waitForCell finds a row by username through the recursive cell search, waiting until
 * the list has loaded it.
 */
package com.brarefen.malib.users;

import static com.brarefen.malib.users.ProfileTest.relationship;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.mastodon.MastodonServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class UsersListTest {
    @Test
    public void followersFromMyPageListsThemAndFollowsBack() throws Exception {
        MastodonServer s = Host.server();
        String bob = s.createAccount("lbob", false);
        // lbob follows the signed-in user, which puts them in the Followers list without being
        // followed back.
        s.follow(bob, s.defaultAccountId());
        MAMainActivity main = Host.signIn("localhost");
        Host.myPage(main);
        Host.waitUntil("my profile", () -> Host.find(Host.root(main), "Followers") != null);
        Host.tap(main, "Followers");
        MAUsersActivity list = Host.next(MAUsersActivity.class);
        MAUserCell cell = waitForCell(list, "lbob");
        // The row's follow button reads Follow because the follow is one-way.
        assertEquals("Follow", cell.userView.followButton.label.label.getText().toString());
        cell.userView.followButton.label.performClick();
        Host.waitUntil("followed back", () -> relationship(bob).contains("\"following\":true"));
        Host.waitUntil("the button", () -> "Following".equals(cell.userView.followButton.label.label.getText().toString()));
    }

    @Test
    public void followRequestsAreAuthorizedAndRejected() throws Exception {
        MastodonServer s = Host.server();
        // Locking the signed-in account makes the follows below pending requests instead of
        // follows.
        Host.api("POST", "/api/v1/accounts/update_credentials?locked=true");
        try {
            String frank = s.createAccount("lfrank", false);
            String gina = s.createAccount("lgina", false);
            s.follow(frank, s.defaultAccountId());
            s.follow(gina, s.defaultAccountId());
            MAMainActivity main = Host.signIn("localhost");
            Host.myPage(main);
            // On a locked account, menu item 1 of My page opens the follow requests list.
            shadowOf(main).clickMenuItem(1);
            MAUsersActivity list = Host.next(MAUsersActivity.class);
            assertTrue(Host.texts(Host.root(list)).contains("Follow requests"));

            waitForCell(list, "lfrank").userView.acceptButton.performClick();
            // Accepting makes lfrank a follower of the signed-in user.
            Host.waitUntil("authorized", () -> relationship(frank).contains("\"followed_by\":true"));
            waitForCell(list, "lgina").userView.rejectButton.performClick();
            // Rejecting empties the server's pending requests, which comes back as an empty JSON
            // array.
            Host.waitUntil("rejected", () -> Host.api("GET", "/api/v1/follow_requests").equals("[]"));
            assertTrue(relationship(gina).contains("\"followed_by\":false"));
        } finally {
            // The lock is lifted in finally, so it is undone whether or not the checks pass.
            Host.api("POST", "/api/v1/accounts/update_credentials?locked=false");
        }
    }

    @Test
    public void blockedAndMutedListsUndoTheirUsers() throws Exception {
        MastodonServer s = Host.server();
        String hank = s.createAccount("lhank", false);
        String ivan = s.createAccount("livan", false);
        Host.api("POST", "/api/v1/accounts/" + hank + "/block");
        Host.api("POST", "/api/v1/accounts/" + ivan + "/mute");
        Host.signIn("localhost");

        Activity blocks = Robolectric.buildActivity(MAUsersActivity.class, MAUsersActivity.blocksIntent()).setup().get();
        assertTrue(Host.texts(Host.root(blocks)).contains("Blocked users"));
        // In the blocked list, the row's block button undoes the block.
        waitForCell(blocks, "lhank").userView.blockButton.performClick();
        Host.waitUntil("unblocked", () -> relationship(hank).contains("\"blocking\":false"));

        Activity mutes = Robolectric.buildActivity(MAUsersActivity.class, MAUsersActivity.mutesIntent()).setup().get();
        assertTrue(Host.texts(Host.root(mutes)).contains("Muted users"));
        // The same button in the muted list undoes the mute.
        waitForCell(mutes, "livan").userView.blockButton.performClick();
        Host.waitUntil("unmuted", () -> relationship(ivan).contains("\"muting\":false"));
        // The unmuted user's row leaves the list.
        Host.waitUntil("the row removed", () -> cell(Host.root(mutes), "livan") == null);
        // Unmuting livan leaves lhank unblocked.
        assertFalse(relationship(hank).contains("\"blocking\":true"));
    }

    public static MAUserCell waitForCell(Activity a, String username) {
        // Rows come from the server asynchronously, so the wait ends once a cell with that
        // username is in the tree.
        Host.waitUntil("the row of " + username, () -> cell(Host.root(a), username) != null);
        // Idling runs pending work before the cell is looked up again and returned.
        shadowOf(Looper.getMainLooper()).idle();
        return cell(Host.root(a), username);
    }

    /**
     * Searches the view tree depth first for the first MAUserCell whose bound user has the
     * username. Cells with no user data are skipped, and null means no match under the given view.
     */
    public static MAUserCell cell(View v, String username) {
        if (v instanceof MAUserCell && ((MAUserCell) v).userData != null
                && username.equals(((MAUserCell) v).userData.username)) {
            return (MAUserCell) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                MAUserCell c = cell(((ViewGroup) v).getChildAt(i), username);
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }
}
