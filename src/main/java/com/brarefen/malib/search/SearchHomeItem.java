/*
 * Wraps a SearchOption as the preloadable image source of a list item and maps that item to
 * MASearchHomeCell for display.
 */
package com.brarefen.malib.search;

import com.brarefen.sslib.SSPreloadableImageCellItem;

public class SearchHomeItem extends SSPreloadableImageCellItem {

    //******************************************************************************************************************
    //region Initialization
    //******************************************************************************************************************

    public SearchHomeItem(SearchOption option) {
        super(option);
    }

    //******************************************************************************************************************
    //endregion
    //******************************************************************************************************************

    @Override
    public Class getCellClass() {
        // Ties this item type to its cell; MASearchHomeCell.update expects the imageSource set in
        // the constructor to be a SearchOption.
        return MASearchHomeCell.class;
    }
}
