/*
 * Loads a page of users from the request given at construction, reads its items array, and turns
 * each entry into a UserListItem tagged with listType. After a page is parsed, fetchPage requests
 * relationships for all ids on the page in one call. It attaches each returned entry to the items
 * whose account id matches, then hands the same item list to the callback.
 */
package com.brarefen.malib.users;

import android.content.Context;

import com.brarefen.malib.api.ApiClient;
import com.brarefen.sslib.AdContent;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.CachedListLoader;
import com.brarefen.sslib.FeedParser;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.RemoteAdContent;
import com.brarefen.sslib.ResultCallback;
import com.brarefen.sslib.SSListViewCellItem;
import com.brarefen.sslib.SSLog;
import com.brarefen.sslib.TypedMap;

import java.util.ArrayList;

public class UsersDataSource extends FeedParser
{
    /**
     * Read at parse time, so it has to be set before loading; MAUsersFragment sets it right after
     * construction.
     */
    public UserListItem.UserListType listType;
    /**
     * Kept as a field so the callback can read the response of the request it started.
     */
    private RemoteAdContent fetchTask;

    public UsersDataSource (Context context, MAUserProfileCell.UserProfileCellListener listener, HttpRequest request)
    {
        super(context, listener, request);
    }

    @Override
    public SSListViewCellItem parseItem (Object object)
    {
        try
        {
            if (object instanceof JsonValue)
            {
                JsonValue item = (JsonValue)object;
                UserRecord account = new UserRecord(item.toJsonObject (), null);
                return new UserListItem(account, listType);
            }
        } catch (Exception ex)
        {
            SSLog.error(getClass (), ex.getLocalizedMessage ());
        }

        return null;
    }

    @Override
    public String getRootKey() {
        return "items";
    }

    /**
     * Items that are not UserListItems, or that have no id, are left out of the request; with no
     * ids the callback runs at once with no error.
     */
    @Override
    protected void fetchPage(final ArrayList<SSListViewCellItem> items, final CachedListLoader.ResultCallback callback)
    {
        ArrayList<String> ids = new ArrayList<>();
        for(SSListViewCellItem listItem : items) {
            if(listItem instanceof UserListItem) {
                String accountId = ((UserListItem)listItem).account.id;
                if (accountId != null) ids.add(accountId);
            }
        }

        if (ids.size() > 0)
        {
            fetchTask = new RemoteAdContent(ApiClient.relationshipsRequest(ids));
            fetchTask.load(BaseApplication.getInstance(), new com.brarefen.sslib.ResultCallback()
            {
                @Override
                public void onResult (AdContent adContent, Object response, Throwable error)
                {
                    if (error == null)
                    {
                        JsonValue json = fetchTask.getResponse();
                        if (json != null && json.isContainer() && json.isArray())
                        {
                            for (int i = 0; i < json.size(); i++)
                            {
                                TypedMap entity = json.getItem(i).toJsonObject();
                                String accountId = entity.getStringOrNull("id");

                                for (SSListViewCellItem tableCellItem : items)
                                {
                                    if (tableCellItem instanceof UserListItem)
                                    {
                                        UserListItem userListItem = (UserListItem)tableCellItem;
                                        // Every item is scanned for every response entry; items
                                        // sharing an id each get their own Relationship built from
                                        // the same entry.
                                        if (userListItem.account.id != null && userListItem.account.id.equals(accountId))
                                            userListItem.account.relationship = new Relationship(entity);
                                    }
                                }
                            }
                        }
                    }

                    // On error the items pass through unchanged, so the page still shows, just
                    // without relationships.
                    callback.onResult(items, error);
                }
            });
        } else callback.onResult(items, null);
    }
}
