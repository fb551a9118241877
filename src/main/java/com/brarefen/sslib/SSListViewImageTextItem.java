package com.brarefen.sslib;

import android.graphics.drawable.Drawable;

/**
 * Item drawn by SSListViewImageTextCell. Its icon fields have only getters here, so they keep
 * their defaults: no icon and zero sizes.
 */
public class SSListViewImageTextItem extends SSTextItem {
    private String text;
    private int iconWidth;
    private Drawable icon;
    private int iconHeight;
    private int iconPadding;

    @Override
    public Class getCellClass() {
        return SSListViewImageTextCell.class;
    }

    public String getText2() {
        return text;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public int getIconPadding() {
        return iconPadding;
    }
}
