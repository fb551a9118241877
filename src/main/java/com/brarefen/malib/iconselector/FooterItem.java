/*
 * A row item that is neither enabled nor swipeable, drawn by MAIconRowFooterCell; selected starts
 * false.
 */
package com.brarefen.malib.iconselector;

import com.brarefen.sslib.ListItem;

public class FooterItem extends ListItem {

    public boolean selected;

    public FooterItem() {
        setEnabled(false);
        setSwipeable(false);
        selected = false;
    }

    @Override
    public Class getCellClass() {
        return MAIconRowFooterCell.class;
    }
}
