/*
 * A disabled, non-swipeable list item that holds tab titles, a selected index and padding, shown
 * with the tab cell. Its default padding sets two of the four insets to 8dp.
 */
package com.brarefen.sslib;

import java.util.ArrayList;

public class SSTabItem extends SSListViewCellItem {
    public Insets padding;
    public int selectedIndex;
    public ArrayList<String> titles;

    public SSTabItem() {
        super();
        this.setEnabled(false);
        this.setSwipeable(false);
        this.titles = new ArrayList<String>();
        this.padding = new Insets(AppUtils.dpToPx(8.0f), 0, AppUtils.dpToPx(8.0f), 0);
    }

    @Override
    public Class getCellClass() {
        return SSListViewTabCell.class;
    }
}
