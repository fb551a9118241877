/*
 * A list item model for button cells: it keeps a fixed button type and a mutable margin that
 * starts at zero on all sides, and names SSListViewButtonCell as the cell class that renders it.
 */
package com.brarefen.sslib;

public class ButtonCellModel extends SSListViewImageTextItem {
    public enum ButtonType {
        BUTTON_TYPE_BASIC,
        BUTTON_TYPE_BASIC_CENTER,
        BUTTON_TYPE_ADD,
        BUTTON_TYPE_DELETE,
    }

    private ButtonType buttonType;
    public Insets margin;

    public ButtonCellModel(ButtonType buttonType) {
        super();

        this.buttonType = buttonType;
        margin = new Insets(0, 0, 0, 0);
    }

    @Override
    public Class getCellClass() {
        return SSListViewButtonCell.class;
    }

    public ButtonType getButtonType() {
        return buttonType;
    }
}
