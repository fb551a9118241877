/*
 * Lets the current account choose which of the accounts it follows belong to a list. The adapter
 * lists the account's followings. On each resume, initFollowings clears the selection and pages
 * through the list's current members, adding each id to selectedIds, flagging the matching row and
 * refreshing visible cells. A tap on a row's notify control flips membership at once and sends an
 * add or remove request; if the request fails, the change is undone and the error is shown.
 * onPause sets detached, which stops further paging and makes late page results be ignored.
 */
package com.brarefen.malib.lists;

import android.content.Intent;

import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.base.MABaseActivity;
import com.brarefen.malib.session.Account;
import com.brarefen.malib.users.MAUserCell;
import com.brarefen.malib.users.UserListItem;
import com.brarefen.malib.users.UserRecord;
import com.brarefen.sslib.AdContent;
import com.brarefen.sslib.BackgroundTask;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.RemoteAdContent;
import com.brarefen.sslib.ResultCallback;
import com.brarefen.sslib.SSListViewCell;
import com.brarefen.sslib.SSLog;
import com.brarefen.sslib.TextUtil;
import com.brarefen.sslib.TrackingListView;
import com.brarefen.sslib.UrlBuilder;
import com.brarefen.sslib.ViewUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class MAListUserSelectorFragment extends MABaseActivity implements ListUsersAdapter.UserSelectionListener {

	private interface ErrorCallback {
		void onResult(Throwable error);
	}

	/**
	 * Leaves the intent untouched for a null id, so onIntentReceived then reads null.
	 */
	static public void putListId(Intent intent, String listId) {
		if (listId != null) {
			intent.putExtra("listId", listId);
		}
	}

	private String listId;
	/**
	 * Ids already on the list. It is null until the first resume, and isSelected answers false in
	 * that state.
	 */
	private HashSet<String> selectedIds;
	private RemoteAdContent followingsLoader;
	private RemoteAdContent removeLoader;
	private RemoteAdContent addLoader;

	/**
	 * Set on pause and cleared on resume. It is checked both before a page load starts and when
	 * its result arrives.
	 */
	private boolean detached;

	@Override
	public void onCellTouched(SSListViewCell cell) {
	}

	@Override
	protected void onIntentReceived(Intent intent) {
		listId = intent.getStringExtra("listId");
	}

	@Override
	public void onResume() {
		super.onResume();
		notifyActivity(TextUtil.resourceString(com.brarefen.malib.AppResources.StringResources.list_user_selector_title));
		detached = false;
		initFollowings();
	}

	@Override
	public void onPause() {
		super.onPause();
		detached = true;
	}

	public void loadFollowings(final HttpRequest nextPageRequest) {
		if (detached) {
			return;
		}
		// Each page replaces followingsLoader, and the callback reads the response back through
		// that field.
		followingsLoader = new RemoteAdContent(nextPageRequest);
		followingsLoader.load(BaseApplication.getInstance(), new ResultCallback() {
			@Override
			public void onResult(AdContent content, Object targetObject, Throwable error) {
				if (!detached && error == null) {
					JsonValue accountListInfo = followingsLoader.getResponse();
					if (accountListInfo != null && accountListInfo.isContainer() && accountListInfo.isArray()) {
						for (int i = 0; i < accountListInfo.size(); i++) {
							JsonValue accountInfo = accountListInfo.getItem(i);
							String userId = accountInfo.getString("id");
							if (userId != null) {
								selectedIds.add(userId);
								markFollowed(userId);
							}
						}
						// Redraws visible cells once per page, so rows flagged by markFollowed
						// show as selected.
						refreshCells();
					}
					// Paging continues while the loader returns a next-page address, each page
					// fetched from a background task. It ends when the address is null, a page
					// fails, or the fragment is paused.
					String nextPageUrl = followingsLoader.getBody();
					if (nextPageUrl != null) {
						SSLog.info(MAListUserSelectorFragment.class, String.format("fetch followings: %s", nextPageUrl));
						final HttpRequest request = ApiClient.newRequest(UrlBuilder.toUrl(nextPageUrl));
						BackgroundTask.runInBackground(new Runnable() {
							@Override
							public void run() {
								loadFollowings(request);
							}
						});
					}
				}
			}
		});
	}

	public void initFollowings() {
		// A fresh set on every resume, so members removed elsewhere drop out before the new pages
		// arrive.
		selectedIds = new HashSet<>();
		loadFollowings(ApiClient.listAccountsRequest(listId));
	}

	public void refreshCells() {
		TrackingListView listView = getListView();
		for (int i = 0; i < listView.getChildCount(); i++) {
			SSListViewCell cell = ViewUtils.castIfInstance(SSListViewCell.class, listView.getChildAt(i));
			if (cell == null)
				continue;
			cell.updateItem();
		}
	}

	@Override
	protected ListItemAdapter createListAdapter() {
		// The adapter lists whom the current account follows, not the list's members.
		HttpRequest request = ApiClient.followingRequest(Account.getCurrent().getUsername());
		return new ListUsersAdapter(getContext(), this, request);
	}

	@Override
	public boolean isSelected(String userId) {
		if (selectedIds != null) {
			return selectedIds.contains(userId);
		}
		return false;
	}

	@Override
	public void onNotifyClicked(final MAUserCell cell, final UserRecord record) {
		final UserListItem userItem = ViewUtils.castIfInstance(UserListItem.class, cell.item);
		// A row's loading flag marks it as a list member here. Tapping a member removes it unless
		// a remove is in flight; tapping a non-member adds it unless an add is in flight. A tap
		// that matches neither branch changes nothing but still refreshes the cell.
		if (userItem.loading && (removeLoader == null || !removeLoader.isLoading())) {
			userItem.loading = false;
			selectedIds.remove(record.id);
			// The change is applied before the request is sent. The callback only rolls it back on
			// error, so success needs no further work.
			removeUser(record.id, new ErrorCallback() {
				@Override
				public void onResult(Throwable error) {
					if (error != null) {
						userItem.loading = true;
						selectedIds.add(record.id);
						cell.updateItem();
						showError(error);
					}
				}
			});
		} else if (!userItem.loading && (addLoader == null || !addLoader.isLoading())) {
			userItem.loading = true;
			selectedIds.add(record.id);
			addUser(record.id, new ErrorCallback() {
				@Override
				public void onResult(Throwable error) {
					if (error != null) {
						userItem.loading = false;
						selectedIds.remove(record.id);
						cell.updateItem();
						showError(error);
					}
				}
			});
		}
		cell.updateItem();
	}

	public void removeUser(String userId, final ErrorCallback resultCallback) {
		// While a removal is in flight, this returns without calling resultCallback, so the caller
		// gets no result for that call.
		if (removeLoader != null && removeLoader.isLoading()) {
			return;
		}
		ArrayList<String> userIds = new ArrayList<>();
		userIds.add(userId);
		HttpRequest request = ApiClient.removeAccountsFromListRequest(listId, userIds);
		removeLoader = new RemoteAdContent(request);
		removeLoader.load(BaseApplication.getInstance(), new ResultCallback() {
			@Override
			public void onResult(AdContent adContent, Object targetObject, Throwable error) {
				resultCallback.onResult(error);
			}
		});
	}

	public void addUser(String userId, final ErrorCallback resultCallback) {
		// As with removal, a running add makes this return without ever calling resultCallback.
		if (addLoader != null && addLoader.isLoading()) {
			return;
		}
		ArrayList<String> userIds = new ArrayList<>();
		userIds.add(userId);
		HttpRequest request = ApiClient.addAccountsToListRequest(listId, userIds);
		addLoader = new RemoteAdContent(request);
		addLoader.load(BaseApplication.getInstance(), new ResultCallback() {
			@Override
			public void onResult(AdContent adContent, Object targetObject, Throwable error) {
				resultCallback.onResult(error);
			}
		});
	}

	/**
	 * Flags only the first row whose account id matches. It does nothing before an adapter exists,
	 * so members paged in earlier stay unflagged even though selectedIds holds them.
	 */
	public void markFollowed(String followed_id) {
		if (getAdapter() == null) {
			return;
		}
		for (int i = 0; i < getAdapter().getCount(); i++) {
			UserListItem item = ViewUtils.castIfInstance(UserListItem.class, getAdapter().getItemAt(i));
			if (item == null) {
				continue;
			}
			if (item.account.id != null && item.account.id.equals(followed_id)) {
				item.loading = true;
				break;
			}
		}
	}
}
