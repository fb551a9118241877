/*
 * Turns each raw JSON value of a user feed into a UserListItem of list type. For each account it
 * asks the UserSelectionListener whether the account is selected. Input that is not a JsonValue
 * gives null, and so does a parse that throws, after its message is logged.
 */
package com.brarefen.malib.lists;

import android.content.Context;

import com.brarefen.malib.users.MAUserProfileCell;
import com.brarefen.malib.users.UserRecord;
import com.brarefen.malib.users.UsersDataSource;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.SSListViewCellItem;
import com.brarefen.sslib.SSLog;

public class ListUsersAdapter extends UsersDataSource {
    public interface UserSelectionListener extends MAUserProfileCell.UserProfileCellListener {
        /**
         * Answers whether the account with this id counts as selected; parseItem keeps the answer
         * in the new item's loading flag.
         */
        public boolean isSelected(String accountId);
    }

    public ListUsersAdapter(Context context,
                            UserSelectionListener cellEventListener, HttpRequest request) {
        super(context, cellEventListener, request);
    }

    @Override
    public SSListViewCellItem parseItem(Object oItem)
    {
        try {
            // parse values from rawValue
            if (oItem instanceof JsonValue) {
                JsonValue rawValue = (JsonValue) oItem;
                UserRecord record = new UserRecord(rawValue.toJsonObject(), null);
                com.brarefen.malib.users.UserListItem item = new com.brarefen.malib.users.UserListItem(record, com.brarefen.malib.users.UserListItem.UserListType.TypeList);
                // The listener sets the initial loading flag, which MAListUserSelectorFragment
                // treats as list membership.
                item.loading = ((UserSelectionListener)this.listener).isSelected(record.id);
                return item;
            }
        } catch (Exception e) {
            // Parse failures are only logged, so a bad entry gives a null item instead of an
            // exception.
            SSLog.error(getClass(), e.getLocalizedMessage());
        }

        return null;
    }
}
