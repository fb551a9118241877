/*
 * Wraps one keyword string as a clickable text row, which the list draws with the MAEditTabCell
 * class.
 */
package com.brarefen.malib.settings;

import com.brarefen.sslib.SSTextItem;

public class KeywordCell extends SSTextItem {
    public KeywordCell(String keyword) {
        super();
        this.setText(keyword);
        this.setClickable(true);
    }

    @Override
    public Class getCellClass() {
        return MAEditTabCell.class;
    }
}
