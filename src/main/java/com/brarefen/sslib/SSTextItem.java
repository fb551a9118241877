/*
 * A list item holding an optional text string, shown with the text cell. Subclasses reuse the text
 * and change only the cell class.
 */
package com.brarefen.sslib;

public class SSTextItem extends SSListViewCellItem {
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public Class getCellClass() {
        return SSListViewTextCell.class;
    }
}
