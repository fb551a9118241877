/*
 * List item for one UserRecord in a users list, tagged with the kind of list it came from and
 * shown by MAUserCell; it starts disabled and non-swipeable.
 */
package com.brarefen.malib.users;

import com.brarefen.sslib.SSPreloadableImageCellItem;

public class UserListItem extends SSPreloadableImageCellItem
{
    public UserRecord account;
    public boolean loading;
    public UserListType listType;

    /**
     * MAUsersFragment maps its seven type strings to the first seven values; TypeList has no
     * string there.
     */
    public enum UserListType
    {
        TypeFollows,
        TypeFollowers,
        TypeBlocks,
        TypeMutes,
        TypeFavourites,
        TypeReblogs,
        TypeFollowRequests,
        TypeList
    }

    public UserListItem(UserRecord account, UserListType listType)
    {
        super (account);
        this.account = account;
        this.listType = listType;
        setEnabled (false);
        setSwipeable (false);
    }

    @Override
    public Class getCellClass() {
        return MAUserCell.class;
    }
}
