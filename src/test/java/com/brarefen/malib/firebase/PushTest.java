/*
 * Exercises the push path without Firebase. Messages are delivered by starting MessagingService
 * with the message fields as Intent extras, and token refreshes by setting a token on
 * FirebaseInstanceId and then starting InstanceIdService. Results are read from Robolectric's
 * NotificationManager shadow and from the devices map inside MastodonServer, reached by
 * reflection. The token tests check that a registration reaches the server only while signed in,
 * and that changing the push preference in settings registers again with per-type flags.
 */
package com.brarefen.malib.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.settings.MASettingsActivity;
import com.brarefen.malib.settings.MASettingsFragment;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubs.mastodon.MastodonServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers a message as Firebase does: the messaging service started with its extras. */
    private static void deliver(Intent message) {
        // create then startCommand follows the service lifecycle, with flags 0 and start id 1.
        Robolectric.buildService(MessagingService.class, message).create().startCommand(0, 1);
    }

    /** Announces a new token as Firebase does: the instance ID service started. */
    private static void refreshToken(String token) {
        FirebaseInstanceId.getInstance().setToken(token);
        Robolectric.buildService(InstanceIdService.class, new Intent()).create().startCommand(0, 1);
        // Idles the main looper so work the service posted back to the main thread runs before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The devices the server holds. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> devices() throws Exception {
        MastodonServer s = Host.server();
        // Reads the private store field and its devices field by reflection, so renaming either in
        // MastodonServer breaks this helper.
        Field f = MastodonServer.class.getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(s);
        Field d = store.getClass().getDeclaredField("devices");
        d.setAccessible(true);
        // The values are copied while holding the store's monitor, so no writer that locks the
        // same object changes the map mid-copy.
        synchronized (store) {
            return new ArrayList<>(((Map<String, Map<String, Object>>) d.get(store)).values());
        }
    }

    private static boolean registered(String token) throws Exception {
        return devices().stream().anyMatch(d -> token.equals(d.get("device_identifier")));
    }

    @Test
    public void notificationMessagePostsOneAndroidNotification() {
        // Both messages carry gcm.notification.body, so each posts a notification, yet only one
        // remains and it holds the second body.
        deliver(new Intent().putExtra("from", "sender").putExtra("gcm.notification.body", "Bob followed you"));
        deliver(new Intent().putExtra("from", "sender").putExtra("gcm.notification.body", "Bob favourited your post"));
        List<Notification> shown = shadowOf(manager()).getAllNotifications();
        assertEquals("a new message replaces the last", 1, shown.size());
        assertEquals("Bob favourited your post", shadowOf(shown.get(0)).getContentText().toString());
        // The notification's PendingIntent must open MAMainActivity.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MAMainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessageIsOnlyLogged() {
        // With data fields only and no notification body, nothing is posted.
        deliver(new Intent().putExtra("from", "sender").putExtra("type", "follow"));
        assertTrue(shadowOf(manager()).getAllNotifications().isEmpty());
    }

    @Test
    public void newTokenRegistersDeviceOnlyWhileSignedIn() throws Exception {
        Host.launch();
        // Random suffixes keep the tokens unique, so registered can only match a registration from
        // this test.
        String before = "before-" + UUID.randomUUID();
        refreshToken(before);
        // A negative cannot be waited for, so a fixed pause and an idle give any registration time
        // to happen before asserting none did.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(registered(before));

        Host.signIn("localhost");
        String after = "after-" + UUID.randomUUID();
        refreshToken(after);
        // registered throws checked exceptions, which the lambda must wrap.
        Host.waitUntil("the device registration", () -> {
            try {
                return registered(after);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void pushSettingsReRegisterDeviceWithChosenTypes() throws Exception {
        Host.signIn("localhost");
        MASettingsActivity settings = Robolectric.buildActivity(MASettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MASettingsFragment fragment = null;
        for (android.support.v4.app.Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f instanceof MASettingsFragment) {
                fragment = (MASettingsFragment) f;
            }
        }
        String token = "settings-" + UUID.randomUUID();
        // The token is set before the preference change, so the new registration sends this token.
        FirebaseInstanceId.getInstance().setToken(token);
        // callChangeListener runs the preference's listener with the set {follow, mention}, as if
        // the user had chosen those two types.
        fragment.findPreference("pref_key_push_notification").callChangeListener(new HashSet<>(Arrays.asList("follow", "mention")));
        Host.waitUntil("the device registration", () -> {
            try {
                return registered(token);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The chosen types must map to true and the others to false in the device's preference
        // map.
        for (Map<String, Object> d : devices()) {
            if (token.equals(d.get("device_identifier"))) {
                Map<?, ?> p = (Map<?, ?>) d.get("preference");
                assertEquals(true, p.get("notify_follow"));
                assertEquals(true, p.get("notify_mention"));
                assertEquals(false, p.get("notify_favourite"));
                assertEquals(false, p.get("notify_reblog"));
            }
        }
    }
}
