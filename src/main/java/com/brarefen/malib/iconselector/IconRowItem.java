/*
 * A row item that is neither enabled nor swipeable, drawn by MAIconRowCell. It keeps its
 * IconNameList as effectList so that icon URLs can be appended after the row is created.
 */
package com.brarefen.malib.iconselector;

import com.brarefen.sslib.SSPreloadableImageCellItem;

public class IconRowItem extends SSPreloadableImageCellItem {

    @Override
    public Class getCellClass() {
        return MAIconRowCell.class;
    }

    public IconNameList effectList;

    public IconRowItem(IconNameList list) {
        super(list);
        effectList = list;
        setEnabled(false);
        setSwipeable(false);
    }
}
