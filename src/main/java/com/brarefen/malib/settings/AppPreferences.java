/*
 * Holds the app's preference values on top of SettingsStore and hands out one shared instance. The
 * constructor seeds in-memory values with putMemory. The tab columns are kept both as a cached
 * list and as JSON under kMAPrefKeyTabItems: getTabItems parses the JSON once into the cache,
 * setTabItems replaces the cache and rewrites the JSON, and addDefaultTabs merges four system
 * columns into that list. Hashtag and mention histories are string lists that the add methods keep
 * newest-first, free of duplicates and at most 20 entries long.
 */
package com.brarefen.malib.settings;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.session.TimelineColumn;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.ParamMap;
import com.brarefen.sslib.SSLog;
import com.brarefen.sslib.SettingsStore;

import java.util.ArrayList;

public class AppPreferences extends SettingsStore {

    public AppPreferences() {
        super();

        this.putMemory("SSHttpRequest.simulate_error", false);



        // Icon Effect Names
        this.putMemory("kMAPrefKeyIconEffectNames", (Object) null);



        // Icon Effect Last Updated
        this.putMemory("kMAPrefKeyIconEffectLastUpdatedAt", (Object) null);



        // Voice timeline enabled
        this.putMemory("kMAPrefKeyVoiceTimelineEnabled", true);



        // Default privacy level
        this.putMemory("kMAPrefKeyDefaultPrivacyLevel", (Object) ApiClient.visibilityPublic);



        // Show dialog before boosting
        this.putMemory("kMAPrefKeyShowDialogBeforeBoosting", false);


        // Default streaming enabled
        this.putMemory("kMAPrefKeyStreamingEnabled", true);

        // Default theme
        this.putMemory("kMAPrefKeyThemeName", (Object) "default");
    }

    private static AppPreferences instance = null;



    // Get instance
    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
            AppPreferences.setInstance(instance);
        }
        // The static field only guards against creating a second object. The value returned is
        // whatever SettingsStore holds, and the cast works because setInstance received an
        // AppPreferences on the first call.
        return (AppPreferences)SettingsStore.getInstance();
    }




    /**
     * Cache of the tab columns. It is null until getTabItems parses the stored JSON or setTabItems
     * assigns a list, and hasHashtag and hasTimeline read it directly.
     */
    private ArrayList<TimelineColumn> tabItems = null;

    public void setTabItems(ArrayList<TimelineColumn> tabItems) {
        this.setTabItems(tabItems, true);
    }

    public void setTabItems(ArrayList<TimelineColumn> tabItems, boolean notify) {
        // The caller's list itself becomes the cache, not a copy. Later edits to that list
        // therefore show up in getTabItems, but they are not written out until setTabItems runs
        // again. The list must not be null, since the loop below iterates it.
        this.tabItems = tabItems;

        ArrayList<Object> items = new ArrayList<>();

        for (TimelineColumn item : tabItems) {
            items.add(item.toJson());
        }

        // The stored shape is a map whose "items" entry is the array of column JSON objects, which
        // getTabItems reads back under the same key.
        ParamMap settings = new ParamMap();
        settings.putObject("items", (Object) items);

        this.putMap("kMAPrefKeyTabItems", settings);

        // The broadcast carries no data, so receivers must call getTabItems to see the new list.
        // addDefaultTabs passes false, so filling in defaults sends no broadcast.
        if (notify) {
            Intent intent = new Intent("kMAPrefsTabItemsChangedNotification");
            LocalBroadcastManager.getInstance(BaseApplication.getInstance().getAppContext()).sendBroadcast(intent);
        }
    }

    public void setHashTagHistory(ArrayList<String> hashTagHistory) {
        // A null list is ignored and leaves the stored history unchanged.
        if (hashTagHistory != null) {
            this.putList("kMAPrefKeyHashTagHistory", hashTagHistory);
        }
    }

    public void setMentionHistory(ArrayList<String> mentionHistory) {
        if (mentionHistory != null) {
            this.putList("kMAPrefKeyMentionHistory", mentionHistory);
        }
    }

    public ArrayList<TimelineColumn> getTabItems() {
        // Parsing happens only once; later calls return the same cached list object, which all
        // callers share.
        if (this.tabItems == null) {
            JsonValue dict = this.getJson("kMAPrefKeyTabItems");

            ArrayList<TimelineColumn> items = new ArrayList<>();

            JsonValue arr = dict.getObject("items");
            if (arr != null) {
                for (int i = 0; i < arr.size(); i++) {
                    try {
                        JsonValue jTimeline = arr.getItem(i);

                        TimelineColumn timelineColumn = new TimelineColumn();
                        timelineColumn.applyJson(jTimeline);

                        items.add(timelineColumn);
                    } catch (Exception e) {
                        SSLog.error(this.getClass(), e.getMessage());
                    }
                }
            }

            this.tabItems = items;
        }

        return this.tabItems;
    }

    protected boolean containsTab(ArrayList<TimelineColumn> tabItems, String categoryIdentifier) {
        for (TimelineColumn timelineColumn : tabItems) {
            if (timelineColumn.getCategoryIdentifier() != null && timelineColumn.getCategoryIdentifier().equals(categoryIdentifier)) {
                return true;
            }
        }
        return false;
    }

    public void ensureDefaultTabs() {
        this.addDefaultTabs();
    }

    protected void addDefaultTabs() {
        // Works on a copy so the cached list is not changed before setTabItems swaps in the
        // result.
        ArrayList<TimelineColumn> tabItems = null;
        if (this.getTabItems() != null) {
            tabItems = new ArrayList<>(this.getTabItems());
        } else {
            tabItems = new ArrayList<>();
        }

        // Missing system columns are appended after the existing ones in the order home, local,
        // public, trend, and columns already present keep their place. For example, stored [local,
        // custom] becomes [local, custom, home, public, trend].
        if (!this.containsTab(tabItems, "home")) {
            TimelineColumn timelineColumn = new TimelineColumn();
            timelineColumn.setSystemColumn("home");
            TimelineColumn.addIfNotNull(timelineColumn, tabItems);
        }
        if (!this.containsTab(tabItems, "local")) {
            TimelineColumn timelineColumn = new TimelineColumn();
            timelineColumn.setSystemColumn("local");
            TimelineColumn.addIfNotNull(timelineColumn, tabItems);
        }
        if (!this.containsTab(tabItems, "public")) {
            TimelineColumn timelineColumn = new TimelineColumn();
            timelineColumn.setSystemColumn("public");
            TimelineColumn.addIfNotNull(timelineColumn, tabItems);
        }
        if (!this.containsTab(tabItems, "trend")) {
            TimelineColumn timelineColumn = new TimelineColumn();
            timelineColumn.setSystemColumn("trend");
            TimelineColumn.addIfNotNull(timelineColumn, tabItems);
        }

        this.setTabItems(tabItems, false);
    }





    public ArrayList<String> getHashTagHistory() {
        // Returns a copy, so editing the result changes nothing stored until it is passed back
        // through setHashTagHistory.
        return new ArrayList<>(this.getList("kMAPrefKeyHashTagHistory"));
    }

    public ArrayList<String> getMentionHistory() {
        return new ArrayList<>(this.getList("kMAPrefKeyMentionHistory"));
    }

    public boolean hasHashtag(final String hashtag) {
        // Reads the cached field rather than calling getTabItems, so the cache must already be
        // loaded or set. Matching uses exact string equality.
        for (TimelineColumn item : this.tabItems) {
            if (item.isHashtag() && item.getHashtag() != null && item.getHashtag().equals(hashtag)) {
                return true;
            }

        }

        return false;
    }

    public boolean hasTimeline(String hostName) {
        // Has the same precondition as hasHashtag and matches instance-timeline columns by exact
        // domain.
        for (TimelineColumn item : this.tabItems) {
            if (item.isInstanceLtl() && item.getInstanceDomain() != null && item.getInstanceDomain().equals(hostName)) {
                return true;
            }

        }

        return false;
    }



    public void addHashTagToHistory(String hashTag) {

        if (hashTag == null) {
            return;
        }

        ArrayList<String> items = this.getHashTagHistory();

        ArrayList<String> nextItems = new ArrayList<>(items);

        // Removing an existing copy before inserting at the front moves a repeated tag to the top
        // instead of duplicating it, and matching is case-sensitive. For example, [a, b, c] with b
        // added becomes [b, a, c].
        int index = nextItems.indexOf(hashTag);
        if (index != -1) {
            nextItems.remove(index);
        }

        nextItems.add(0, hashTag);

        // Trims from the end so only the 20 newest entries remain; adding a new tag to a full list
        // drops the oldest one.
        while (nextItems.size() > 20) {
            nextItems.remove(nextItems.size() - 1);
        }

        this.setHashTagHistory(nextItems);
    }

    public void addMentionToHistory(String mention) {

        if (mention == null) {
            return;
        }

        ArrayList<String> items = this.getMentionHistory();

        ArrayList<String> nextItems = new ArrayList<>(items);

        // Uses the same move-to-front rule and 20-entry cap as addHashTagToHistory.
        int index = nextItems.indexOf(mention);
        if (index != -1) {
            nextItems.remove(index);
        }

        nextItems.add(0, mention);

        while (nextItems.size() > 20) {
            nextItems.remove(nextItems.size() - 1);
        }

        this.setMentionHistory(nextItems);
    }

}
