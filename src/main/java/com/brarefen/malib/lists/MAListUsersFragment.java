/*
 * Shows the accounts in one list, taken from the listId and listTitle intent extras, and lets the
 * user toggle each account's membership. The adapter loads the list's accounts, and isSelected
 * marks each loaded row as a member through its loading flag. A click on a row flips that flag at
 * once and sends an add or remove request. If the request fails, its callback flips the flag back,
 * redraws the cell and shows the error. A header row opens a screen for picking more users to add.
 */
package com.brarefen.malib.lists;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brarefen.malib.AppResources.StringResources;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.base.MABaseActivity;
import com.brarefen.malib.users.MAUserCell;
import com.brarefen.malib.users.UserRecord;
import com.brarefen.sslib.AdContent;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.RemoteAdContent;
import com.brarefen.sslib.ResultCallback;
import com.brarefen.sslib.TextUtil;

import java.util.ArrayList;

public class MAListUsersFragment extends MABaseActivity implements ListUsersAdapter.UserSelectionListener {

    private String listId;
    private String listTitle;
    private RemoteAdContent addRequest;
    private RemoteAdContent removeRequest;

    /**
     * Stores only non-null values, so a missing argument reads back as null in onIntentReceived.
     */
    public static void putListExtras(Intent i, String listId, String listTitle) {
        if (listId != null)  		i.putExtra("listId", listId);
        if (listTitle != null) 		i.putExtra("listTitle", listTitle);
    }

    /**
     * Receives null when a request succeeded, or the request's error when it failed.
     */
    private interface ErrorCallback {
        public void onResult(Throwable e);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The header row sits above the list rows; tapping its label opens the user selector for
        // this list.
        AddUserHeader headerRow = new AddUserHeader(getActivity());
        getListView().addHeaderView(headerRow);
        headerRow.label.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                openUserSelector();
            }
        });
    }

    /////////////////////////////////
    // Implement UserSelectionListener
    /////////////////////////////////

    @Override
    public boolean isSelected(String accountId) {
        // Every account loaded here already belongs to the list, so each row starts with
        // loading set to true, which this screen reads as "in the list".
        return true;
    }

    @Override
    public void onNotifyClicked(final MAUserCell cell, UserRecord item)
    {
        final com.brarefen.malib.users.UserListItem viewItem = AppUtils.castIfInstance(com.brarefen.malib.users.UserListItem.class,  cell.item);
        // loading also marks membership: true means the account is in the list, so a click
        // removes it. The flag flips before the request so the cell changes at once, and it flips
        // back on error. A click while the matching request is still loading changes no state.
        if (viewItem.loading && (removeRequest == null || !removeRequest.isLoading())) {
            viewItem.loading = false;
            removeUser(item.id, new ErrorCallback() {
                @Override
                public void onResult(Throwable e) {
                    if (e != null) {
                        viewItem.loading = true;
                        cell.updateItem();
                        showError(e);
                    }
                }
            });
        } else if (!viewItem.loading && (addRequest == null || !addRequest.isLoading())) {
            viewItem.loading = true;
            addUser(item.id, new ErrorCallback() {
                @Override
                public void onResult(Throwable e) {
                    if (e != null) {
                        viewItem.loading = false;
                        cell.updateItem();
                        showError(e);
                    }
                }
            });
        }
        // Redraws the cell with the flag as set above; when both branches were skipped, this only
        // redraws unchanged state.
        cell.updateItem();
    }

    /**
     * Returns without calling the callback while an earlier add is still loading. Otherwise it
     * sends a one-account add request for this list and passes the request's error, or null, to
     * the callback.
     */
    public void addUser(String accountId, final ErrorCallback callback) {
        if (addRequest != null && addRequest.isLoading())
            return;

        ArrayList<String> accountIds = new ArrayList<>();
        accountIds.add(accountId);
        addRequest = new RemoteAdContent(ApiClient.addAccountsToListRequest(listId, accountIds));
        addRequest.load(BaseApplication.getInstance(), new ResultCallback() {
            @Override
            public void onResult(AdContent adContent, Object o, Throwable throwable) {
                callback.onResult(throwable);
            }
        });
    }

    /**
     * Mirrors addUser with a remove request; adds and removes are tracked apart, so one of each
     * can be loading at the same time.
     */
    public void removeUser(String accountId, final ErrorCallback callback) {
        if (removeRequest != null && removeRequest.isLoading())
            return;

        ArrayList<String> accountIds = new ArrayList<>();
        accountIds.add(accountId);
        removeRequest = new RemoteAdContent(ApiClient.removeAccountsFromListRequest(listId, accountIds));
        removeRequest.load(BaseApplication.getInstance(), new ResultCallback() {
            @Override
            public void onResult(AdContent adContent, Object o, Throwable throwable) {
                callback.onResult(throwable);
            }
        });
    }

    public void openUserSelector() {
        // The selector gets only the list id, not the title.
        Intent userSelectionIntent = MAListUserSelectorActivity.createIntent(listId);
        startActivity(userSelectionIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume formats the users-in title string with the list title and passes it to
        // notifyActivity.
        notifyActivity(String.format(TextUtil.resourceString(StringResources.list_users_users_in_X), listTitle));
    }

	/////////////////////////////////
	// Override Methods
	/////////////////////////////////

    @Override
    protected void onIntentReceived(Intent i) {
        // createListAdapter, addUser and removeUser all use the listId set here.
        listId = i.getStringExtra("listId");
        listTitle = i.getStringExtra("listTitle");
    }

    @Override
    protected ListItemAdapter createListAdapter() {
        // Loads the accounts of this list; each parsed row then asks isSelected, which answers
        // true here.
        HttpRequest request = ApiClient.listAccountsRequest(listId);
        return new ListUsersAdapter(getContext(), this, request);
    }

    @Override
    public void onStart() {
        setHasOptionsMenu(true);
        super.onStart();
    }
}
