/*
 * Runs the instance search list. With a non-empty query, createListAdapter issues an instance
 * search. With an empty or null query it loads the recommended category instead, so the list is
 * filled even before the user types. The request goes into an InstanceListLoader that is kept in
 * instancesAdapter. onReloadFinished adds a no-results cell only when a real query found nothing.
 */
package com.brarefen.malib.search;

import android.os.Bundle;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.instances.InstanceListLoader;
import com.brarefen.sslib.EmptyMessageCellModel;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.TextUtil;

public class MASearchInstanceFragment extends MASearchFragment {
    //--------------------------------------------------------------------------------------------------------------
    // Properties
    //--------------------------------------------------------------------------------------------------------------

    public InstanceListLoader instancesAdapter;

    //--------------------------------------------------------------------------------------------------------------
    // Initialization
    //--------------------------------------------------------------------------------------------------------------


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so this value wins over the parent chain; the hashtag fragment
        // sets the same flag to true.
        searchOnTextChange = false;
    }

    //------------------------------------------------------------------------------------------------------------------
    // Interface handling
    //------------------------------------------------------------------------------------------------------------------

    @Override
    protected String getQueryHint() {
        return TextUtil.resourceString(AppResources.StringResources.search_search_for_instances_hint);
    }

    //------------------------------------------------------------------------------------------------------------------
    // Loader
    //------------------------------------------------------------------------------------------------------------------

    @Override
    protected ListItemAdapter createListAdapter() {
        // For example, "" or null loads the recommended category listing, while "art" sends a
        // search request for "art".
        HttpRequest request = query != null && query.length() > 0 ? ApiClient.instanceSearchRequest(query) : ApiClient.instancesByCategoryRequest(ApiClient.recommendedCategory);
        instancesAdapter = new InstanceListLoader(this.getActivity(), this, request);
        return instancesAdapter;
    }

    //------------------------------------------------------------------------------------------------------------------
    // Error handling
    //------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onReloadFinished(Throwable error) {
        super.onReloadFinished(error);

        // The base createListAdapter returns null, so this guard keeps getCount and add from
        // running without an adapter.
        if (this.getAdapter() == null) {
            return;
        }

        // An empty recommended listing shows no message, because the no-results text is only added
        // when the query is non-empty.
        if (!TextUtil.isEmpty(query) && this.getAdapter().getCount() == 0) {

            EmptyMessageCellModel emptyStateItem = new EmptyMessageCellModel();
            emptyStateItem.setText(getNoResultsText());
            this.getAdapter().add(emptyStateItem);
        }
    }
}
