/*
 * Posts statuses with one attachment straight to the Mastodon test server as its default account,
 * signs the app in, then taps the attachment on the home timeline and checks what opens. An image
 * opens a dialog whose page shows a PhotoDraweeView and whose more-button layout holds the
 * attachment URL. A video starts SSMediaViewActivity, whose player loads the URL, plays, and
 * responds to its controls. api() and postWithMedia() build raw HTTP requests, so each post exists
 * before sign-in loads the timeline.
 */
package com.brarefen.sslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.base.MAMoreButtonLayout;
import com.brarefen.malib.posts.PostView;
import com.google.gson.Gson;

import me.relex.photodraweeview.PhotoDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubs.mastodon.MastodonServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MediaViewTest {

    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /** Sends a request to the stand-in as alice; the JSON answer. */
    private static Map<?, ?> api(String path, String contentType, byte[] body) throws Exception {
        // Requests go over HttpURLConnection outside the app, authorized with the token the server
        // gives its default account, so the app under test plays no part in creating the post.
        MastodonServer s = Host.server();
        HttpURLConnection c = (HttpURLConnection) new URL(s.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + s.tokenFor(s.defaultAccountId()));
        c.setRequestProperty("Content-Type", contentType);
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body);
        }
        try (InputStream in = c.getInputStream()) {
            // The reply is read whole and parsed with Gson into a plain Map; callers read id and
            // url from it.
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
        }
    }

    /** Posts a status of alice's with one attachment (uploaded as POST /api/v1/media); the attachment's URL. */
    private static String postWithMedia(String text, byte[] file) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The hand-built multipart body uses boundary X, matching the Content-Type passed to
        // api(). Headers and delimiters are written as ISO-8859-1 bytes, and the file's bytes go
        // in unchanged between them.
        b.write(("--X\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        b.write(file);
        b.write("\r\n--X--\r\n".getBytes(StandardCharsets.ISO_8859_1));
        Map<?, ?> media = api("/api/v1/media", "multipart/form-data; boundary=X", b.toByteArray());
        // The status text is URL-encoded and linked to the upload through media_ids[] with the id
        // the upload returned, so the upload must finish first.
        api("/api/v1/statuses", "application/x-www-form-urlencoded", ("status=" + URLEncoder.encode(text, "UTF-8")
                + "&media_ids[]=" + media.get("id")).getBytes(StandardCharsets.UTF_8));
        // The cast requires the server to answer url as a JSON string.
        return (String) media.get("url");
    }

    /** Taps the first attachment of the post that shows the text on the home timeline. */
    private static void tapMedia(MAMainActivity main, String text) {
        // Waits until a view showing the text exists, then climbs parents to the enclosing
        // PostView. The text must sit inside a PostView, or the climb ends in an exception.
        Host.waitUntil("the post", () -> Host.find(Host.root(main), text) != null);
        View v = Host.find(Host.root(main), text);
        while (!(v instanceof PostView)) {
            v = (View) v.getParent();
        }
        ((PostView) v).mediaView.mediaViews.get(0).mainImage.performClick();
        // Idling the main looper runs the work the click posted, so the dialog or the started
        // activity exists when the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postImageOpensFullScreenViewer() throws Exception {
        String url = postWithMedia("A picture", java.util.Base64.getDecoder().decode(PNG));
        MAMainActivity main = Host.signIn("localhost");
        tapMedia(main, "A picture");

        Dialog viewer = ShadowDialog.getLatestDialog();
        assertNotNull(viewer);
        assertTrue(viewer.isShowing());
        View root = viewer.getWindow().getDecorView();
        // The image page inside the dialog is waited for, since it can appear after the dialog is
        // already showing.
        Host.waitUntil("the image page", () -> Host.first(root, PhotoDraweeView.class) != null);
        assertNotNull(Host.first(root, PhotoDraweeView.class));
        assertEquals(url, Host.first(root, MAMoreButtonLayout.class).url.toString());
    }

    @Test
    public void postVideoPlaysInMediaViewerWithControls() throws Exception {
        // These bytes are uploaded as the clip's file; ISO-8859-1 turns each character into
        // exactly one byte.
        byte[] mp4 = "\0\0\0\030ftypmp42\0\0\0\0mp42isom".getBytes(StandardCharsets.ISO_8859_1);
        String url = postWithMedia("A clip", mp4);
        MAMainActivity main = Host.signIn("localhost");
        tapMedia(main, "A clip");

        // A video attachment starts SSMediaViewActivity with the URL in the "url" extra. The
        // intent is taken from the shadow application, and the activity is then built from it
        // directly.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SSMediaViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(url, i.getStringExtra("url"));
        ActivityController<SSMediaViewActivity> c = Robolectric.buildActivity(SSMediaViewActivity.class, i).setup();
        SSVideoPlayerView player = Host.first(Host.root(c.get()), SSVideoPlayerView.class);
        VideoView video = player.videoView.getVideoView();
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(url, shadow.getVideoURIString());
        assertTrue(video.isPlaying());

        // Prepared: the controls show; once the poll sees playback, the pause button replaces the spinner.
        shadow.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        assertEquals(View.VISIBLE, player.controls.getVisibility());
        Host.waitUntil("the play button", () -> player.controls.playButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, player.controls.progressBar.getVisibility());

        // Each click on the play button toggles playback: the first pauses, the second plays
        // again.
        player.controls.playButton.performClick();
        assertTrue(!video.isPlaying());
        player.controls.playButton.performClick();
        assertTrue(video.isPlaying());
        // Clicking the player itself hides the controls, leaving them INVISIBLE rather than GONE.
        player.performClick();
        assertEquals(View.INVISIBLE, player.controls.getVisibility());
        // Pausing and stopping the activity must stop playback.
        c.pause().stop();
        assertTrue(!video.isPlaying());
    }
}
