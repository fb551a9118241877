/*
 * Runs the user search list. createListAdapter builds a user search request from a non-empty
 * query, or null when the query is empty or null. It wraps the request in a UsersDataSource, which
 * serves as the list adapter. onReloadFinished appends a no-results cell when a real query found
 * nothing.
 */
package com.brarefen.malib.search;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.users.UserListItem;
import com.brarefen.malib.users.UsersDataSource;
import com.brarefen.sslib.EmptyMessageCellModel;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.TextUtil;

public class MASearchUserFragment extends MASearchFragment {
    //--------------------------------------------------------------------------------------------------------------
    // Properties
    //--------------------------------------------------------------------------------------------------------------

    public boolean filterEnabled = false;

    //------------------------------------------------------------------------------------------------------------------
    // Interface handling
    //------------------------------------------------------------------------------------------------------------------

    @Override
    protected String getQueryHint() {
        return TextUtil.resourceString(AppResources.StringResources.search_search_for_users_hint);
    }

    //------------------------------------------------------------------------------------------------------------------
    // Loader
    //------------------------------------------------------------------------------------------------------------------

    @Override
    protected ListItemAdapter createListAdapter() {
        // The second argument is passed as null. An empty query gives a null request instead of a
        // search for "".
        HttpRequest request = query != null && query.length() > 0 ? ApiClient.userSearchRequest(query, null) : null;
        UsersDataSource dataSource = new UsersDataSource(this.getActivity(), this, request);
        // The list type is set before the data source is returned, so it is in place before the
        // list uses it.
        dataSource.listType = UserListItem.UserListType.TypeFollows;
        return dataSource;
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

        // No message is shown for an empty query, even though the list is empty then.
        if (!TextUtil.isEmpty(query) && this.getAdapter().getCount() == 0) {
            EmptyMessageCellModel emptyStateItem = new EmptyMessageCellModel();
            emptyStateItem.setText(getNoResultsText());
            this.getAdapter().add(emptyStateItem);
        }
    }

}
