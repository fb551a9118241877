package com.brarefen.malib;

import android.app.Activity;

import com.brarefen.malib.welcome.MAWelcomeActivity;

import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the server stand-in up, the app opened from its launcher activity in
 * Robolectric, and what the screen then shows printed and saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    public static void main(String[] args) {
        JUnitCore core = new JUnitCore();
        core.addListener(new TextListener(System.out));
        System.exit(core.run(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void open() throws Exception {
        Host.launch();
        Activity screen = Host.next(MAWelcomeActivity.class);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : Host.texts(Host.root(screen))) {
            System.out.println("  " + text);
        }
        System.out.println("Saved " + Host.screenshot(screen, "start"));
    }
}
