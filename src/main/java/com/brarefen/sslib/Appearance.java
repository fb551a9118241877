/*
 * Process-wide holder of look-and-feel settings: colors, a font name, drawables, and integer
 * settings kept in a ParamMap. getInstance lazily creates a default instance, and setInstance lets
 * an app replace it, including with a subclass.
 */
package com.brarefen.sslib;

import android.graphics.drawable.Drawable;

/**
 * アプリ全体で共通的に利用する見た目の設定
 *
 * アプリによって変更が必要になるかも知れない設定を集約したものです。
 */
public class Appearance {
    public static Appearance getInstance() {
        if (instance == null) {
            instance = new Appearance();
        }
        return instance;
    }
    /**
     * Passing null makes the next getInstance build a fresh default.
     */
    public static void setInstance(Appearance value) {
        instance = value;
    }

    /**
     * Backs getInt and setInt; getInt reads through getIntOrZero.
     */
    public ParamMap store;
    public ARGBColor primaryColor;
    public ARGBColor backgroundColor;
    public ARGBColor accentColor;

    public ARGBColor headerColor;
    public ARGBColor cellBackgroundColor;
    public ARGBColor cellTitleColor;
    public ARGBColor cellSubtitleColor;
    public ARGBColor cellBorderColor;

    public ARGBColor buttonColor;
    public ARGBColor buttonTextColor;

    public String fontName;
    public ARGBColor linkColor;
    public ARGBColor darkTextColor;
    public ARGBColor lightTextColor;
    public ARGBColor errorColor;
    public Drawable placeholderDrawable;
    public ARGBColor placeholderColor;
    public ARGBColor headerTextColor;
    public ARGBColor footerTextColor;
    public ARGBColor disabledColor;
    public ARGBColor selectedColor;
    public ARGBColor highlightColor;
    public ARGBColor titleColor;
    public ARGBColor subtitleColor;
    public ARGBColor dividerColor;
    public ARGBColor tintColor;
    public ARGBColor shadowColor;

    public Drawable backgroundDrawable;

    // Tints of the three layers of the play button drawn over videos: background, symbol, label
    public ARGBColor playButtonBackgroundColor;
    public ARGBColor playButtonForegroundColor;
    public ARGBColor playButtonTextColor;

    // セルの最大幅の設定キー
    public static String MAX_CELL_WIDTH_KEY = "SSAppearanceKeyMaxCellWidth";

    public Appearance() {
        store = new ParamMap();
        primaryColor = new ARGBColor(79, 97, 158);
        backgroundColor = new ARGBColor(240, 240, 240);
        accentColor = new ARGBColor(114, 140, 228);

        // These share the primary and background color objects, so reassigning primaryColor or
        // backgroundColor afterwards does not change them.
        headerColor = primaryColor;
        cellBackgroundColor = backgroundColor;

        // Fields not set here, such as linkColor, errorColor and the drawables, stay null until an
        // app sets them.
        fontName = "Helvetica";
        darkTextColor = ARGBColor.fromRgb(0.2f, 0.2f, 0.2f);
        lightTextColor = ARGBColor.fromRgb(0.94f, 0.94f, 0.94f);
        playButtonBackgroundColor = ARGBColor.fromArgb(0.5f, 0.0f, 0.0f, 0.0f);
        playButtonForegroundColor = ARGBColor.fromRgb(1.0f, 1.0f, 1.0f);
        playButtonTextColor = ARGBColor.fromRgb(1.0f, 1.0f, 1.0f);

        // Stored in pixels, converted once with ViewUtils.dpToPx when the instance is built.
        setInt(MAX_CELL_WIDTH_KEY, ViewUtils.dpToPx(600));
    }

    private static Appearance instance = null;

    public int getInt(String key) {
        return store.getIntOrZero(key);
    }
    public void setInt(String key, int value) {
        store.putInt(key, value);
    }
}
