package com.brarefen.sslib;

import android.graphics.drawable.Drawable;

/**
 * Item drawn by SSListViewImageTextCell. Its image fields have only getters here, so they keep
 * their defaults: no image and zero resource ids.
 */
public class SSListViewImageTextItem extends SSTextItem {
    private String imageUrl;
    private int imageResId;
    private Drawable icon;
    private int loadingImageResId;
    private int failImageResId;

    @Override
    public Class getCellClass() {
        return SSListViewImageTextCell.class;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageResId() {
        return imageResId;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getLoadingImageResId() {
        return loadingImageResId;
    }

    public int getFailImageResId() {
        return failImageResId;
    }
}
