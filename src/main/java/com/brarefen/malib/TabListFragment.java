/*
 * Shows the home tab as a pager of timeline columns taken from the saved tab list. Only enabled
 * columns are kept, and list columns only when they belong to the current account. Once the
 * activity exists, it fetches the account's lists from the server and reconciles the saved list
 * tabs with them. Tabs for deleted lists are removed, tabs for new lists are appended, and when
 * anything changed the result is saved and the pager refreshed. A broadcast from tab settings only
 * sets a flag, and the refresh happens on the next onResume.
 */
package com.brarefen.malib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.lists.ListInfo;
import com.brarefen.malib.session.Account;
import com.brarefen.malib.session.TimelineColumn;
import com.brarefen.malib.settings.AppPreferences;
import com.brarefen.malib.settings.MATabSettingsActivity;
import com.brarefen.sslib.ARGBColor;
import com.brarefen.sslib.AdContent;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.RemoteAdContent;
import com.brarefen.sslib.ResultCallback;
import com.brarefen.sslib.TabBar;
import com.brarefen.sslib.TabPagerFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TabListFragment extends TabPagerFragment {
    /**
     * The pages currently shown. loadTabs rebuilds it, and getPageCount, getTabTitle and
     * createPage all index into it, so it must be non-null before the pager asks for pages.
     */
    private ArrayList<TimelineColumn> tabItems;
    boolean tabsChanged;
    BroadcastReceiver tabChangeReceiver;

    /**
     * The request in flight. It is cancelled before a new fetch starts and again in onStop, so at
     * most one reply is acted on.
     */
    private RemoteAdContent remoteTabLoader;
    /**
     * Set in onStop. While it is true, fetched lists are ignored.
     */
    private boolean detached;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        LocalBroadcastManager.getInstance(BaseApplication.getInstance().getAppContext())
                .unregisterReceiver(tabChangeReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so tabItems is already filled, whatever the base class does
        // during creation.
        loadTabs();
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        tabChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only flags the change. onResume refreshes while the flag is set and then clears it.
                tabsChanged = true;
            }
        };
        LocalBroadcastManager.getInstance(BaseApplication.getInstance().getAppContext())
                .registerReceiver(tabChangeReceiver, new IntentFilter("kMAPrefsTabItemsChangedNotification"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item;
        // Item id 0 is the id onOptionsItemSelected checks to open tab settings.
        item = menu.add(0, 0, 0, "...");
        item.setIcon(R.drawable.icon_dots);
        item.setShowAsAction(2);// show as action: always
    }

    /**
     * Example: the saved list tabs for this account have ids {1, 2} and the server returns {2, 3}.
     * Tab 1 is removed, a tab for 3 is appended, and the result is saved and refreshed. A null or
     * empty server result returns early, so it never removes tabs.
     */
    protected void syncRemoteTabs(ArrayList<ListInfo> remoteTabs) {
        if (remoteTabs == null || remoteTabs.size() == 0) {
            return;
        }

        String currentAccountKey = Account.getCurrent().getAccountKey();
        ArrayList<TimelineColumn> currentTabItems = AppPreferences.getInstance().getTabItems();
        // Removals go to a copy, so the loop below can iterate currentTabItems without being
        // disturbed.
        ArrayList<TimelineColumn> newItems = new ArrayList<>(currentTabItems);
        boolean needsRefresh = false;

        //Removal
        Set<String> listIds = new HashSet<>();
        for (ListInfo info: remoteTabs) {
            listIds.add(info.listId);
        }
        // Only list tabs owned by the current account are candidates for removal. Tabs for other
        // accounts and non-list tabs are left as they are.
        for (TimelineColumn column: currentTabItems) {
            if (column.isList() && column.getListUsernameAndDomain() != null
                    && column.getListUsernameAndDomain().equals(currentAccountKey)
                    && !listIds.contains(column.getListId())) {
                newItems.remove(column);
                needsRefresh = true;
            }
        }

        //Insertion
        ArrayList<ListInfo> extraItems = new ArrayList<>();
        for (ListInfo info: remoteTabs) {
            // Compares against the list as saved before removals. That is the same thing here,
            // because removed tabs are by definition absent from the server result.
            if (!isTabPresent(info, currentAccountKey, currentTabItems)) {
                extraItems.add(info);
            }
        }

        if (extraItems.size() > 0) {
            for (ListInfo extraInfo: extraItems) {
                TimelineColumn newTab = new TimelineColumn();
                newTab.setListColumn(extraInfo.listTitle, extraInfo.listId, currentAccountKey);
                newItems.add(newTab);

                needsRefresh = true;
            }
        }

        if (needsRefresh) {
            AppPreferences.getInstance().setTabItems(newItems, false);
            refresh();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            this.openTabSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * A tab counts only if both its list id and its owner key match. A tab with a null id or key
     * never matches.
     */
    protected boolean isTabPresent(ListInfo remoteItem, String currentAccountKey, ArrayList<TimelineColumn> currentItems) {
        // Check if this list is already present as a tab for the current account
        for (TimelineColumn tab: currentItems) {
            if (tab.isList() && tab.getListId() != null
                    && tab.getListUsernameAndDomain() != null
                    && tab.getListId().equals(remoteItem.listId)
                    && tab.getListUsernameAndDomain().equals(currentAccountKey)) {
                return true;
            }
        }
        return false;
    }

    protected void loadTabs() {
        onBeforeLoadTabs();
        tabItems = new ArrayList<TimelineColumn>();
        ArrayList<TimelineColumn> allTabItems = AppPreferences.getInstance().getTabItems();
        for (TimelineColumn item : allTabItems) {
            // Example: a list tab saved under another account, or any disabled tab, is left out of
            // the pages.
            if (item.isEnabled() &&
                    (!item.isList() || (item.getListUsernameAndDomain()!= null && item.getListUsernameAndDomain().equals(Account.getCurrent().getAccountKey())))) {
                tabItems.add(item);
            }
        }
    }

    protected void onBeforeLoadTabs() {

    }

    @Override
    protected void onPagesReset() {
        loadTabs();
    }

    @Override
    protected int getPageCount() {
        return tabItems.size();
    }

    /**
     * Cancelling the old loader first means a reply to a superseded request cannot overwrite the
     * new one.
     */
    protected void fetchRemoteTabs() {
        if (remoteTabLoader != null) {
            remoteTabLoader.cancel();
        }
        remoteTabLoader = new RemoteAdContent(ApiClient.listsRequest());
        remoteTabLoader.load(BaseApplication.getInstance(), new ResultCallback() {
            @Override
            public void onResult(AdContent content, Object result, Throwable error) {
                // detached is set in onStop, so a reply arriving after that changes nothing.
                if (error == null && !detached) {
                    JsonValue response = AppUtils.castIfInstance(JsonValue.class, remoteTabLoader.getResponse());
                    // Only a JSON array is accepted. Elements that are not objects are skipped.
                    if (response != null && response.isContainer() && response.isArray()) {
                        ArrayList<ListInfo> lists = new ArrayList<>();
                        for (int i = 0; i < response.size(); i++) {
                            JsonValue item = response.getItem(i);
                            if (item != null && item.isObject()) {
                                ListInfo l = new ListInfo(item.toJsonObject());
                                if (l != null) {
                                    lists.add(l);
                                }
                            }
                        }
                        syncRemoteTabs(lists);
                    }
                }
            }
        });

    }

    @Override
    protected int getPagerId() {
        // A fixed pager id of 100.
        return 100;
    }

    @Override
    protected String getTabTitle(int position) {
        // A position past the end yields null rather than throwing.
        if (position < tabItems.size()) {
            return tabItems.get(position).getTitle();
        }
        else {
            return null;
        }
    }

    @Override
    protected Fragment createPage(int position) {
        Integer.valueOf(position);
        if (position < tabItems.size()) {
            TimelineColumn item = tabItems.get(position);
            return item.createFragment(getActivity().getSupportFragmentManager());
        }
        else {
            return null;
        }
    }

    public void openTabSettings() {
        Intent i = new Intent(getActivity(), MATabSettingsActivity.class);
        startActivity(i);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The tab bar overlays the pages and gets a fully transparent background, so only
        // CursorBubbleView is painted behind the titles. The bar's own cursor is hidden.
        setOverlayTabbar(true);
        TabBar t = getTabbar();
        if (t != null) {
            t.setShowCursor(false);
            t.setBackgroundColor(ARGBColor.toIntArgb(0f, 0f, 0f, 0f));
            t.setBackgroundView(new CursorBubbleView(t.getContext()));
        }

        // Runs each time the activity is created, so the lists are re-synced on every recreation.
        fetchRemoteTabs();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (remoteTabLoader != null) {
            remoteTabLoader.cancel();
        }
        // Set after cancel, so a reply already being delivered is also dropped by the check in
        // fetchRemoteTabs.
        detached = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared only after refresh, so a change announced while the fragment was
        // paused is applied exactly once.
        if (tabsChanged) {
            this.refresh();
            tabsChanged = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
