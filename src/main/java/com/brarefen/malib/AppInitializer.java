/*
 * Runs the app's one-time startup sequence through a lazily created shared instance. init(context)
 * stores the context first, because the image loader and the parameter-set receiver depend on it.
 * It then calls the setup steps in a fixed order: logging, preferences, theme, remote parameters
 * and config, and a refresh of the current user. After that it shows the rating dialog, creates a
 * PostSubmitter and registers a receiver for current-user changes. Several of the steps are empty
 * hooks. attachActivity is called later by the main screen, and markInitialized only ever sets its
 * flag once.
 */
package com.brarefen.malib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.iconselector.MAIconSelectorFragment;
import com.brarefen.malib.session.Account;
import com.brarefen.malib.session.AppearanceSettings;
import com.brarefen.malib.session.ConfigLoader;
import com.brarefen.malib.session.PostSubmitter;
import com.brarefen.malib.session.UserManager;
import com.brarefen.malib.settings.AppPreferences;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.DateUtils;
import com.brarefen.sslib.ParamSet;
import com.brarefen.sslib.ParamSetManager;
import com.brarefen.sslib.RateDialogHelper;
import com.brarefen.sslib.SSLog;
import com.brarefen.sslib.StartupMessage;
import com.brarefen.sslib.TextUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.URL;
import java.util.Date;

public class AppInitializer {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static AppInitializer sharedInstance;

    private boolean initialized;
    public Context context;

    private PostSubmitter helper;

    public static AppInitializer getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AppInitializer();
        }
        return sharedInstance;
    }

    /**
     * Uses the context field, so it only works after init has assigned it. Each parameter-set
     * update broadcast then calls onParamsUpdated.
     */
    private void registerParamSetReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onParamsUpdated();
            }
        };
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, new IntentFilter("SSParamSet.INTENT_PARAM_SET_UPDATED"));
    }

    /**
     * Despite its name, this loads ConfigLoader from the default ParamSet. RateDialogHelper later
     * reads the resulting config in init.
     */
    private void registerPushChannel() {
        ParamSet ps = ParamSetManager.getDefault();
        ConfigLoader.getInstance().load(ps);
    }

    private void initOptionalModules() {

    }

    private void onParamsUpdated() {

    }

    /**
     * The order matters: initLogger runs first so SSLog is already set for every later step.
     * initNetwork loads ConfigLoader before RateDialogHelper asks it for its config.
     */
    public void init(Context context) {
        this.context = context;
        initLogger();
        initSettings();
        initAnalytics();
        initLogging();
        initImageLoader();
        applyTheme();
        initNetwork();
        initStats();
        initCrashReporting();
        refreshCurrentUser();

        RateDialogHelper.showRateDialog(context, ConfigLoader.getInstance().getConfig());

        createHelper();
        registerUserChangeReceiver();

        markInitialized();

        if (AppConfig.debugEnabled) {
            TextUtil.runSelfTest();
        }
    }

    public void attachActivity(AppCompatActivity activity) {
        StartupMessage.showStartupMessage(activity);

        ParamSetManager.getInstance().refreshDefault();
    }


    public void initLogger() {
        SSLog.setEnabled(AppConfig.debugEnabled);
    }


    /**
     * Images are cached both in memory and on disk, and at most four loader threads run at once.
     * The disk cache is 250 * 1024 * 1024 = 262,144,000 bytes. Fresco is initialized with the same
     * context.
     */
    public void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(4)
                .diskCacheSize(250 * 1024 * 1024)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);

        Fresco.initialize(context);
    }

    public void applyTheme() {
        // The value returned here is discarded. selectTheme builds and installs its own
        // AppearanceSettings.
        AppearanceSettings.getCurrent();
        selectTheme();
    }

    public void selectTheme() {
        AppearanceSettings appearance = new AppearanceSettings();
        String theme = AppPreferences.getInstance().getString("kMAPrefKeyThemeName");
        // The null check is needed because the preference may be absent. Any other value, or none,
        // gets the default theme.
        if (theme != null && theme.equals("mastodon")) {
            appearance.applyDarkTheme(appearance);
        } else {
            appearance.applyDefaultTheme(appearance);
        }
        Appearance.setInstance(appearance);
    }

    public void initNetwork() {
        // The receiver is registered before ParamSetManager.load, so an update broadcast caused by
        // this load is not missed.
        registerParamSetReceiver();

        URL defaultParamsUrl = ApiClient.appConfigUrl(AppConfig.apiVersion);
        ParamSetManager.getInstance().load(defaultParamsUrl.toString(), AppConfig.loginRequestCode, AppConfig.loginRequired);

        registerPushChannel();

        initOptionalModules();
    }

    public void initAnalytics() {

    }

    public void initLogging() {

    }

    public void initSettings() {
        AppPreferences.getInstance();
        AppPreferences.getInstance().ensureDefaultTabs();

        // The current date is written only when the stored date equals DateUtils.epoch(). Once a
        // real date has been stored, later launches leave it unchanged.
        if (this.isInstalledToday()) {
            this.recordInstallDate();
        }
    }

    public boolean isInstalledToday() {
        Date installedDate = AppPreferences.getInstance().getDate("kMAPrefKeyInstalledDate");
        Date epoch = DateUtils.epoch();
        if (installedDate.equals(epoch)) {
            return true;
        } else {
            return false;
        }
    }

    public void recordInstallDate() {
        AppPreferences.getInstance().putDate("kMAPrefKeyInstalledDate", new Date());
    }

    public void initStats() {

    }

    public void initCrashReporting() {

    }

    public void refreshCurrentUser() {
        final Account account = UserManager.getInstance().getCurrentUser();
        if (account != null) {
            // registerDeviceTokenIfNeeded runs only from inside this error callback. If no current
            // user exists, nothing happens.
            account.updateProfile(account , new Account.ErrorCallback() {
                @Override
                public void onError(Throwable error) {
                    account.registerDeviceTokenIfNeeded();
                }
            });
        }
    }

    public void createHelper() {
        helper = new PostSubmitter();
    }

    public void registerUserChangeReceiver() {
        // Uses the application instance rather than the context field. The receiver is never
        // unregistered, so it stays active for the life of the process.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(BaseApplication.getInstance());
        lbm.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshIconSelector();
            }
        }, new IntentFilter("kMAUserManagerNotificationChangedCurrentUser"));
    }

    public void refreshIconSelector() {
        // Each change of current user deletes all of the icon selector's temporary files.
        MAIconSelectorFragment.deleteAllTempFiles();
    }

    public void markInitialized() {
        // Repeated calls from init, MAStartActivity and MAMainActivity all leave the flag true.
        if (initialized) {
            return;
        }
        initialized = true;
    }
}
