package com.brarefen.malib;

import com.facebook.soloader.SoLoader;

/**
 * The manifest's Application as Robolectric starts it for each test: the host first gives it what a
 * new process has (no singletons left from the last test, the server stand-in's address) and puts
 * Fresco's native loader in its test mode, as the JVM has no device libraries.
 */
public class TestMAApplication extends MAApplication {
    @Override
    public void onCreate() {
        Host.newProcess();
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
