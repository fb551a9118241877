/*
 * Runs the status search list and offers to turn the query into a timeline column. A non-empty
 * query produces a status search request; an empty one produces a null request. After each reload
 * with a query, an add-style button cell labelled with the query is inserted at the top. Tapping a
 * button cell opens tab settings for a custom column built from the query.
 */
package com.brarefen.malib.search;

import android.content.Intent;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.session.TimelineColumn;
import com.brarefen.malib.settings.MACreateTabSettingsActivity;
import com.brarefen.sslib.ButtonCellModel;
import com.brarefen.sslib.EmptyMessageCellModel;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.SSListViewButtonCell;
import com.brarefen.sslib.TextUtil;
import com.brarefen.sslib.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class MASearchStatusFragment extends MASearchFragment {
    //--------------------------------------------------------------------------------------------------------------
    // Properties
    //--------------------------------------------------------------------------------------------------------------

    public StatusSearchAdapter statusAdapter;

    //--------------------------------------------------------------------------------------------------------------
    // Miscellaneous
    //--------------------------------------------------------------------------------------------------------------

    public boolean fetchInProgress = false;

    //--------------------------------------------------------------------------------------------------------------
    // Initialization
    //--------------------------------------------------------------------------------------------------------------

    @Override
    public void onButtonClicked(SSListViewButtonCell cell) {
        // Without a query there is nothing to build a column from, so the tap is ignored.
        if (TextUtil.isEmpty(query)) {
            return;
        }

        TimelineColumn column = new TimelineColumn();
        // The query is both the column's name and its only term: "cats" gives a column named
        // "cats" with the list ["cats"]. Copying into an ArrayList gives a resizable list, since
        // Arrays.asList is fixed-size.
        column.setCustomColumn(query, new ArrayList<String>(Arrays.asList(query)));

        Intent tabSettingsIntent = MACreateTabSettingsActivity.newIntent(this.getActivity(), column);
        this.startActivity(tabSettingsIntent);
    }

    //------------------------------------------------------------------------------------------------------------------
    // Interface handling
    //------------------------------------------------------------------------------------------------------------------

    @Override
    protected String getQueryHint() {
        return TextUtil.resourceString(AppResources.StringResources.search_search_for_status_hint);
    }

    //------------------------------------------------------------------------------------------------------------------
    // Loader
    //------------------------------------------------------------------------------------------------------------------

    @Override
    protected ListItemAdapter createListAdapter() {
        // An empty or null query yields a null request, so the adapter is built without anything
        // to fetch.
        HttpRequest request = query != null && query.length() > 0 ? ApiClient.statusSearchRequest(query, null, ApiClient.seValue) : null;
        // Cleared every time a new adapter is built.
        fetchInProgress = false;
        statusAdapter = new StatusSearchAdapter(this.getActivity(), this, request);
        return statusAdapter;
    }

    //------------------------------------------------------------------------------------------------------------------
    // Error handling
    //------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onReloadFinished(Throwable error) {
        super.onReloadFinished(error);

        if (this.getAdapter() == null) {
            return;
        }

        // The button cell is added only for a non-empty query, and goes in at index 0 so it sits
        // above every result.
        if (!TextUtil.isEmpty(query)) {
            ButtonCellModel parentCellItem = new ButtonCellModel(ButtonCellModel.ButtonType.BUTTON_TYPE_ADD);
            Insets margins = new Insets(ViewUtils.dpToPx(10.0F), ViewUtils.dpToPx(10.0F), ViewUtils.dpToPx(10.0F), ViewUtils.dpToPx(10.0F));
            parentCellItem.margin = margins;
            // The resource string is used as a format pattern with the query as its single
            // argument.
            parentCellItem.setText(String.format(TextUtil.resourceString(AppResources.StringResources
                            .search_status_create_timeline_with_s)
                    , query));

            this.getAdapter().insertItem(parentCellItem, 0);
        }

        // With a query, a count of 1 means the button is the only cell, so no statuses were found.
        // With an empty query no button is inserted, and the count covers results alone.
        if (this.getAdapter().getCount() == 1) {
            EmptyMessageCellModel emptyStateItem = new EmptyMessageCellModel();
            emptyStateItem.setText(getNoResultsText());
            this.getAdapter().add(emptyStateItem);
        }

        // Recomputes the query-empty flag from query once the list has been rebuilt.
        updateQueryEmpty();
    }
}
