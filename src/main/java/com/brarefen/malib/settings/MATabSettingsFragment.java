/*
 * Lets the user arrange timeline tabs in a list supplied by TimelinesSettingsScreen. Clicking a
 * row toggles whether that tab is enabled, the button rows open the create screen, and a row's
 * edit action opens the edit screen. Dragging reorders the stored tabs. Each change re-reads
 * AppPreferences' tab list into timelines, edits that copy and writes it back with setTabItems.
 * The list refreshes on the "kMAPrefsTabItemsChangedNotification" broadcast, and edit mode is
 * switched on once the activity exists.
 */
package com.brarefen.malib.settings;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.session.Account;
import com.brarefen.malib.session.TimelineColumn;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.BaseListFragment;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.SSListViewButtonCell;
import com.brarefen.sslib.SSListViewCell;
import com.brarefen.sslib.SSListViewCellItem;
import com.brarefen.sslib.SSListViewCheckBoxCell;
import com.brarefen.sslib.ToastUtils;

import java.util.ArrayList;

public class MATabSettingsFragment extends BaseListFragment implements MATabSettingsCell.ActionListener {

    /**
     * A copy of the stored tabs, taken again before each change, since the create and edit screens
     * change them too; changes reach AppPreferences only through setTabItems.
     */
    private ArrayList<TimelineColumn> timelines;

    /**
     * Starts the create screen with a fresh column set as a custom column with null arguments.
     */
    private void addSearchTimeline() {
        TimelineColumn timeline = new TimelineColumn();
        timeline.setCustomColumn((String) null, (ArrayList) null);
        Intent intent = MACreateTabSettingsActivity.newIntent(getActivity(), timeline);
        startActivity(intent);
    }

    /**
     * from and to are indices into the tab list, not adapter positions. Removing before inserting
     * means that for [A,B,C], moving 0 to 2 gives [B,C,A].
     */
    private void moveTimeline(int from, int to) {

        timelines = new ArrayList<>(AppPreferences.getInstance().getTabItems());
        TimelineColumn selectedTimeline = timelines.get(from);
        timelines.remove(from);
        timelines.add(to, selectedTimeline);


        AppPreferences.getInstance().setTabItems(timelines);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(AppResources.StringResources.timelines_settings_title);

    }

    /**
     * Registers the refresh filter once the views are ready, so that later tab changes reload the
     * list.
     */
    @Override
    public void onViewsReady() {
        super.onViewsReady();
        this.setRefreshFilter(new IntentFilter("kMAPrefsTabItemsChangedNotification"));
    }

    @Override
    protected ListItemAdapter createListAdapter() {
        return new TimelinesSettingsScreen(getActivity(), this);
    }

    @Override
    public void onButtonPressed(SSListViewButtonCell cell) {
    }

    /**
     * Starts the create screen with a fresh column set as a list column with null arguments.
     */
    public void openCreateTab() {
        TimelineColumn timeline = new TimelineColumn();
        timeline.setListColumn(null, null, null);
        Intent intent = MACreateTabSettingsActivity.newIntent(getActivity(), timeline);
        startActivity(intent);
    }

    /**
     * Routes by item key: "add_search_timeline" and "add_list_timeline" each open a create flow,
     * and any other key or non-cell item is ignored.
     */
    @Override
    public void onButtonClicked(SSListViewButtonCell cell) {
        SSListViewCellItem item = AppUtils.castIfInstance(SSListViewCellItem.class, cell.item);
        if (item != null) {
            if (item.getKey() != null && item.getKey().equals("add_search_timeline")) {
                addSearchTimeline();
            } else if (item.getKey() != null && item.getKey().equals("add_list_timeline")) {
                openCreateTab();
            }
        }
    }

    /**
     * Non-tab rows and tabs of a foreign account are ignored. The copy is refreshed before
     * counting, because countActiveTimelines reads it. Disabling an enabled tab is refused when
     * three or fewer are counted: with exactly 3 it is blocked, and with 4 it is allowed and
     * leaves 3. Otherwise the tab's state is flipped, the row is redrawn and the list is saved.
     */
    @Override
    public void onCellClicked(SSListViewCell cell) {
        TabItemCell item = AppUtils.castIfInstance(TabItemCell.class, cell.getItem());

        if (item == null) return;
        if (item.foreignAccount) return;

        timelines = new ArrayList<>(AppPreferences.getInstance().getTabItems());
        //confirm at least 3 timelines active
        if (item.isEditable()) {
            if (countActiveTimelines() <= 3) {
                ToastUtils.showToast(getActivity(), AppResources.StringResources.timelines_settings_message_please_enable_at_least_three_timelines);
                return;
            }
        }

        item.setEditable(!item.isEditable());

        cell.updateItem();
        AppPreferences.getInstance().setTabItems(timelines);
    }

    @Override
    public void onCheckChanged(SSListViewCheckBoxCell cell, boolean newValue) {

    }

    /**
     * Only tabs whose timeline is a source type open the edit screen; the action does nothing for
     * other tabs.
     */
    @Override
    public void onActionClicked(SSListViewCell cell) {
        TabItemCell item = AppUtils.castIfInstance(TabItemCell.class, cell.getItem());
        if (item == null) return;
        TimelineColumn timeline = item.getTimeline();
        if (timeline.isSourceType()) {
            Intent intent = MAEditTabSettingsActivity.newIntent(getActivity(), timeline);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Turns on edit mode once the activity exists.
        this.setEditMode(true);
    }

    /**
     * Counts the enabled tabs in timelines, so the caller must refresh it first. An enabled list
     * tab counts only when its username and domain equal the current account key; for example, an
     * enabled home tab plus an enabled list of another account gives 1.
     */
    protected int countActiveTimelines() {
        int activeTimelineCount = 0;
        String currentAccount = Account.getCurrent().getAccountKey();
        for (TimelineColumn timeline : timelines) {
            if (timeline.isEnabled()) {
                if (!timeline.isList() || timeline.getListUsernameAndDomain().equals(currentAccount)) {
                    ++activeTimelineCount;
                }
            }
        }
        return activeTimelineCount;
    }

    /**
     * Adapter positions include the rows above the tabs, so the index of the first selected row is
     * subtracted; with that index at 2, a drag from 3 to 5 moves tab 1 to 3. A result of -1 means
     * nothing is moved. The stored list is changed before the adapter row.
     */
    @Override
    protected void onItemMoved(int fromPosition, int toPosition) {

        int firstIndex = getAdapter().indexOfFirstSelected();
        if (firstIndex == -1) return;
        moveTimeline(fromPosition - firstIndex, toPosition - firstIndex);
        getAdapter().relocateItem(fromPosition, toPosition);
    }

}
