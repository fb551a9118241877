/*
 * Application base that keeps a static reference to itself and turns system memory warnings into a
 * local broadcast. onCreate registers the instance before calling super.onCreate, and getInstance
 * hands it to code such as NendAdNetwork that needs the app context. Both onLowMemory and
 * onTrimMemory log the event, run the onMemoryCleanup hook and then broadcast, so subclass cleanup
 * happens before receivers are told.
 */
package com.brarefen.sslib;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import junit.framework.Assert;

/**
 * Android でのアプリの基本クラス
 */
public class BaseApplication extends Application {
    /**
     * When FeatureFlags.isEnabled() is true, a second registration fails the assertion.
     */
    public static void setInstance(BaseApplication instance) {
        if (FeatureFlags.isEnabled()) {
            Assert.assertNull(BaseApplication.instance);
        }
        BaseApplication.instance = instance;
    }

    /**
     * With FeatureFlags enabled, calling this before onCreate fails the assertion; otherwise it
     * returns null.
     */
    public static BaseApplication getInstance() {
        if (FeatureFlags.isEnabled()) {
            Assert.assertNotNull(instance);
        }
        return instance;
    }

    private static BaseApplication instance;

    private void notifyMemoryWarning() {
        // Receivers register with LocalBroadcastManager for this action string to hear about
        // memory pressure in this process.
        Intent intent = new Intent("kSSApplicationNotificationMemoryWarning");
        android.support.v4.content.LocalBroadcastManager.getInstance(BaseApplication.getInstance().getAppContext()).sendBroadcast(intent);
    }

    /**
     * Override to free caches; it runs before the broadcast.
     */
    protected void onMemoryCleanup() {
    }

    public int getDefaultValue() {
        return -1;
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void onCreate() {
        setInstance(this);
        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        SSLog.warn(getClass(), "onMemoryWarning() onLowMemory");
        onMemoryCleanup();
        notifyMemoryWarning();
    }

    @Override
    public void onTrimMemory(int level) {
        String levelString = "";
        // Levels not listed log an empty name but still trigger cleanup and the broadcast.
        switch (level) {
            case TRIM_MEMORY_BACKGROUND:
                levelString = "TRIM_MEMORY_BACKGROUND";
                break;
            case TRIM_MEMORY_COMPLETE:
                levelString = "TRIM_MEMORY_COMPLETE";
                break;
            case TRIM_MEMORY_MODERATE:
                levelString = "TRIM_MEMORY_MODERATE";
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                levelString = "TRIM_MEMORY_RUNNING_CRITICAL";
                break;
            case TRIM_MEMORY_RUNNING_LOW:
                levelString = "TRIM_MEMORY_RUNNING_LOW";
                break;
            case TRIM_MEMORY_RUNNING_MODERATE:
                levelString = "TRIM_MEMORY_RUNNING_MODERATE";
                break;
            case TRIM_MEMORY_UI_HIDDEN:
                levelString = "TRIM_MEMORY_UI_HIDDEN";
                break;
        }

        SSLog.warn(getClass(), String.format("onMemoryWarning() %s", levelString));
        onMemoryCleanup();
        notifyMemoryWarning();
    }

    public int getVersionCode() {
        PackageManager manager = getAppContext().getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 0 means the package info could not be read.
        return 0;
    }
}
