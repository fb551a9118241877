package com.brarefen.sslib;

import android.graphics.Bitmap;

/**
 * Loads and combines bitmaps for drawables, on top of the ImageUtils helpers (toDrawable and the
 * rest).
 */
public class DrawableLoader extends ImageUtils {
    /**
     * Loads a bitmap resource tinted with the given color; a null color leaves it untinted.
     */
    public static Bitmap loadResourceBitmap(int resId, ARGBColor tintColor) {
        return tintColor != null ? loadTintedBitmap(resId, tintColor) : loadResourceBitmap(resId);
    }

    /**
     * Draws top over bottom at the origin, in a new bitmap the size of bottom.
     */
    public static Bitmap combine(Bitmap bottom, Bitmap top) {
        return overlay(bottom, top);
    }
}
