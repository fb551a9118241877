/*
 * Wraps an Account as a non-swipeable list item whose cell is an MAUserProfileCell; the account is
 * also passed to the preloading superclass.
 */
package com.brarefen.malib.users;

import android.content.Context;

import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.SSListViewCell;
import com.brarefen.sslib.SSPreloadableImageCellItem;

public class UserCellModel extends SSPreloadableImageCellItem
{
    public Account account;

    public UserCellModel(Account account)
    {
        super(account);
        configure();
        this.account = account;
    }

    private void configure() {
        setSwipeable(false);
    }

    /**
     * The cast requires the list's listener to be a UserProfileCellListener.
     */
    public MAUserProfileCell createView (Context context, CellEventListener listener)
    {
        return new MAUserProfileCell(context,  (MAUserProfileCell.UserProfileCellListener)listener);
    }

    @Override
    public Class getCellClass ()
    {
        return MAUserProfileCell.class;
    }

    @Override
    public SSListViewCell createCell (Context context, CellEventListener listener)
    {
        return createView(context, listener);
    }
}
