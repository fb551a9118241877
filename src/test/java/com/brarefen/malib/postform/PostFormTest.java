/*
 * Drives the post composer activity against a local Mastodon server and checks both what the form
 * shows and what the server stores. Most tests open the composer from the home timeline's post
 * button, fill in the ComposeView through its views or setters, and tap "TOOT!". They then read
 * alice's statuses back through the accounts API and inspect the newest one. The server outlives
 * single tests, so accounts are reused by name and status counts are compared before and after.
 * Dialog choices, picked images and rotation are simulated through Robolectric shadows and
 * activity controllers.
 */
package com.brarefen.malib.postform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.MAStartActivity;
import com.brarefen.malib.iconselector.MAIconSelectorFragment;
import com.brarefen.malib.postform.emoji.MAEmojiCell;
import com.brarefen.malib.session.AccountsTest;
import com.brarefen.malib.posts.PostView;
import com.brarefen.sslib.AlertDialogFragment;
import com.brarefen.sslib.MediaImageView;
import com.brarefen.sslib.MediaView;
import com.brarefen.malib.posts.PostButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import stubs.mastodon.MastodonServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PostFormTest {

    /** Opens the composer from the home timeline's post button. */
    private static MAPostFormActivity openComposer() throws Exception {
        return openComposer(Host.signIn("localhost"));
    }

    private static MAPostFormActivity openComposer(MAMainActivity main) {
        // The home timeline loads asynchronously, so the button may not exist at first.
        Host.waitUntil("the post button", () -> Host.first(Host.root(main), PostButton.class) != null);
        Host.first(Host.root(main), PostButton.class).button.performClick();
        // Returns the composer that the click started.
        return Host.next(MAPostFormActivity.class);
    }

    private static PostFormFragment form(MAPostFormActivity a) {
        return a.postFormFragment;
    }

    /** The statuses of alice's account as the stand-in lists them. */
    private static JsonArray statuses() throws Exception {
        MastodonServer s = Host.server();
        // Lists the default account's statuses; the Mastodon API returns them newest first, so
        // get(0) is the latest post.
        URL url = new URL(s.baseUrl() + "/api/v1/accounts/" + s.defaultAccountId() + "/statuses");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestProperty("Authorization", "Bearer " + s.tokenFor(s.defaultAccountId()));
        // The reader is closed by try-with-resources even if parsing fails.
        try (InputStreamReader r = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return new JsonParser().parse(r).getAsJsonArray();
        }
    }

    /** Picks an entry of the dialog that the app showed last. */
    private static void choose(int position) {
        // Fails with a ClassCastException if the latest dialog is not an AlertDialog.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The position is also passed as the item id; no row view is supplied.
        d.getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the send button and waits for the form to close. */
    private static void send(MAPostFormActivity a) {
        Host.tap(a, "TOOT!");
        // The form finishes only after the send has gone through, so a refused post keeps this
        // waiting.
        Host.waitUntil("the form to close", a::isFinishing);
    }

    /** The account of that name on the stand-in (which lives for all tests), made when missing. */
    private static String account(String name) {
        String id = Host.server().accountId(name);
        // Creating only when the name is missing keeps a second test from making a duplicate
        // account.
        return id != null ? id : Host.server().createAccount(name, false);
    }

    @Test
    public void typedPostIsPublishedWithWarningAndVisibility() throws Exception {
        MAPostFormActivity a = openComposer();
        ComposeView c = form(a).editor;
        PostContentEditor editor = c.composeInput.contentEditor;
        // An empty form cannot be sent.
        assertFalse(c.toolbar.sendButton.isEnabled());
        editor.contentEditText.setText("Hello from the form");
        // The counts fit a budget of 500 characters: "Hello from the form" has 19, so 481 are
        // left; the 7 of "spoiler" then leave 474, so the warning counts too.
        assertEquals("481", editor.counter.getText().toString());
        editor.cwToggle.performClick();
        assertEquals(View.VISIBLE, editor.cwEditText.getVisibility());
        editor.cwEditText.setText("spoiler");
        assertEquals("474", editor.counter.getText().toString());
        c.toolbar.visibilityButton.performClick();
        // The second entry of the visibility dialog is unlisted.
        choose(1);
        assertEquals("unlisted", c.getPostVisibility());
        send(a);
        // The form reports success to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        JsonObject s = statuses().get(0).getAsJsonObject();
        assertTrue(s.get("content").getAsString().contains("Hello from the form"));
        assertEquals("spoiler", s.get("spoiler_text").getAsString());
        assertEquals("unlisted", s.get("visibility").getAsString());
    }

    @Test
    public void replyPrefillsMentionsAndVisibilityAndIsPostedAsReply() throws Exception {
        MastodonServer s = Host.server();
        String bob = account("bob");
        account("carol");
        // Alice follows bob so that bob's post reaches her home timeline.
        s.follow(s.defaultAccountId(), bob);
        // An unlisted post mentioning alice and carol, replied to below.
        String original = s.post(bob, "Lunch @alice @carol ?", "unlisted", null);
        MAMainActivity main = Host.signIn("localhost");
        Host.waitUntil("bob's post", () -> Host.find(Host.root(main), "Lunch") != null);
        View v = Host.find(Host.root(main), "Lunch");
        // Climbs from the text to the post view that holds the comment button.
        while (!(v instanceof PostView)) {
            v = (View) v.getParent();
        }
        ((PostView) v).commentButton.performClick();
        MAPostFormActivity a = Host.next(MAPostFormActivity.class);
        ComposeView c = form(a).editor;
        // The reply is prefilled with the author and the other mentioned account, followed by a
        // space; alice, who is replying, is left out.
        assertEquals("@bob @carol ", c.getContent());
        // The reply takes on the visibility of the post it answers.
        assertEquals("unlisted", c.getPostVisibility());
        assertEquals(View.VISIBLE, c.composeInput.replyLabel.getVisibility());
        c.insertText("yes!");
        send(a);

        JsonObject reply = statuses().get(0).getAsJsonObject();
        assertEquals(original, reply.get("in_reply_to_id").getAsString());
        assertEquals("unlisted", reply.get("visibility").getAsString());
        // The stored reply mentions bob and carol.
        assertEquals(2, reply.getAsJsonArray("mentions").size());
    }

    @Test
    public void sharedTextOpensTheForm() throws Exception {
        Host.signIn("localhost");
        // A share of a page title and link, as another app would send it.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "A page").putExtra(Intent.EXTRA_TEXT, "https://example.org/p");
        // Starting the start activity with the share opens the form.
        Robolectric.buildActivity(MAStartActivity.class, share).setup();
        MAPostFormActivity a = Host.next(MAPostFormActivity.class);
        // The subject and the text are joined on separate lines after an empty first line.
        assertEquals("\nA page\nhttps://example.org/p", form(a).editor.getContent());
        assertTrue(form(a).editor.toolbar.sendButton.isEnabled());
    }

    @Test
    public void emptyPostCannotBeSentAndRefusedPostStaysInTheForm() throws Exception {
        MAPostFormActivity a = openComposer();
        // The count before sending, compared at the end to show nothing was stored.
        int posted = statuses().size();
        ComposeView c = form(a).editor;
        assertFalse(c.toolbar.sendButton.isEnabled());
        // 501 'x' characters: the char array starts as zeros and each one is replaced.
        c.setContent(new String(new char[501]).replace('\0', 'x'));
        // One character over the budget shows as -1.
        assertEquals("-1", c.composeInput.contentEditor.counter.getText().toString());
        c.setContent("   ");
        // Whitespace alone is enough to enable the send button.
        assertTrue(c.toolbar.sendButton.isEnabled());
        Host.tap(a, "TOOT!");
        // The server refuses the post, and the form shows its error in an AlertDialogFragment.
        Host.waitUntil("the error", () -> a.getSupportFragmentManager()
                .findFragmentByTag(AlertDialogFragment.class.getName()) != null);
        assertFalse(a.isFinishing());
        // The refused text stays in the form.
        assertEquals("   ", c.getContent());
        assertEquals(posted, statuses().size());
    }

    /** Taps the photo button and hands back the picker's answer: a PNG file. */
    private static void pickImage(MAPostFormActivity a) throws Exception {
        // The photo button starts a chooser for a result.
        form(a).editor.toolbar.photoButton.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // A real temp file, so the form can read the picked image from a file URI.
        File png = File.createTempFile("picked", ".png");
        Files.write(png.toPath(), Base64.getDecoder().decode(PNG));
        // Hands the file back as if the chooser had returned it, then runs the main-thread work
        // the form schedules.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Base64 text of the PNG bytes that pickImage writes.
     */
    private static final String PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @Test
    public void pickedImageIsShownViewedUploadedAndAttached() throws Exception {
        MAPostFormActivity a = openComposer();
        ComposeView c = form(a).editor;
        pickImage(a);
        // The picked image becomes one media item and shows the image row.
        assertEquals(1, c.getMediaItems().size());
        assertEquals(View.VISIBLE, c.composeInput.imageContainer.getVisibility());
        // An image alone, without text, enables sending.
        assertTrue(c.toolbar.sendButton.isEnabled());

        // Tapping the thumbnail opens a viewer dialog whose pager has one page.
        Host.first(c.composeInput.imageContainer, MediaView.class).mainImage.performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        assertEquals(1, Host.first(viewer.getWindow().getDecorView(), ViewPager.class).getAdapter().getCount());
        // The viewer is closed before sending.
        viewer.dismiss();

        send(a);
        JsonObject status = statuses().get(0).getAsJsonObject();
        // The uploaded image is attached to the stored status.
        assertEquals(1, status.getAsJsonArray("media_attachments").size());
    }

    /** An account picked in the form is still shown after a rotation, and the icon made for it is kept. */
    @Test
    public void pickedAccountAndItsIconStayOnRotation() throws Exception {
        // A second account is added so that the form offers a choice of accounts.
        MAMainActivity main = AccountsTest.addAccount(Host.signIn("localhost"), "bob");
        Host.waitUntil("the post button", () -> Host.first(Host.root(main), PostButton.class) != null);
        Host.first(Host.root(main), PostButton.class).button.performClick();
        // Built from the intent the button started, through a controller, so the activity can be
        // recreated later.
        ActivityController<MAPostFormActivity> form = Robolectric.buildActivity(MAPostFormActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        form.get().accountView.performClick();
        // Picks the first account in the dialog.
        choose(0);
        File icon = new File(MAIconSelectorFragment.tempFilePath(1));
        // One byte is enough for the icon file to exist before the rotation.
        Files.write(icon.toPath(), new byte[] {1});
        // Recreating the activity goes through the same steps as a rotation.
        form.recreate();
        assertEquals("Alice", form.get().accountView.titleView.getText().toString());
        // The icon file is not deleted when the activity is recreated.
        assertTrue(icon.exists());
    }

    @Test
    public void removedImageLeavesAnEmptyFormUnsendable() throws Exception {
        MAPostFormActivity a = openComposer();
        ComposeView c = form(a).editor;
        pickImage(a);
        Host.first(c.composeInput.imageContainer, MediaView.class).deleteButton.performClick();
        // Deleting the only image empties the list, hides the row and disables sending again.
        assertEquals(0, c.getMediaItems().size());
        assertEquals(View.GONE, c.composeInput.imageContainer.getVisibility());
        assertFalse(c.toolbar.sendButton.isEnabled());
    }

    @Test
    public void emojiKeyboardListsCustomEmojisAndTapInserts() throws Exception {
        // A custom emoji on the server, which the emoji keyboard must list.
        Host.server().addEmoji("parrot", "#33aa55");
        MAPostFormActivity a = openComposer();
        ComposeView c = form(a).editor;
        c.setContent("Hi");
        // Emoji are inserted at the cursor, so it is moved after "Hi".
        c.moveCursorToEnd();
        c.toolbar.emojiButton.performClick();
        Host.waitUntil("the emoji rows", () -> Host.first(Host.root(a), MAEmojiCell.class) != null);
        MAEmojiCell cell = Host.first(Host.root(a), MAEmojiCell.class);
        // The row is the grandparent of the first emoji image.
        ViewGroup row = (ViewGroup) Host.first(cell, MediaImageView.class).getParent().getParent();
        // The row holds two cells; the second is tapped.
        assertEquals(2, row.getChildCount());
        row.getChildAt(1).performClick();
        // The shortcode is inserted with a space before and after it.
        assertEquals("Hi :parrot: ", c.getContent());
    }

    @Test
    public void usedHashtagsAndMentionsAreSuggestedAndTapCompletes() throws Exception {
        account("bob");
        MAMainActivity main = Host.signIn("localhost");
        MAPostFormActivity first = openComposer(main);
        form(first).editor.setContent("#robots with @bob");
        // The first post makes the hashtag and the mention "used", so they are suggested in the
        // next form.
        send(first);

        MAPostFormActivity a = openComposer(main);
        ComposeView c = form(a).editor;
        c.toolbar.hashtagButton.performClick();
        Host.waitUntil("the hashtag list", () -> Host.find(c.hashtagsContainer, "robots") != null);
        Host.tapRow(c.hashtagsContainer, "robots");
        // Tapping a suggestion inserts it at the cursor.
        assertEquals("#robots", c.getContent());
        c.toolbar.mentionButton.performClick();
        Host.waitUntil("the mention list", () -> Host.find(c.mentionsContainer, "bob") != null);
        Host.tapRow(c.mentionsContainer, "bob");
        // The mention follows the hashtag with no space added between them.
        assertEquals("#robots@bob", c.getContent());
    }
}
