/*
 * Robolectric tests of the entries in a post cell's menu, and of a web link in a post's text. The
 * menu helper opens the on-screen cell's menu through Seed.cell and picks an entry by label with
 * Host.choose. Each test then answers any confirmation dialog and checks the server's mute or
 * block list, the clipboard, or the intent that was started.
 */
package com.brarefen.malib.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.web.MAWebBrowserActivity;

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
public class PostMenuTest {
    private final MastodonServer server = Host.server();
    private final String alice = server.defaultAccountId();

    /** Opens the cell's menu and taps the entry with the label. */
    private static void menu(MAMainActivity main, String text, String label) {
        // Idling after the click lets the menu dialog appear before it is looked up.
        Seed.cell(main, text).postView.actionButton.performClick();
        ShadowLooper.idleMainLooper();
        Host.choose(ShadowDialog.getLatestDialog(), label);
    }

    @Test
    public void menuMutesAndBlocksTheAuthorAfterConfirmation() throws Exception {
        // Alice follows both accounts, so both posts show on her home timeline.
        String dave = Seed.user("dave"), erin = Seed.user("erin");
        server.follow(alice, dave);
        server.follow(alice, erin);
        server.post(dave, "Dave is noisy.");
        server.post(erin, "Erin is rude.");
        MAMainActivity main = Host.signIn("localhost");

        menu(main, "Dave is noisy.", "Mute");
        // The mute confirmation names dave by his full handle.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("dave@localhost"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The id is matched inside quotes, so an id that merely contains dave's id does not count.
        Host.waitUntil("the mute", () -> Host.api("GET", "/api/v1/mutes").contains("\"" + dave + "\""));

        menu(main, "Erin is rude.", "Block");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil("the block", () -> Host.api("GET", "/api/v1/blocks").contains("\"" + erin + "\""));
        // Blocking erin must leave dave, who was only muted, off the block list.
        assertTrue(!Host.api("GET", "/api/v1/blocks").contains("\"" + dave + "\""));
    }

    @Test
    public void menuCopiesTheTextAndTheUrl() throws Exception {
        String id = server.post(alice, "Copy me please.");
        MAMainActivity main = Host.signIn("localhost");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);

        menu(main, "Copy me please.", "Copy text");
        // The copied text is trimmed before it is compared with the post text.
        assertEquals("Copy me please.", clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim());
        menu(main, "Copy me please.", "Copy URL");
        // The copied URL must equal the status's url field exactly, with no trimming.
        assertEquals(Seed.api("GET", "/api/v1/statuses/" + id, null).get("url"),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aWebLinkInAPostOpensTheInAppBrowser() throws Exception {
        server.post(alice, "Read https://example.com/page?x=1 now.");
        MAMainActivity main = Host.signIn("localhost");
        MAPostCell cell = Seed.cell(main, "Read https://example.com");
        Spanned text = (Spanned) cell.postView.contentView.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one link, the URL, so spans[0] is that link.
        assertEquals(1, spans.length);
        spans[0].onClick(cell.postView.contentView);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MAWebBrowserActivity.class.getName(), i.getComponent().getClassName());
        // The full URL, query included, is passed in the url extra.
        assertEquals("https://example.com/page?x=1", i.getStringExtra("url"));
    }
}
