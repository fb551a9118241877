/*
 * Builds the app settings screen from an XML preference resource and connects each entry to a
 * screen, a dialog or a stored value. onCreatePreferences inflates the XML, attaches click and
 * change listeners, fills in the version summary and drops the debug entry. onResume then calls
 * loadPreferences, which copies SettingsStore values and the current account's notification flags
 * into the widgets through the setX helpers, so the screen is refreshed each time it returns.
 * Theme and font size changes reselect the theme and restart the app. Notification changes are
 * written back to the account, saved, and followed by a device token registration.
 */
package com.brarefen.malib.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v14.preference.MultiSelectListPreference;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.brarefen.malib.AppConfig;
import com.brarefen.malib.AppInitializer;
import com.brarefen.malib.AppResources;
import com.brarefen.malib.MAStartActivity;
import com.brarefen.malib.iconselector.MAIconSelectorFragment;
import com.brarefen.malib.session.Account;
import com.brarefen.malib.session.EmojiCache;
import com.brarefen.malib.session.UserManager;
import com.brarefen.malib.signin.MASignInActivity;
import com.brarefen.malib.users.MAUserActivity;
import com.brarefen.malib.users.MAUsersActivity;
import com.brarefen.malib.web.MAWebBrowserActivity;
import com.brarefen.sslib.AlertDialogFragment;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.LoadingDialog;
import com.brarefen.sslib.PreferenceFragmentBase;
import com.brarefen.sslib.SettingsStore;
import com.brarefen.sslib.TextUtil;

import java.util.HashSet;
import java.util.Set;

public class MASettingsFragment extends PreferenceFragmentBase {

    /**
     * Request code that addAccount passes with the sign-in activity so that its result can be told
     * apart from other results. It is public, static and not final.
     */
    public static int signInRequestCode = 1;

    /**
     * Asks before clearing caches. Only the positive button runs clearCaches and shows the toast;
     * any other button closes the dialog without changes.
     */
    private void confirmClearCache() {
        AlertDialogFragment alert = new AlertDialogFragment();
        alert.showWithPositiveText(getFragmentManager(),
                TextUtil.resourceString(AppResources.StringResources.settings_alert_title_cache_clear),
                TextUtil.resourceString(AppResources.StringResources.settings_alert_message_clear_cache),
                TextUtil.resourceString(AppResources.StringResources.settings_alert_button_clear_cache),
                new AlertDialogFragment.AlertCallback() {
                    @Override
                    public void onButtonClick(int buttonIndex) {
                        if (buttonIndex == DialogInterface.BUTTON_POSITIVE) {
                            clearCaches();
                            Toast.makeText(getActivity(), AppResources.StringResources.settings_message_cache_cleared, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    /**
     * Clears the Fresco image pipeline caches, cancels every pending HttpRequest, deletes the icon
     * selector's temp files and deletes the cached emoji files.
     */
    private void clearCaches() {
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearCaches();
        HttpRequest.cancelAll();
        MAIconSelectorFragment.deleteAllTempFiles();
        EmojiCache.getInstance().deleteCachedFiles();
    }

    /**
     * Opens the fixed terms URL from AppConfig in the in-app browser, titled with the terms label.
     */
    private void openTermsOfService() {
        Uri tosURI = Uri.parse(AppConfig.termsPageUrlFallback);
        Intent browserIntent = MAWebBrowserActivity.newIntent(tosURI, TextUtil.resourceString(AppResources.StringResources.welcome_tos_label));
        startActivity(browserIntent);
    }

    /**
     * Same as openTermsOfService, but with the privacy policy URL and label.
     */
    private void openPrivacyPolicy() {
        Uri privacyURI = Uri.parse(AppConfig.privacyPageUrlFallback);
        Intent browserIntent = MAWebBrowserActivity.newIntent(privacyURI, TextUtil.resourceString(AppResources.StringResources.welcome_privacy_policy_label));
        startActivity(browserIntent);
    }

    /**
     * Takes the debug entry off the root screen. The null check makes this a no-op when the XML
     * has no entry with that key.
     */
    private void removeDebugPreference() {
        PreferenceScreen screen = getPreferenceScreen();
        Preference preference = findPreference("pref_key_debug");
        if (preference != null) {
            screen.removePreference(preference);
        }
    }

    /**
     * Expects UserManager to have a current user, because account.preferences is read without a
     * check. The four notify flags become the string values the multi-select preference uses; for
     * example, follow and reblog set to true give the set {"follow", "reblog"}.
     */
    private void loadPreferences() {
        SettingsStore settings = SettingsStore.getInstance();
        setThemeName(settings.getString("kMAPrefKeyThemeName"));
        setFontSizeScale(settings.getString("kSSPrefKeyFontSizeScale"));
        setDefaultPrivacyLevel(settings.getString("kMAPrefKeyDefaultPrivacyLevel"));
        setStreamingEnabled(settings.getBoolean("kMAPrefKeyStreamingEnabled"));
        Account account = UserManager.getInstance().getCurrentUser();
        HashSet<String> pushNotifications = new HashSet<>();
        if (account.preferences.notifyFollow) {
            pushNotifications.add("follow");
        }
        if (account.preferences.notifyMention) {
            pushNotifications.add("mention");
        }
        if (account.preferences.notifyFavourite) {
            pushNotifications.add("favourite");
        }
        if (account.preferences.notifyReblog) {
            pushNotifications.add("reblog");
        }
        // Passing false only updates the widget, so displaying the values does not write them back
        // to the account or register the device token again.
        applyNotificationSettings(pushNotifications, false);

    }

    /**
     * Sets the summary to the formatted pref_version string for versionName, followed by the
     * version code in parentheses; a code of 42 appends " (42)". If the package is not found, the
     * exception is swallowed and the summary is left as it was.
     */
    private void updateVersionPreference() {
        try {
            String packageName = BaseApplication.getInstance().getAppContext().getPackageName();
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(packageName, 0);
            Preference version = findPreference("pref_key_version");
            version.setSummary(getActivity().getString(AppResources.StringResources.pref_version, packageInfo.versionName) + String.format(" (%s)", packageInfo.versionCode));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    private void openTabSettings() {
        Intent intent = new Intent(getActivity(), MATabSettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Reselects the theme from the current settings, then restarts the app through MAStartActivity
     * so that the screens are recreated with it.
     */
    private void restartAfterThemeChange() {
        AppInitializer.getInstance().selectTheme();
        MAStartActivity.restartApp(getActivity());
    }

    /**
     * Does the same steps as restartAfterThemeChange, so a new font size scale also takes effect
     * only after the restart.
     */
    private void restartAfterFontSizeChange() {
        AppInitializer.getInstance().selectTheme();
        MAStartActivity.restartApp(getActivity());
    }

    private void onPushNotificationsClick() {
    }

    private void openBlockedUsers() {
        Intent intent = MAUsersActivity.blocksIntent();
        startActivity(intent);
    }

    private void openMutedUsers() {
        Intent intent = MAUsersActivity.mutesIntent();
        startActivity(intent);
    }

    /**
     * Opens sign-in for a result tagged with signInRequestCode.
     */
    private void addAccount() {
        Intent intent = MASignInActivity.createDefaultIntent();
        startActivityForResult(intent, signInRequestCode);
    }

    /**
     * The dialog message is the account key, a blank line, then the sign-out text. Only the
     * positive button goes on to signOutCurrentAccount.
     */
    private void confirmSignOut() {
        Account currentUser = UserManager.getInstance().getCurrentUser();
        String userName = currentUser.getAccountKey();
        AlertDialogFragment alert = new AlertDialogFragment();
        alert.showWithPositiveText(
                getFragmentManager(),
                TextUtil.resourceString(AppResources.StringResources.alert_title_sign_out),
                String.format("%s\n\n%s", userName, TextUtil.resourceString(AppResources.StringResources.alert_message_sign_out)),
                TextUtil.resourceString(AppResources.StringResources.alert_button_sign_out),
                new AlertDialogFragment.AlertCallback() {
                    @Override
                    public void onButtonClick(int buttonIndex) {
                        if (buttonIndex == DialogInterface.BUTTON_POSITIVE) {
                            signOutCurrentAccount();
                        }
                    }
                }
        );
    }


    /**
     * Shows a loading dialog, then asks the account to remove its device. Dismissing the dialog
     * and restarting the app happen only inside the ErrorCallback given to removeDevice, so when
     * they run is up to Account.
     */
    private void signOutCurrentAccount() {
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.show(getActivity(), null);
        Account currentUser = UserManager.getInstance().getCurrentUser();
        currentUser.removeDevice(new Account.ErrorCallback() {
            @Override
            public void onError(Throwable err) {
                loadingDialog.dismiss();
                MAStartActivity.restartApp(getActivity());
            }
        });
    }

    /**
     * Opens the profile screen for the username held in AppConfig.contactEmail.
     */
    private void openOfficialAccount() {
        Intent intent = MAUserActivity.createIntentForUsername(AppConfig.contactEmail);
        startActivity(intent);
    }

    private void openFaq() {
        Uri uri = Uri.parse(AppConfig.helpPageUrlFallback);
        Intent intent = MAWebBrowserActivity.newIntent(uri);
        startActivity(intent);
    }

    /**
     * Builds an https URL from the current user's instance host with the path /about/more, and
     * opens it in the in-app browser.
     */
    private void openInstanceInformation() {
        Account currentUser = UserManager.getInstance().getCurrentUser();
        Uri uri = Uri.parse(String.format("https://%s/about/more", currentUser.profile.getInstanceHost()));
        Intent intent = MAWebBrowserActivity.newIntent(uri);
        startActivity(intent);

    }

    /**
     * Looks up the label for a value in two parallel arrays by a linear scan and returns the label
     * at the index of the first match; with values {"a","b"} and labels {"A","B"}, "b" gives "B".
     * It returns null when nothing matches, including for a null value. labels must be at least as
     * long as values.
     */
    protected String findLabel(String value, String[] values, String[] labels) {
        for (int i = 0; i < values.length; ++i) {
            if (values[i].equals(value)) {
                return labels[i];
            }
        }
        return null;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(AppResources.XmlResources.preferences);

        findPreference("pref_key_edit_timelines").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                openTabSettings();
                return true;
            }
        });

        // Updates the summary and value for the new theme, then restarts the app.
        findPreference("kMAPrefKeyThemeName").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                setThemeName((String) newValue);
                restartAfterThemeChange();
                return true;
            }
        });
        findPreference("kSSPrefKeyFontSizeScale").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                setFontSizeScale((String) newValue);
                restartAfterFontSizeChange();
                return true;
            }
        });
        // Only the summary and value change here; no restart is needed.
        findPreference("kMAPrefKeyDefaultPrivacyLevel").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                setDefaultPrivacyLevel((String) newValue);
                return true;
            }
        });
        // The push entry has two listeners: the click one calls onPushNotificationsClick, and the
        // change one receives the multi-select's new Set of chosen values.
        Preference push = findPreference("pref_key_push_notification");
        push.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                onPushNotificationsClick();
                return true;
            }
        });
        push.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Passing true writes the selection back to the account, saves it and registers
                // the device token.
                applyNotificationSettings((Set) newValue, true);
                return true;
            }
        });
        findPreference("pref_key_blocked_users").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                openBlockedUsers();
                return true;
            }
        });
        findPreference("pref_key_muted_users").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                openMutedUsers();
                return true;
            }
        });
        findPreference("pref_key_add_account").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                addAccount();
                return true;
            }
        });
        findPreference("pref_key_sign_out").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                confirmSignOut();
                return true;
            }
        });
        findPreference("pref_key_official_account").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                openOfficialAccount();
                return true;
            }
        });
        findPreference("pref_key_faq").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                openFaq();
                return true;
            }
        });
        findPreference("pref_key_instance_information").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                openInstanceInformation();
                return true;
            }
        });
        findPreference("pref_key_cache_information").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                confirmClearCache();
                return true;
            }
        });
        findPreference("pref_key_terms_of_service").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                openTermsOfService();
                return true;
            }
        });
        findPreference("pref_key_privacy_policy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                openPrivacyPolicy();
                return true;
            }
        });
        // Runs after every listener is attached: the version summary is filled in, refresh is
        // called, and the debug entry is removed last.
        updateVersionPreference();
        refresh();
        removeDebugPreference();
    }

    /**
     * With notify set, the membership of each of the four keys becomes the matching account flag.
     * Keys missing from the set become false, unknown strings are ignored, and an empty set turns
     * all four off. All users are then saved and registerDeviceToken is called. The widget is
     * updated in either case, if it exists.
     */
    protected void applyNotificationSettings(Set<String> pushNotifications, boolean notify) {
        if (notify) {
            Account account = UserManager.getInstance().getCurrentUser();
            account.preferences.notifyFollow = pushNotifications.contains("follow");
            account.preferences.notifyMention = pushNotifications.contains("mention");
            account.preferences.notifyFavourite = pushNotifications.contains("favourite");
            account.preferences.notifyReblog = pushNotifications.contains("reblog");
            UserManager.getInstance().saveUsers();
            account.registerDeviceToken();
        }

        MultiSelectListPreference pushPreference = (MultiSelectListPreference) findPreference("pref_key_push_notification");
        if (pushPreference != null) {
            pushPreference.setValues(pushNotifications);
        }
    }

    /**
     * Only ticks the checkbox when it is present; nothing is written to the store.
     */
    protected void setStreamingEnabled(boolean streamingEnabled) {
        CheckBoxPreference streamingPreference = (CheckBoxPreference) findPreference("kMAPrefKeyStreamingEnabled");
        if (streamingPreference != null) {
            streamingPreference.setChecked(streamingEnabled);
        }
    }

    @Override
    protected void refresh() {
    }

    /**
     * Shows the matching label as the summary when one is found; otherwise the old summary stays.
     * The value is set either way.
     */
    protected void setThemeName(String themeName) {
        ListPreference list = (ListPreference) findPreference("kMAPrefKeyThemeName");
        String label = findLabel(themeName, getResources().getStringArray(AppResources.ArrayResources.ThemeNameValues), getResources().getStringArray(AppResources.ArrayResources.ThemeNameLabels));
        if (label != null) {
            list.setSummary(label);
        }
        list.setValue(themeName);
    }

    /**
     * A "%s" summary makes the support ListPreference show the currently selected entry, so no
     * label lookup is needed here.
     */
    protected void setFontSizeScale(String fontSizeScale) {
        ListPreference list = (ListPreference) findPreference("kSSPrefKeyFontSizeScale");
        list.setSummary("%s");
        list.setValue(fontSizeScale);
    }

    /**
     * Colours the host activity's toolbar and installs it as the action bar. The cast means this
     * fragment must be hosted by MASettingsActivity, or a ClassCastException is thrown.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(AppResources.IdResources.toolbar);
        toolbar.setBackgroundColor(Appearance.getInstance().cellTitleColor.toInt());
        ((MASettingsActivity) getActivity()).setSupportActionBar(toolbar);
        setActivityTitle(TextUtil.resourceString(AppResources.StringResources.action_settings));
    }

    protected void setDefaultPrivacyLevel(String privacyLevel) {
        ListPreference list = (ListPreference) findPreference("kMAPrefKeyDefaultPrivacyLevel");
        String label = findLabel(privacyLevel, getResources().getStringArray(AppResources.ArrayResources.PrivacyLevelValues), getResources().getStringArray(AppResources.ArrayResources.PrivacyLevelLabels));
        if (label != null) {
            list.setSummary(label);
        }
        list.setValue(privacyLevel);
    }

    /**
     * Reloads every value on each resume, so changes made on other screens show up when the user
     * comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadPreferences();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
