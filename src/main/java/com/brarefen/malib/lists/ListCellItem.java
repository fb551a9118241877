/*
 * Wraps a ListInfo for a row drawn by MAListCell, is never swipeable, and carries a selected flag
 * set when the lists feed is parsed.
 */
package com.brarefen.malib.lists;

import com.brarefen.sslib.SSPreloadableImageCellItem;

public class ListCellItem extends SSPreloadableImageCellItem {

    public ListInfo listInfo;
    public boolean selected;

    public ListCellItem(ListInfo listInfo) {
        super(listInfo);
        this.listInfo = listInfo;
        setSwipeable(false);
    }

    @Override
    public Class getCellClass() {
        return MAListCell.class;
    }
}
