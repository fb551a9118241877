/*
 * Feeds a list with a single profile cell. When account is set beforehand, loadWithResultListener
 * fills the list from it without a request. Otherwise the parent's request runs, and each JSON
 * item is parsed into an Account wrapped in a UserCellModel.
 */
package com.brarefen.malib.users;

import android.content.Context;

import com.brarefen.sslib.FeedParser;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.SSListViewCellItem;
import com.brarefen.sslib.SSLog;

import java.util.ArrayList;

public class SingleUserDataSource extends FeedParser
{
    /**
     * Set this before loading to skip the network; it is checked on every load.
     */
    public Account account;

    public SingleUserDataSource(Context context, MAUserProfileCell.UserProfileCellListener listener, HttpRequest request)
    {
        super(context, listener, request);
    }

    /**
     * Non-JSON objects and parse exceptions yield null, and exceptions are logged with their
     * message.
     */
    @Override
    public SSListViewCellItem parseItem (Object object)
    {
        try
        {
            if (object instanceof JsonValue)
            {
                JsonValue item = (JsonValue)object;
                Account account = new Account(item.toJsonObject (), null);
                return new UserCellModel(account);
            }
        } catch (Exception ex)
        {
            SSLog.error(getClass (), ex.getLocalizedMessage ());
        }

        return null;
    }

    @Override
    public String getRootKey() {
        // Null root key, unlike the "items" key of UsersDataSource.
        return null;
    }

    @Override
    public boolean loadWithResultListener (ListItemAdapter.LoadResultListener resultListener)
    {
        if (account != null)
        {
            ArrayList<SSListViewCellItem> items = new ArrayList<>();
            items.add(new UserCellModel(account));

            // Follows a normal load's sequence: start, clear, add and notify, then finish with a
            // null error so the listener sees success.
            startLoad();
            clear();
            addAll(items);
            notifyLoaded();

            finishWithError(null, resultListener);
            return true;
        }

        return super.loadWithResultListener(resultListener);
    }
}
