/*
 * A disabled text item shown with the summary cell instead of the text cell.
 */
package com.brarefen.sslib;

public class SSSummaryItem extends SSTextItem {

    public SSSummaryItem() {
        this.setEnabled(false);
    }

    @Override
    public Class getCellClass() {
        return SSListViewSummaryCell.class;
    }
}
