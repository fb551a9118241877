/*
 * Robolectric tests of the controls on a timeline post cell: like, boost, reply, display name,
 * links in the text, and deleting through the menu. Each test seeds the server, signs in, finds
 * the on-screen cell with Seed.cell, and clicks a view on its postView. It then checks either the
 * post's state, read back as alice through Seed.api, or the activity that the click started. Alice
 * follows bob where bob's posts must appear on her home timeline.
 */
package com.brarefen.malib.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.postform.MAPostFormActivity;
import com.brarefen.malib.users.MAUserActivity;
import com.brarefen.malib.users.MAUsersActivity;
import com.brarefen.sslib.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import stubs.mastodon.MastodonServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PostActionsTest {
    private final MastodonServer server = Host.server();
    private final String alice = server.defaultAccountId();
    /**
     * Seed.user returns the existing id when bob already exists, so each new instance reuses the
     * same account.
     */
    private final String bob = Seed.user("bob");

    /**
     * True only when the status JSON holds the Boolean true under the key; a missing key or an
     * error body gives false.
     */
    private static boolean flag(String id, String key) throws Exception {
        return Boolean.TRUE.equals(Seed.api("GET", "/api/v1/statuses/" + id, null).get(key));
    }

    /**
     * Wraps flag for use inside waitUntil lambdas, which cannot throw checked exceptions.
     */
    private static boolean is(String id, String key) {
        try {
            return flag(id, key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Idles first so that click handlers have started their activity, then peeks at the next
     * started intent without consuming it.
     */
    private static Intent started() {
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void likeTogglesFavouriteAndTheCountListsWhoFavourited() throws Exception {
        server.follow(alice, bob);
        String id = server.post(bob, "Please like this.");
        MAMainActivity main = Host.signIn("localhost");
        Seed.cell(main, "Please like this.").postView.likeButton.performClick();
        Host.waitUntil("the favourite", () -> is(id, "favourited"));
        // Host.awaitAnswers runs between the two taps, before the second tap undoes the favourite.
        Host.awaitAnswers();
        Seed.cell(main, "Please like this.").postView.likeButton.performClick();
        Host.waitUntil("the unfavourite", () -> !is(id, "favourited"));

        // Gives the post a favourite by bob on the server, then taps the count, which must open
        // the users list.
        server.favourite(bob, id);
        Seed.cell(main, "Please like this.").postView.likeCountView.performClick();
        assertEquals(MAUsersActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void boostAsksFirstThenBoostsAndUnboosts() throws Exception {
        server.follow(alice, bob);
        String id = server.post(bob, "Please boost this.");
        MAMainActivity main = Host.signIn("localhost");
        // The setting is turned on after sign-in, and the boost button then asks for confirmation
        // first.
        SettingsStore.getInstance().putBoolean("kMAPrefKeyShowDialogBeforeBoosting", true);
        Seed.cell(main, "Please boost this.").postView.shareButton.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message is the post text, and nothing is boosted before the positive button
        // is tapped.
        assertEquals("Please boost this.", shadowOf(confirm).getMessage().toString().trim());
        assertTrue(!is(id, "reblogged"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil("the boost", () -> is(id, "reblogged"));
        Host.awaitAnswers();

        // No dialog is answered here, yet the unboost is expected.
        Seed.cell(main, "Please boost this.").postView.shareButton.performClick();
        Host.waitUntil("the unboost", () -> !is(id, "reblogged"));
    }

    @Test
    public void replyOpensComposerWithMentionAndNameOpensProfile() throws Exception {
        server.follow(alice, bob);
        server.post(bob, "Reply to me.");
        MAMainActivity main = Host.signIn("localhost");
        // Tapping the display name opens the author's profile, MAUserActivity.
        Seed.cell(main, "Reply to me.").postView.displayNameView.performClick();
        assertEquals(MAUserActivity.class.getName(), Host.next(MAUserActivity.class).getClass().getName());

        // The reply button opens the composer, which must show @bob once it has been filled in.
        Seed.cell(main, "Reply to me.").postView.commentButton.performClick();
        MAPostFormActivity form = Host.next(MAPostFormActivity.class);
        Host.waitUntil("the mention", () -> Host.find(Host.root(form), "@bob") != null);
    }

    @Test
    public void linksOpenTheHashtagOrUserTheyName() throws Exception {
        // Carol is created first, so the @carol mention names an existing account.
        Seed.user("carol");
        server.follow(alice, bob);
        server.post(bob, "See #kittens and @carol here.");
        MAMainActivity main = Host.signIn("localhost");
        MAPostCell cell = Seed.cell(main, "See #kittens");
        Spanned text = (Spanned) cell.postView.contentView.getText();
        // Each link span is tapped in turn; getNextStartedActivity consumes the intent, so each
        // check sees the intent from its own span.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            String label = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            span.onClick(cell.postView.contentView);
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A label starting with # expects the hashtag timeline and any other label expects a
            // profile; for example, #kittens leads to MAHashtagPostsActivity and @carol to
            // MAUserActivity.
            Class<?> want = label.startsWith("#") ? MAHashtagPostsActivity.class : MAUserActivity.class;
            assertEquals(label, want.getName(), i.getComponent().getClassName());
        }
        // Exactly two links, so the loop checked the hashtag and the mention and nothing else.
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
    }

    @Test
    public void menuDeletesOwnPostAfterConfirmation() throws Exception {
        // The post is alice's own, so Delete is the first entry in its menu.
        String id = server.post(alice, "Delete me soon.");
        MAMainActivity main = Host.signIn("localhost");
        Seed.cell(main, "Delete me soon.").postView.actionButton.performClick();
        ShadowLooper.idleMainLooper();
        android.support.v7.app.AlertDialog menu = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        assertEquals("Delete", items.getAdapter().getItem(0));
        // performItemClick needs a row view, so the adapter builds one for row 0.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The post counts as deleted once a GET returns a body without an id field, for example an
        // error answer.
        Host.waitUntil("the deletion", () -> {
            try {
                return Seed.api("GET", "/api/v1/statuses/" + id, null).get("id") == null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
