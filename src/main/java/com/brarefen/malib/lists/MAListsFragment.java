/*
 * Shows the lists from the lists request and marks those that contain the profile passed in the
 * profileData extra; tapping a list adds the profile to it or removes it. loadData fetches the
 * lists the profile belongs to and keeps their ids in memberListIds, which the adapter reads to
 * set each row's selected flag. A tap flips that flag at once and sends one request; a failure
 * reverts the flag and shows the error. Only one add or remove runs at a time. A 404 on loading
 * marks lists as unavailable and blocks the create-list header.
 */
package com.brarefen.malib.lists;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.brarefen.malib.AppResources.StringResources;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.base.MABaseActivity;
import com.brarefen.malib.session.Account;
import com.brarefen.malib.session.TimelineColumn;
import com.brarefen.malib.settings.AppPreferences;
import com.brarefen.malib.settings.MACreateTabSettingsActivity;
import com.brarefen.malib.settings.MAEditTabSettingsActivity;
import com.brarefen.sslib.AdContent;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.RemoteAdContent;
import com.brarefen.sslib.ResultCallback;
import com.brarefen.sslib.SSListViewCell;
import com.brarefen.sslib.TextUtil;
import com.brarefen.sslib.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class MAListsFragment extends MABaseActivity implements MAListCell.CellEditListener {

    private com.brarefen.malib.users.Account profileUser;
    private RemoteAdContent updateRequest;
    private RemoteAdContent loadRequest;
    private ListsAdapter listAdapter;
    /**
     * Ids of the lists that contain profileUser. It stays null until a load succeeds with an array
     * response and is shared with listAdapter as selectedIds.
     */
    private HashSet<String> memberListIds;
    /**
     * Set when a load fails with HTTP 404 and never cleared in this class. While it is set,
     * openCreateList shows a toast instead of opening.
     */
    private boolean listsUnavailable;

    public static void putProfileExtra(Intent i, com.brarefen.malib.users.Account user) {
        // The profile travels as its JSON string, and onIntentReceived rebuilds it. A null user
        // adds no extra, so profileUser stays null.
        if (user != null) 		i.putExtra("profileData", user.toJsonString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        AddListHeader headerRow = new AddListHeader(getActivity());
        getListView().addHeaderView(headerRow);
        headerRow.label.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                openCreateList();
            }
        });
    }

    /**
     * Returns the first saved tab that is a list column matching both the list id and the
     * user-and-domain key, or null when none matches. Tabs with a null id or key never match, even
     * when the arguments are null.
     */
    public TimelineColumn findTabSettings(String listId, String listUsernameAndDomain)
    {
        for (TimelineColumn settings : AppPreferences.getInstance().getTabItems()) {
            if (settings.isList() && settings.getListId() != null && settings.getListId().equals(listId)
                    && settings.getListUsernameAndDomain() != null && settings.getListUsernameAndDomain().equals(listUsernameAndDomain)) {
                return settings;
            }
        }

        return null;
    }

    @Override
    public void onEditClick(MAListCell view)
    {
        final ListCellItem item = AppUtils.castIfInstance(ListCellItem.class, view.item);
        ListInfo listInfo = item.listInfo;
        // The key used here comes from the current session account, not from the profile this
        // screen shows.
        String username = Account.getCurrent().getAccountKey();

        TimelineColumn settings = findTabSettings(listInfo.listId, username);

        // A list without a saved tab does nothing on edit.
        if (settings != null)
        {
            Intent addIntent = MAEditTabSettingsActivity.newIntent(getContext(), settings);
            startActivity(addIntent);
        }
    }

    @Override
    public void onCellClicked(SSListViewCell view)
    {
        if (view instanceof MAListCell) {
            final ListCellItem item = AppUtils.castIfInstance(ListCellItem.class, view.item);
            if (item != null)
            {
                // selected stands for membership, so tapping a member list removes the profile and
                // tapping any other list adds it.
                if (item.selected) {
                    removeFromList((MAListCell) view);
                } else {
                    addToList((MAListCell) view);
                }
            }
        }
    }

    /**
     * Ignored while any add or remove is loading, since both use updateRequest. Otherwise it marks
     * the row selected and redraws it before sending. On failure it clears the flag, redraws and
     * shows the error; on success the flag stays set.
     */
    public void addToList(final MAListCell cell) {
        if (updateRequest != null && updateRequest.isLoading())
            return;

        final ListCellItem item = AppUtils.castIfInstance(ListCellItem.class, cell.item);
        ListInfo listInfo = item.listInfo;
        item.selected = true;
        cell.updateItem();
        com.brarefen.malib.users.Account user = profileUser;
        ArrayList<String> accounts = new ArrayList<>();
        accounts.add(user.id);
        updateRequest = new RemoteAdContent(ApiClient.addAccountsToListRequest(listInfo.listId, accounts));
        updateRequest.load(BaseApplication.getInstance(), new ResultCallback() {
            @Override
            public void onResult(AdContent adContent, Object o, Throwable throwable) {
                if (throwable == null)
                    return;
                item.selected = false;
                cell.updateItem();
                showError(throwable);
            }
        });
    }

    /**
     * Same flow as addToList with a remove request; a failure sets selected back to true.
     */
    public void removeFromList(final MAListCell cell) {
        if (updateRequest != null && updateRequest.isLoading())
            return;

        final ListCellItem item = AppUtils.castIfInstance(ListCellItem.class, cell.item);
        ListInfo listInfo = item.listInfo;
        item.selected = false;
        cell.updateItem();
        com.brarefen.malib.users.Account user = profileUser;
        ArrayList<String> accounts = new ArrayList<>();
        accounts.add(user.id);
        updateRequest = new RemoteAdContent(ApiClient.removeAccountsFromListRequest(listInfo.listId, accounts));
        updateRequest.load(BaseApplication.getInstance(), new ResultCallback() {
            @Override
            public void onResult(AdContent adContent, Object o, Throwable throwable) {
                if (throwable == null)
                    return;
                item.selected = true;
                cell.updateItem();
                showError(throwable);
            }
        });
    }

    @Override
    protected void loadData(final ListItemAdapter.LoadResultListener listener) {
        // Asks for the lists the profile belongs to; the lists shown come from the adapter's own
        // request.
        loadRequest = new RemoteAdContent(ApiClient.accountListsRequest(profileUser.id));
        loadRequest.load(BaseApplication.getInstance(), new ResultCallback() {
            @Override
            public void onResult(AdContent adContent, Object o, Throwable throwable) {
                if (throwable == null) {
                    JsonValue json = loadRequest.getResponse();
                    // A response that is not a JSON array leaves memberListIds and the adapter ids
                    // unchanged, yet the load still completes without error.
                    if (json != null && json.isContainer() == true && json.isArray() == true) {
                        memberListIds = new HashSet<>();
                        // For example, an array of two list objects with ids a and b gives
                        // memberListIds {a, b}; entries whose parsed id is null are skipped.
                        for (int i=0; i<json.size(); i++) {
                            JsonValue list = json.getItem(i);
                            ListInfo info = new ListInfo(list.toJsonObject());
                            if (info != null && info.listId != null)
                                memberListIds.add(info.listId);
                        }
                        // Ids set here apply only to rows parsed afterwards; rows already built
                        // keep their flag.
                        listAdapter.selectedIds = memberListIds;
                    }
                    listener.onComplete(null, null);
                } else {
                    // Only a VolleyError with an HTTP 404 response marks lists as unavailable;
                    // every error is still passed to the listener.
                    if (throwable instanceof VolleyError) {
                        if (((VolleyError)throwable).networkResponse != null
                                && ((VolleyError)throwable).networkResponse.statusCode == 404) {
                            ToastUtils.showToast(getContext(), String.format(TextUtil.resourceString(StringResources.lists_error_lists_are_unavailable), Account.getCurrent().getCachedAppClientId()));
                            listsUnavailable = true;
                        }
                    }
                    listener.onComplete(null, throwable);
                }
            }
        });
    }

    public void openCreateList() {
        if (listsUnavailable == true) {
            ToastUtils.showToast(getContext(), String.format(TextUtil.resourceString(StringResources.lists_error_lists_are_unavailable), Account.getCurrent().getCachedAppClientId()));
            return;
        }
        // A new column, made a list column by setListColumn with null arguments, is passed to the
        // create-tab settings screen.
        TimelineColumn column = new TimelineColumn();
        column.setListColumn(null, null, null);
        Intent createListIntent = MACreateTabSettingsActivity.newIntent(getContext(), column);
        startActivity(createListIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyActivity(TextUtil.resourceString(StringResources.lists_add_to_list_title));
    }

	/////////////////////////////////
	// Override Methods
	/////////////////////////////////

	@Override
	protected void onIntentReceived(Intent i) {
        // A missing extra, or a string that is not a JSON container, leaves profileUser unchanged.
        String profileDataString = i.getStringExtra("profileData");
        if (profileDataString != null) {
            JsonValue obj = new JsonValue(profileDataString);
            if (obj != null && obj.isContainer()) {
                profileUser = new com.brarefen.malib.users.Account(obj.toJsonObject());
            }
        }
    }

	@Override
	protected ListItemAdapter createListAdapter() {
        HttpRequest request = ApiClient.listsRequest();
        listAdapter = new ListsAdapter(getContext(), this, request);
        // The adapter gets memberListIds here and again when loadData succeeds, so the ids reach
        // it whichever of the two happens first.
        listAdapter.selectedIds = memberListIds;
        return listAdapter;
    }

    @Override
    public void onStart() {
        setHasOptionsMenu(true);
        super.onStart();
    }
}
