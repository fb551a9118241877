/*
 * Describes a section header row drawn by SSListViewSectionCell, created disabled and not
 * swipeable.
 */
package com.brarefen.sslib;

public class SSListViewSectionItem extends SSTextItem {

    public SSListViewSectionItem() {
        setSwipeable(false);
        setEnabled(false);
    }

    @Override
    public Class getCellClass() {
        return SSListViewSectionCell.class;
    }

}
