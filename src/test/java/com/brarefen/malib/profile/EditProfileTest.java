/*
 * Robolectric tests of editing one's own profile. The first test opens the edit form from my page,
 * fills in the name and note, and answers both image pickers with generated PNG files through
 * pick. It then saves through menu item 0 and checks the account that the server returns, plus the
 * page after it is brought back by hand through the lifecycle calls. It puts the name and note
 * back in finally. The second test revokes the token before saving and expects an error toast with
 * the form still open.
 */
package com.brarefen.malib.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.session.UserManager;
import com.brarefen.malib.users.MAUserProfileCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;


@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EditProfileTest {
    @Test
    public void editedNameNoteAndImagesAreSavedAndShownOnMyPage() throws Exception {
        MAMainActivity main = Host.signIn("localhost");
        try {
            Host.myPage(main);
            Host.waitUntil("my profile", () -> Host.find(Host.root(main), "Edit profile") != null);
            Host.tap(main, "Edit profile");
            MAEditProfileActivity edit = Host.next(MAEditProfileActivity.class);
            // The name, note and both image views live in the form view of the activity's profile
            // fragment.
            EditProfileFormView form = edit.profileFragment.profileView.formView;
            form.displayNameInput.input.setText("Alice Edited");
            form.descriptionInput.input.setText("A new note about me");
            // Each image tap starts a chooser that pick answers: a 300 by 200 image for the avatar
            // and an 800 by 400 image for the cover.
            form.profileImage.performClick();
            pick(edit, 300, 200);
            form.coverImage.performClick();
            pick(edit, 800, 400);

            // Menu item 0 saves the form, and the activity finishes once the save succeeds.
            shadowOf(edit).clickMenuItem(0);
            Host.waitUntil("the form closed", edit::isFinishing);
            String me = Host.api("GET", "/api/v1/accounts/verify_credentials");
            assertTrue(me, me.contains("\"display_name\":\"Alice Edited\"") && me.contains("A new note about me"));
            assertFalse(me, me.contains("missing.png"));
            String avatar = UserManager.getInstance().getCurrentUser().profile.avatarUrl;
            assertTrue(avatar, me.contains(avatar));
            // The stored avatar is 120 pixels wide, although the uploaded image was 300 wide.
            assertEquals(120, ImageIO.read(new URL(avatar)).getWidth());

            // Back on my page, the profile is loaded again.
            Instrumentation in = new Instrumentation();
            // Pause, stop, start and resume are called on main by hand, as when the user returns
            // to it from the form.
            in.callActivityOnPause(main);
            in.callActivityOnStop(main);
            in.callActivityOnStart(main);
            in.callActivityOnResume(main);
            Host.waitUntil("the new note", () -> Host.texts(Host.root(main)).contains("A new note about me"));
            String page = String.join("|", Host.texts(Host.root(main)));
            // The texts joined in screen order must show the name, handle, note and Edit profile
            // next to each other.
            assertTrue(page, page.contains("Alice Edited|alice@localhost|A new note about me|Edit profile|"));
            MAUserProfileCell cell = Host.first(Host.root(main), MAUserProfileCell.class);
            // The controller's string form holds the image URL that the avatar view shows.
            String shown = String.valueOf(cell.userProfileView.avatarView.getController());
            assertTrue(shown, shown.contains(avatar));
        } finally {
            // Puts the name back to Alice with an empty note, even when a check above failed.
            Host.api("POST", "/api/v1/accounts/update_credentials?display_name=Alice&note=");
        }
    }

    @Test
    public void aRefusedSaveShowsTheErrorAndKeepsTheForm() throws Exception {
        Host.signIn("localhost");
        MAEditProfileActivity edit = Robolectric.buildActivity(MAEditProfileActivity.class,
                MAEditProfileActivity.createIntent()).setup().get();
        edit.profileFragment.profileView.formView.displayNameInput.input.setText("Never saved");
        // Revoking the signed-in token makes the save be refused with an authentication error.
        Host.api("POST", "/oauth/revoke?token=" + UserManager.getInstance().getCurrentUser().accessToken);

        shadowOf(edit).clickMenuItem(0);
        Host.waitUntil("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        // The form stays open, and the server never received the new name.
        assertFalse(edit.isFinishing());
        assertFalse(Host.api("GET", "/api/v1/accounts/verify_credentials").contains("Never saved"));
    }

    /** Hands the picker's answer back: a PNG file of the given size. */
    private static void pick(Activity a, int width, int height) throws Exception {
        // The next activity started for a result must be a chooser; receiveResult hands it a file
        // Uri, and idling lets the activity process it.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        File png = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
