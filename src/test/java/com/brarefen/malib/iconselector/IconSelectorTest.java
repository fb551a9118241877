/*
 * Tests MAIconSelectorActivity with native graphics, so the images it writes carry real pixels.
 * The first test goes from the post form's icon button to the selector, returns a solid red photo
 * as the gallery result, checks the saved original and each effect GIF on disk, picks one, posts,
 * and compares the server's avatar bytes with that GIF. It then checks that the original photo is
 * written again for the next selector. The second test checks that the four picked lens effect
 * names and their time persist across openings until the footer button picks new ones.
 */
package com.brarefen.malib.iconselector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.postform.MAPostFormActivity;
import com.brarefen.malib.posts.PostButton;
import com.brarefen.malib.session.UserManager;
import com.brarefen.malib.settings.AppPreferences;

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

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import stubs.mastodon.MastodonServer;

/** Real pixels, so the icons and GIF frames show the picked photo. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class IconSelectorTest {

    /** The original and 11 animated effects plus 4 lens effects. */
    private static final int ICONS = 16;

    /**
     * Depth-first walk that collects visible views of the type, parents before children; only each
     * view's own flag is checked, so children of a hidden parent are still visited.
     */
    private static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
        return out;
    }

    private static List<IconPreviewView> icons(Activity a) {
        return all(Host.root(a), IconPreviewView.class, new ArrayList<>());
    }

    private static void waitForIcons(Activity a) {
        // Ready means exactly ICONS visible previews, while fewer means rendering is still under
        // way.
        Host.waitUntil("all icons rendered and shown", () -> icons(a).size() == ICONS);
    }

    /** Frames of a GIF file, after checking its header. */
    private static int gifFrames(File f) throws Exception {
        // The first six bytes must be the GIF89a signature; copyOf pads a shorter file with zeros,
        // so the check fails instead of throwing.
        byte[] head = Arrays.copyOf(Files.readAllBytes(f.toPath()), 6);
        assertEquals(f.getName(), "GIF89a", new String(head, "ISO-8859-1"));
        try (ImageInputStream in = ImageIO.createImageInputStream(f)) {
            ImageReader r = ImageIO.getImageReadersByFormatName("gif").next();
            r.setInput(in);
            // Passing true lets the reader scan the whole stream to count the frames.
            return r.getNumImages(true);
        }
    }

    private static int centerPixel(File png) throws Exception {
        BufferedImage img = ImageIO.read(png);
        // getRGB returns ARGB, and the mask drops alpha, so a pure red pixel compares as 0xff0000.
        return img.getRGB(img.getWidth() / 2, img.getHeight() / 2) & 0xffffff;
    }

    private static JsonObject alice() throws Exception {
        MastodonServer s = Host.server();
        URL url = new URL(s.baseUrl() + "/api/v1/accounts/verify_credentials");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestProperty("Authorization", "Bearer " + s.tokenFor(s.defaultAccountId()));
        // Reads the default account's verify_credentials JSON, used here for its avatar URL.
        try (InputStreamReader r = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return new JsonParser().parse(r).getAsJsonObject();
        }
    }

    private static ActivityController<MAIconSelectorActivity> openSelector(Intent i) {
        // setup brings the activity to resumed, and the controller is returned so a test can later
        // pause, stop and destroy it.
        ActivityController<MAIconSelectorActivity> c = Robolectric.buildActivity(MAIconSelectorActivity.class, i).setup();
        waitForIcons(c.get());
        return c;
    }

    @Test
    public void pickedPhotoBecomesAnimatedAvatarAndOriginalIsKept() throws Exception {
        MAMainActivity main = Host.signIn("localhost");
        Host.waitUntil("the post button", () -> Host.first(Host.root(main), PostButton.class) != null);
        Host.first(Host.root(main), PostButton.class).button.performClick();
        MAPostFormActivity form = Host.next(MAPostFormActivity.class);
        // The button is found by its label resource, and the form starts the selector for a result
        // that is read on the next line.
        Host.tap(form, RuntimeEnvironment.getApplication().getString(com.brarefen.malib.R.string.postform_todays_icon_button_label));
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        MAIconSelectorActivity sel = openSelector(request.intent).get();

        // The header's photo button opens the gallery; it hands back a red photo.
        Host.first(Host.root(sel), MAIconRowHeaderCell.class).photoButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(sel).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A 300 by 200 solid red image, so any crop or scale still has red at its centre.
        BufferedImage red = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = red.getGraphics();
        g.setColor(java.awt.Color.RED);
        g.fillRect(0, 0, 300, 200);
        ImageIO.write(red, "png", photo);
        // Hands the file URI back as the gallery's result, and the selector then renders all icons
        // again from it.
        shadowOf(sel).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitForIcons(sel);

        // Index 0 of tempFilePath is the unchanged photo, and indexes 1 to 15 are the effect GIFs.
        File original = new File(MAIconSelectorFragment.tempFilePath(0));
        assertEquals(0xff0000, centerPixel(original));
        for (int i = 1; i < ICONS; i++) {
            File gif = new File(MAIconSelectorFragment.tempFilePath(i));
            assertTrue(gif + " frames", gifFrames(gif) > 1);
            // With ICONS at 16 the centre check covers indexes 1 to 11, which leaves out the last
            // four, the lens effects.
            if (i < ICONS - 4) {
                // Animated effects keep the photo's middle in view, overlays included.
                assertEquals(gif + " middle", 0xff0000, centerPixel(gif));
            }
        }

        // The rotate effect (second icon) is chosen; the form shows it and posts it as the avatar.
        icons(sel).get(1).performClick();
        // Tapping an icon finishes the selector, and its result intent is passed to the form by
        // hand with receiveResult.
        assertTrue(sel.isFinishing());
        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(sel).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Host.tap(form, "TOOT!");
        // The account is read only after the post is sent and the form has finished.
        Host.waitUntil("the form to close", form::isFinishing);

        URL avatar = new URL(alice().get("avatar").getAsString());
        try (InputStream in = avatar.openStream()) {
            // The avatar the server serves must match the GIF at index 1 byte for byte.
            assertArrayEquals(Files.readAllBytes(new File(MAIconSelectorFragment.tempFilePath(1)).toPath()),
                    org.apache.commons.io.IOUtils.toByteArray(in));
        }

        // The picked photo, not the animated avatar, is the source the next time.
        Robolectric.buildActivity(MAPostFormActivity.class).setup().destroy();
        // Destroying a fresh post form deletes the temporary original, and reopening the selector
        // must write it again as red, from the kept photo and not from the animated avatar.
        assertTrue(!original.exists());
        openSelector(MAIconSelectorActivity.newIntent(UserManager.getInstance().getCurrentUser()));
        assertEquals(0xff0000, centerPixel(original));
    }

    @Test
    public void lensEffectsAreKeptUntilTheFooterButtonPicksNewOnes() throws Exception {
        Host.signIn("localhost");
        Intent intent = MAIconSelectorActivity.newIntent(UserManager.getInstance().getCurrentUser());
        ActivityController<MAIconSelectorActivity> first = openSelector(intent);
        // The first opening picks four lens effect names and stores them with the time they were
        // picked.
        List<String> picked = new ArrayList<>(AppPreferences.getInstance().getList("kMAPrefKeyIconEffectNames"));
        long pickedAt = AppPreferences.getInstance().getDate("kMAPrefKeyIconEffectLastUpdatedAt").getTime();
        assertEquals(4, picked.size());
        // Fully closing the first selector means the second opening is a fresh activity that reads
        // the stored picks.
        first.pause().stop().destroy();

        MAIconSelectorActivity again = openSelector(intent).get();
        assertEquals(picked, AppPreferences.getInstance().getList("kMAPrefKeyIconEffectNames"));
        assertEquals(pickedAt, AppPreferences.getInstance().getDate("kMAPrefKeyIconEffectLastUpdatedAt").getTime());

        // The short sleep makes the next pick time differ from pickedAt even at millisecond
        // resolution.
        Thread.sleep(5);
        Host.first(Host.root(again), MAIconRowFooterCell.class).updateButton.performClick();
        // A change in the stored date shows new picks were made, after which all sixteen icons
        // must render again.
        Host.waitUntil("new picks", () -> AppPreferences.getInstance().getDate("kMAPrefKeyIconEffectLastUpdatedAt").getTime() != pickedAt);
        waitForIcons(again);
    }
}
