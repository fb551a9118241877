package com.brarefen.malib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.session.UserManager;
import com.brarefen.malib.signin.MASignInActivity;
import com.brarefen.malib.welcome.MAWelcomeActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import net.openid.appauth.AuthorizationManagementActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.mastodon.MastodonServer;

/**
 * The host's part for tests and the start command: the Mastodon stand-in on port 443 of this
 * machine, a fresh process state for each app start, a browser for AppAuth, and what a person does
 * on the screen (read, type, tap).
 */
public final class Host {
    private static MastodonServer server;

    /**
     * Singletons of the app that a real new process would not have. SettingsStore goes before
     * AppPreferences, whose instance it holds: a background task left over from the last test that
     * recreates AppPreferences in between would otherwise leave the two apart for good.
     */
    private static final String[] SINGLETONS = {
        "com.brarefen.malib.AppInitializer", "com.brarefen.malib.session.UserManager",
        "com.brarefen.malib.session.AppClientStore", "com.brarefen.malib.session.EmojiCache",
        "com.brarefen.malib.session.PostSubmitter", "com.brarefen.malib.session.ConfigLoader",
        "com.brarefen.malib.speech.SpeechManager", "com.brarefen.sslib.SettingsStore",
        "com.brarefen.malib.settings.AppPreferences", "com.brarefen.sslib.CacheManager",
        "com.brarefen.sslib.Appearance", "com.brarefen.sslib.ParamSetManager",
        "com.brarefen.sslib.SSAccountManager", "com.brarefen.sslib.KeyStoreCipher",
        "com.brarefen.sslib.html.HtmlHelper", "com.brarefen.sslib.BaseApplication",
        "com.brarefen.malib.api.ApiClient", "com.brarefen.sslib.ThemeManager",
        "com.brarefen.malib.session.AppearanceSettings",
    };

    private Host() {
    }

    /** The server stand-in (name "localhost", TLS, port 443), trusted by this JVM. */
    public static synchronized MastodonServer server() {
        if (server == null) {
            try {
                // Port 443 is this machine's: another run that holds it is waited for.
                for (int tries = 0; server == null; tries++) {
                    try {
                        server = MastodonServer.start(443, true);
                    } catch (java.net.BindException e) {
                        if (tries > 600) {
                            throw e;
                        }
                        Thread.sleep(1000);
                    }
                }
                MastodonServer.trustSelf();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return server;
    }

    /** Runs before the manifest's Application: what a new process starts with. */
    static void newProcess() {
        awaitLeftoverWork();
        for (String name : SINGLETONS) {
            try {
                for (Field f : Class.forName(name).getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType().getName().equals(name)) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        allowPatch();
        ApiClient.baseUrl = server().baseUrl();
        ApiClient.productionBaseUrl = server().baseUrl();
        stubs.keystore.DeviceKeyStore.install();
    }

    /**
     * Waits, up to 10 s, until no other thread runs the app's code: a task left over from the last
     * test that creates a singleton while the next start creates it too would leave two instances.
     * Stream readers waiting on their connection are left running.
     */
    private static void awaitLeftoverWork() {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            boolean busy = false;
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (t.getKey() == Thread.currentThread()) {
                    continue;
                }
                for (StackTraceElement f : t.getValue()) {
                    busy |= f.getClassName().startsWith("com.brarefen.") && !f.getClassName().contains("EventStreamClient");
                }
            }
            if (!busy) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Android's HttpURLConnection sends PATCH (update_credentials); the JDK's refuses any method
     * outside its list, so PATCH takes the place of TRACE, which the app never sends.
     */
    private static void allowPatch() {
        try {
            Field f = HttpURLConnection.class.getDeclaredField("methods");
            f.setAccessible(true);
            String[] methods = (String[]) f.get(null);
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].equals("TRACE")) {
                    methods[i] = "PATCH";
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets a browser answer ACTION_VIEW for web pages, as on a device. */
    static void installBrowser() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        PackageInfo info = new PackageInfo();
        info.packageName = browser.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.signatures = new Signature[] {new Signature(new byte[] {1})};
        pm.installPackage(info);
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        try {
            pm.addIntentFilterForActivity(browser, filter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds, for up to 30 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waits until the app's requests have been answered, as a person waits for a screen's answer
     * before tapping again: a tap while its own request is on its way is dropped, and an answer
     * that lands after a tap can undo what the tap showed. A busy network thread of Volley stands
     * in processRequest twice (the loop and the request), an idle one once.
     */
    public static void awaitAnswers() {
        waitUntil("the app's answers", () -> Thread.getAllStackTraces().values().stream().noneMatch(
                t -> Arrays.stream(t).filter(f -> f.getMethodName().equals("processRequest")
                        && f.getClassName().equals("com.android.volley.NetworkDispatcher")).count() > 1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the app from its launcher activity. */
    public static Activity launch() {
        installBrowser();
        return Robolectric.buildActivity(MAStartActivity.class).setup().get();
    }

    /** Shows the activity that the app started last, after checking its class. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Every text that the screen shows, in tree order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out, null, null);
        return out;
    }

    /** The first visible view that shows the text (or hint), or null. */
    public static View find(View root, String text) {
        List<View> hits = new ArrayList<>();
        collect(root, new ArrayList<>(), text, hits);
        return hits.isEmpty() ? null : hits.get(0);
    }

    /** Taps the view that shows the text, or the nearest clickable view around it. */
    public static void tap(Activity a, String text) {
        View v = find(root(a), text);
        assertNotNull("nothing shows \"" + text + "\" in " + texts(root(a)), v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first list row that shows the text, as a finger on a list does. */
    public static void tapRow(View root, String text) {
        List<View> hits = new ArrayList<>();
        collect(root, new ArrayList<>(), text, hits);
        for (View v : hits) {
            while (v.getParent() instanceof View && !(v.getParent() instanceof ListView)) {
                v = (View) v.getParent();
            }
            if (v.getParent() instanceof ListView) {
                ListView list = (ListView) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no list row shows \"" + text + "\" in " + texts(root));
    }

    public static void tapRow(Activity a, String text) {
        tapRow(root(a), text);
    }

    /** Returns to the activity, as when the screens above it close. */
    public static void backTo(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drops the activities started so far (those started while signing in), so next() sees what follows. */
    public static void dropStartedActivities() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops them one by one
        }
    }

    /** Shows the main screen's bottom tab of the position, then drops the activities started so far. */
    public static void bottomTab(MAMainActivity main, int position) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(position);
        shadowOf(Looper.getMainLooper()).idle();
        dropStartedActivities();
    }

    /** Picks the row with the label in a list dialog. */
    public static void choose(Dialog d, String label) {
        ListView list = first(d.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Types into the open text dialog and confirms it. */
    public static void enterText(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        first(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the fifth tab of the bottom bar, my page. */
    public static void myPage(MAMainActivity main) {
        ViewGroup bar = (ViewGroup) first(root(main), BottomNavigationView.class).getChildAt(0);
        bar.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in's answer to a request made with alice's own token. */
    public static String api(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", "Bearer " + server().tokenFor(server().defaultAccountId()));
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Types into the first text field of the screen. */
    public static void type(Activity a, String text) {
        EditText field = first(root(a), EditText.class);
        assertNotNull("no text field", field);
        field.setText(text);
    }

    public static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = first(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static void collect(View v, List<String> out, String wanted, List<View> hits) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().length() > 0 ? t.getText().toString()
                    : t.getHint() != null ? t.getHint().toString() : "";
            if (!s.isEmpty()) {
                out.add(s);
                if (wanted != null && s.contains(wanted)) {
                    hits.add(v);
                }
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out, wanted, hits);
            }
        }
    }

    /**
     * Signs in as a new user would: welcome, "Sign in", the instance name typed, the browser's
     * authorize page (answered by the stand-in with its redirect), back to the app. Returns the
     * main screen.
     */
    public static MAMainActivity signIn(String instance) throws Exception {
        launch();
        Activity welcome = next(MAWelcomeActivity.class);
        tap(welcome, RuntimeEnvironment.getApplication().getString(R.string.welcome_sign_in_button_label));
        MASignInActivity signIn = next(MASignInActivity.class);
        type(signIn, instance);
        tap(signIn, RuntimeEnvironment.getApplication().getString(R.string.signin_next_button_label));
        authorize(signIn, null);
        waitUntil("the signed-in account", () -> UserManager.getInstance().getCurrentUser() != null
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(MAMainActivity.class);
    }

    /**
     * The browser's part of sign-in: the authorize page (as the named user, or the stand-in's
     * default one), its redirect handed to AppAuth, and AppAuth's result to the sign-in screen.
     */
    public static void authorize(MASignInActivity signIn, String username) throws Exception {
        Intent[] found = new Intent[1];
        waitUntil("the authorize request", () -> {
            ShadowActivity.IntentForResult next;
            while (found[0] == null && (next = shadowOf(signIn).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && next.intent.getExtras() != null
                        && AuthorizationManagementActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next.intent;
                }
            }
            return found[0] != null;
        });
        Intent authorize = found[0];

        ActivityController<AuthorizationManagementActivity> manager =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, authorize).setup();
        Intent browser = shadowOf(manager.get()).getNextStartedActivity();
        String page = browser.getData().toString() + (username == null ? "" : "&username=" + username);
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        Uri redirect = Uri.parse(c.getHeaderField("Location"));
        manager.newIntent(AuthorizationManagementActivity.createResponseHandlingIntent(signIn, redirect)).resume();
        shadowOf(signIn).receiveResult(authorize, shadowOf(manager.get()).getResultCode(),
                shadowOf(manager.get()).getResultIntent());
    }

    /** Saves what the activity shows as a PNG. */
    public static File screenshot(Activity a, String name) throws Exception {
        View v = root(a);
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
