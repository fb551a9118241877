/*
 * Base list cell that pairs a preloadable list cell with a listener able to take user taps, long
 * presses and link taps.
 */
package com.brarefen.malib.base;

import android.content.Context;
import android.net.Uri;

import com.brarefen.malib.users.Account;
import com.brarefen.sslib.CellActionListener;
import com.brarefen.sslib.SSListViewPreloadableCell;

public class MABaseCell  extends SSListViewPreloadableCell {

    public interface MABaseCellListener extends CellActionListener {
        public abstract void onUserClick (MABaseCell cell, Account user);
        public abstract void onUserLongClick (MABaseCell cell, Account user);
        public abstract void onLinkClick(MABaseCell cell, String text, Uri url);
    }

    /**
     * Requiring this listener type means every cell built here has a receiver for those three
     * callbacks.
     */
    public MABaseCell(Context context, MABaseCellListener listener) {
        super(context, listener);
    }

}
