/*
 * A disabled, non-swipeable list item that stands for a blank gap of a given height, shown with
 * the space cell.
 */
package com.brarefen.sslib;

public class SSSpaceItem extends SSTextItem {
    public int height;

    public SSSpaceItem(int height) {
        this.height = height;
        this.setSwipeable(false);
        this.setEnabled(false);
    }

    @Override
    public Class getCellClass() {
        return SSListViewSpaceCell.class;
    }
}
