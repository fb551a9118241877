/*
 * Hosts the main screen as five bottom-navigation tabs: home timelines, hashtags, search,
 * notifications and the current user's page. onCreate colours the status bar, window, toolbar and
 * navigation bar from the shared Appearance. It puts an account selector in the toolbar and builds
 * or reuses one fragment per tab. A local broadcast receiver refreshes the selector when a profile
 * update is announced. onDestroy unregisters that receiver, deletes the post form's temporary
 * images and cancels all HTTP requests.
 */
package com.brarefen.malib;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.brarefen.malib.hashtags.HashtagsFragment;
import com.brarefen.malib.notifications.NotificationTabsFragment;
import com.brarefen.malib.postform.PostFormFragment;
import com.brarefen.malib.search.SearchHomeFragment;
import com.brarefen.malib.session.Account;
import com.brarefen.malib.session.AccountItemView;
import com.brarefen.malib.session.UserManager;
import com.brarefen.malib.users.MAUserFragment;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.BottomNavActivity;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.TextUtil;

import java.util.ArrayList;

public class MAMainActivity extends BottomNavActivity {
    /**
     * Registered in onCreate and unregistered in onDestroy. It lives on the app context, so it
     * must be removed to stop it outliving the activity.
     */
    BroadcastReceiver profileUpdateReceiver;
    AccountItemView accountSelector;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(BaseApplication.getInstance().getAppContext());
        lbm.unregisterReceiver(profileUpdateReceiver);

        PostFormFragment.deleteTempImages();
        HttpRequest.cancelAll();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.main_activity;
    }

    @Override
    protected int getNavContainerId() {
        return R.id.bottom_tab_fragment_content;
    }

    @Override
    protected int getNavViewId() { return R.id.bottom_navigation_view; }

    public static Intent createIntent() {
        return new Intent(BaseApplication.getInstance().getAppContext(), MAMainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This branch runs only on a fresh start, not on recreation after a configuration change,
        // so notifications are cleared only once per real launch.
        if (savedInstanceState == null) {
            AppInitializer.getInstance().markInitialized();
            clearNotifications();
        }

        // setStatusBarColor exists only from API 21 onward, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Appearance.getInstance().cellSubtitleColor.toInt());
        }

        getWindow().getDecorView().setBackgroundColor(Appearance.getInstance().tintColor.toInt());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Appearance.getInstance().cellTitleColor.toInt());
        setSupportActionBar(toolbar);

        accountSelector = new AccountItemView(this);
        toolbar.addView(accountSelector);
        // The title is cleared and title display is turned off, so the account selector is the
        // only thing shown in the toolbar.
        toolbar.setTitle(null);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        accountSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountSwitcher();
            }
        });

        BottomNavigationView bnv = (BottomNavigationView) findViewById(getNavViewId());
        bnv.setBackgroundColor(Appearance.getInstance().shadowColor.toInt());

        // Each row of states pairs with the colour at the same index, and the first row that
        // matches wins. Checked items get placeholderColor. The negated attribute matches items
        // that are not checked, which get headerTextColor.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked },
                new int[] { -android.R.attr.state_checked },
        };
        int[] navColors = new int[] {
                Appearance.getInstance().placeholderColor.toInt(),
                Appearance.getInstance().headerTextColor.toInt()
        };
        ColorStateList csl = new ColorStateList(states, navColors);
        bnv.setItemIconTintList(csl);
        bnv.setItemTextColor(csl);

        Menu menu = bnv.getMenu();
        MenuItem item;
        // Item ids and order values 0–4 match the positions that selectFragment handles and the
        // order of the fragment list passed to setFragments.
        item = menu.add(0, 0, 0, TextUtil.resourceString(R.string.tab_home));
        item.setIcon(R.drawable.tab_icon_home);

        item = menu.add(0, 1, 1, TextUtil.resourceString(R.string.tab_hashtags));
        item.setIcon(R.drawable.tab_icon_hashtag);

        item = menu.add(0, 2, 2, TextUtil.resourceString(R.string.tab_search));
        item.setIcon(R.drawable.tab_icon_search);

        item = menu.add(0, 3, 3, TextUtil.resourceString(R.string.tab_notification));
        item.setIcon(R.drawable.tab_icon_notification);

        item = menu.add(0, 4, 4, TextUtil.resourceString(R.string.tab_mypage));
        item.setIcon(R.drawable.tab_icon_user);

        // selectFragment returns null only for positions outside 0–4, so for this loop every entry
        // is added. The null check simply skips any gap.
        Fragment fragments[] = new Fragment[5];
        ArrayList<Fragment> fmt = new ArrayList<>();
        for (int i=0; i< fragments.length; i++) {
            fragments[i] = selectFragment(i);
            if (fragments[i] != null) {
                fmt.add(fragments[i]);
            }
        }
        setFragments(fmt);

        profileUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                accountSelector.updateFromCurrentAccount();
            }
        };
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(BaseApplication.getInstance().getAppContext());
        lbm.registerReceiver(profileUpdateReceiver,
                new IntentFilter("kMAServiceNotificationUpdatedProfile"));

        AppInitializer.getInstance().attachActivity(this);
    }

    /**
     * Looks for a fragment already registered under the tag String.valueOf(position), for example
     * "3" for notifications. After recreation the existing fragment is reused instead of a new one
     * being made.
     */
    protected Fragment selectFragment(int position) {
        Fragment p = null;
        String tag = String.valueOf(position);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

        if (fragment != null) {
            return fragment;
        }

        switch (position) {
            case 0:
                p = new TabListFragment();
                break;

            case 1:
                p = new HashtagsFragment();
                break;

            case 2:
                p = new SearchHomeFragment();
                break;

            case 3:
                p = new NotificationTabsFragment();
                break;

            case 4:
                p = new MAUserFragment();
                ((MAUserFragment) p).setProfileArguments(UserManager.getInstance().getCurrentUser().profile);
                break;
        }

        return p;
    }

    public void clearNotifications() {
        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();

    }

    /**
     * Lists only accounts with a non-null key. listedUsers runs parallel to usernames, so a dialog
     * index maps straight back to an account. Example: for accounts [A with null key, B, C
     * current], the list is [B, C] and C is preselected at index 1. When no account has a key, no
     * dialog is shown.
     */
    private void showAccountSwitcher() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        builder.setTitle(TextUtil.resourceString(R.string.home_account_selector_title));
        int accountIndex = 0;
        final ArrayList<Account> users = UserManager.getInstance().getUsers();
        ArrayList<String> usernames = new ArrayList<>();
        final ArrayList<Account> listedUsers = new ArrayList<>();
        Account currentUser = UserManager.getInstance().getCurrentUser();
        for (Account a : users) {
            String accountKey = a.getAccountKey();
            if (accountKey != null) {
                usernames.add(accountKey);
                listedUsers.add(a);
                if (currentUser.getId().equals(a.getId())) {
                    accountIndex = usernames.size() - 1;
                }
            }
        }
        if (usernames.size() > 0) {
            if (accountIndex >= usernames.size()) {
                accountIndex = 0;
            }
            builder.setSingleChoiceItems(usernames.toArray(new String[0]), accountIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The bounds check guards against indexes outside the listed accounts.
                    if (which >= 0 && which < listedUsers.size()) {
                        Account selectedAccount = listedUsers.get(which);
                        if (selectedAccount != null) {
                            // Even choosing the already-current account restarts the main screen.
                            UserManager.getInstance().setCurrentUser(selectedAccount);
                            // Clearing the task rebuilds the main screen, so every tab is
                            // recreated for the newly selected user.
                            MAStartActivity.openMainClearTask(MAMainActivity.this);
                        }
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
