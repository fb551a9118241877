/*
 * Tests the startup dialog that the remote config drives. Each test signs in, waits for the
 * default param set, and replaces it with a single message_on_startup entry whose c and v give a
 * comparison and a version; it then relaunches and takes the next main screen. When the comparison
 * holds, t and m become the dialog's title and message and the positive button opens url;
 * otherwise no dialog is shown.
 */
package com.brarefen.sslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The message the remote config asks for, shown when the main screen opens on a signed-in start. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class StartupMessageTest {
    /** Signs in, lets the remote config arrive, then gives it a startup message and starts the app again. */
    private static MAMainActivity startWithMessage(String condition, String version) throws Exception {
        Host.signIn("localhost");
        Host.waitUntil("the remote config", () -> ParamSetManager.getInstance().loadJson("default") != null);
        ParamSetManager.getDefault().parseParamSet("{\"params\":{\"message_on_startup\":{\"c\":\"" + condition
                + "\",\"v\":\"" + version + "\",\"t\":\"Notice\",\"m\":\"Please update\",\"url\":\"https://localhost/about\"}}}");
        // Forgets dialogs from the first start, so getLatestAlertDialog later gives only a dialog
        // shown on relaunch, or null if none was.
        ShadowAlertDialog.reset();
        Host.launch();
        return Host.next(MAMainActivity.class);
    }

    @Test
    public void messageShownAndOkOpensItsPage() throws Exception {
        // Any numeric app version is at least 0, so the message must appear.
        MAMainActivity main = startWithMessage(">=", "0");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(dialog).getTitle().toString());
        assertEquals("Please update", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so the view intent started by the click is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://localhost/about", view.getDataString());
    }

    @Test
    public void messageNotShownWhenVersionDoesNotMatch() throws Exception {
        // The condition asks for a version below 0, so it fails and no dialog is expected.
        startWithMessage("<", "0");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void messageWithNonNumericVersionIsSkipped() throws Exception {
        MAMainActivity main = startWithMessage(">=", "abc");
        assertFalse(main.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
