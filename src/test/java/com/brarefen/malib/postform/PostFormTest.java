package com.brarefen.malib.postform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.posts.PostButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import stubs.mastodon.MastodonServer;

@RunWith(RobolectricTestRunner.class)
public class PostFormTest {

    /** Opens the composer from the home timeline's post button. */
    private static MAPostFormActivity openComposer() throws Exception {
        MAMainActivity main = Host.signIn("localhost");
        Host.waitUntil("the post button", () -> Host.first(Host.root(main), PostButton.class) != null);
        Host.first(Host.root(main), PostButton.class).button.performClick();
        return Host.next(MAPostFormActivity.class);
    }

    private static PostFormFragment form(MAPostFormActivity a) {
        return a.postFormFragment;
    }

    /** The statuses of alice's account as the stand-in lists them. */
    private static JsonArray statuses() throws Exception {
        MastodonServer s = Host.server();
        URL url = new URL(s.baseUrl() + "/api/v1/accounts/" + s.defaultAccountId() + "/statuses");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestProperty("Authorization", "Bearer " + s.tokenFor(s.defaultAccountId()));
        try (InputStreamReader r = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return new JsonParser().parse(r).getAsJsonArray();
        }
    }

    /** Picks an entry of the dialog that the app showed last. */
    private static void choose(int position) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the send button and waits for the form to close. */
    private static void send(MAPostFormActivity a) {
        Host.tap(a, "TOOT!");
        Host.waitUntil("the form to close", a::isFinishing);
    }

    @Test
    public void typedPostIsPublishedWithWarningAndVisibility() throws Exception {
        MAPostFormActivity a = openComposer();
        ComposeView c = form(a).editor;
        PostContentEditor editor = c.composeInput.contentEditor;
        assertFalse(c.toolbar.sendButton.isEnabled());
        editor.contentEditText.setText("Hello from the form");
        assertEquals("481", editor.counter.getText().toString());
        editor.cwToggle.performClick();
        assertEquals(View.VISIBLE, editor.cwEditText.getVisibility());
        editor.cwEditText.setText("spoiler");
        assertEquals("474", editor.counter.getText().toString());
        c.toolbar.visibilityButton.performClick();
        choose(1);
        assertEquals("unlisted", c.getPostVisibility());
        send(a);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        JsonObject s = statuses().get(0).getAsJsonObject();
        assertTrue(s.get("content").getAsString().contains("Hello from the form"));
        assertEquals("spoiler", s.get("spoiler_text").getAsString());
        assertEquals("unlisted", s.get("visibility").getAsString());
    }
}
