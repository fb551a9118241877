/*
 * Extends the shared Appearance with two color themes and a few message-layout sizes, and installs
 * itself as the global Appearance instance. getCurrent builds it once from whatever Appearance is
 * current at that moment: it applies the default theme over a copy of that appearance's store and
 * then replaces the global instance. Each apply method copies the source store first and then
 * overwrites colors, drawables and integer settings.
 */
package com.brarefen.malib.session;

import com.brarefen.sslib.ARGBColor;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.ImageUtils;

public class AppearanceSettings extends Appearance {
    public static String USER_ICON_SIZE_KEY = "MAAppearanceUserIconSize";
    public static String MESSAGE_FONT_SIZE_KEY = "MAAppearanceMessageFontSize";
    public static String DISPLAY_NAME_FONT_SIZE_KEY = "MAAppearanceDisplayNameFontSize";
    public static String USERID_FONT_SIZE_KEY = "MAAppearanceUseridFontSize";
    public static String DATE_FONT_SIZE_KEY = "MAAppearanceDateFontSize";
    public static String MESSAGE_LINE_SPACE_KEY = "MAAppearanceMessageLineSpace";

    private static AppearanceSettings instance;
    /**
     * After the first call this returns whatever Appearance.getInstance holds, cast to this class,
     * so it depends on nothing else having replaced the global instance.
     */
    public static AppearanceSettings getCurrent() {
        if (instance == null) {
            AppearanceSettings.instance = new AppearanceSettings();
            AppearanceSettings.instance.applyDefaultTheme(Appearance.getInstance());
            Appearance.setInstance(AppearanceSettings.instance);
        }
        return (AppearanceSettings)Appearance.getInstance();
    }


    public void applyDefaultTheme(Appearance source) {
        fontName = "HiraKakuProN-W3";
        // Runs before the assignments and setInt calls below, so those take precedence over
        // anything copied in from the source's store.
        store.copyFrom(source.store);

        // overrides for the source theme
        placeholderColor = ARGBColor.fromRgbInt(17, 201, 207);
        cellTitleColor = ARGBColor.fromRgbInt(17, 201, 207);
        cellSubtitleColor = ARGBColor.fromRgbInt(12, 141, 145);
        cellBorderColor = ARGBColor.fromRgbInt(203, 237, 245);
        buttonColor = ARGBColor.fromRgbInt(214, 236, 244);
        buttonTextColor = ARGBColor.fromRgb(0.2f, 0.2f, 0.2f);
        headerTextColor = ARGBColor.fromRgb(0.6f, 0.6f, 0.6f);
        footerTextColor = ARGBColor.fromRgb(1.0f, 1.0f, 1.0f);
        shadowColor = ARGBColor.fromRgb(0.98f, 0.98f, 0.98f);
        tintColor = ARGBColor.fromRgb(0.95f, 0.95f, 0.95f);
        selectedColor = ARGBColor.fromRgbInt(255, 49, 48);
        disabledColor = ARGBColor.fromRgbInt(17, 115, 207);

        // infer colors
        titleColor = cellTitleColor;
        // These inferred colors are read from cellTitleColor, so they must stay after its
        // assignment; title, subtitle, divider and highlight all share that one color in this
        // theme.
        subtitleColor = cellTitleColor;
        dividerColor = cellTitleColor;
        highlightColor = cellTitleColor;
        linkColor = ARGBColor.fromRgb(0.94f, 0.94f, 0.94f);

        primaryColor = ARGBColor.fromRgba(0f, 0f, 1.0f, 1.0f);
        backgroundColor = ARGBColor.fromRgbInt(250, 250, 250);
        accentColor = ARGBColor.fromRgbInt(114, 140, 228);
        cellBackgroundColor = backgroundColor;
        headerColor = primaryColor;
        errorColor = ARGBColor.fromRgbInt(255, 64, 129);

        // Both drawables are built the same way, as 1x1 solid bitmaps filled with tintColor after
        // adjustForContrast.
        backgroundDrawable = ImageUtils.toDrawable(ImageUtils.createSolidBitmap(1, 1, tintColor.adjustForContrast()));
        placeholderDrawable = ImageUtils.toDrawable(ImageUtils.createSolidBitmap(1, 1, tintColor.adjustForContrast()));

        // initialize private settings
        setInt(MESSAGE_FONT_SIZE_KEY, 16);
        // Message, display-name and user-id text use 16, dates use 12 and line spacing is 4. The
        // icon size is 50 dp converted to pixels for the current display, so its stored value
        // differs with device density.
        setInt(DISPLAY_NAME_FONT_SIZE_KEY, 16);
        setInt(USERID_FONT_SIZE_KEY, 16);
        setInt(DATE_FONT_SIZE_KEY, 12);
        setInt(MESSAGE_LINE_SPACE_KEY, 4);
        setInt(USER_ICON_SIZE_KEY, AppUtils.dpToPx(50.0f));
    }

    /**
     * Follows the same order of steps as applyDefaultTheme with another palette; several colors
     * here are derived from others rather than given directly.
     */
    public void applyDarkTheme(Appearance source) {
        fontName = "HiraKakuProN-W3";
        store.copyFrom(source.store);

        // overrides for the source theme
        placeholderColor = ARGBColor.fromRgbInt(43, 144, 217);
        cellTitleColor = ARGBColor.fromRgbInt(68, 75, 93);
        // A negative lighten amount of 0.1 derives the subtitle color from the title color;
        // shadowColor and linkColor are chained the same way, so the link color is two steps away
        // from the title color.
        cellSubtitleColor = cellTitleColor.lighten(-0.1f);
        cellBorderColor = ARGBColor.fromRgbInt(203, 237, 245);
        buttonColor = ARGBColor.fromRgbInt(217, 225, 232).lighten(-0.05f);
        buttonTextColor = ARGBColor.fromRgbInt(217, 225, 232);
        headerTextColor = ARGBColor.fromRgbInt(96, 105, 132);
        footerTextColor = buttonTextColor;
        shadowColor = cellTitleColor.lighten(-0.1f);
        tintColor = ARGBColor.fromRgbInt(40, 44, 55);
        selectedColor = ARGBColor.fromRgbInt(255, 49, 48);
        disabledColor = placeholderColor;

        // infer colors
        titleColor = buttonTextColor;
        subtitleColor = buttonTextColor;
        dividerColor = headerTextColor;
        highlightColor = headerTextColor;
        linkColor = shadowColor.lighten(-0.1f);

        primaryColor = ARGBColor.fromRgba(0f, 0f, 1.0f, 1.0f);
        // footerTextColor is itself buttonTextColor, so background, footer text, button text,
        // title and subtitle all hold the same color, and cell backgrounds follow it too.
        backgroundColor = footerTextColor;
        accentColor = ARGBColor.fromRgbInt(114, 140, 228);
        cellBackgroundColor = backgroundColor;
        headerColor = primaryColor;
        // Errors and disabled items both share placeholderColor in this theme.
        errorColor = placeholderColor;

        backgroundDrawable = ImageUtils.toDrawable(ImageUtils.createSolidBitmap(1, 1, tintColor.adjustForContrast()));
        placeholderDrawable = ImageUtils.toDrawable(ImageUtils.createSolidBitmap(1, 1, tintColor.adjustForContrast()));

        // initialize private settings
        setInt(MESSAGE_FONT_SIZE_KEY, 16);
        setInt(DISPLAY_NAME_FONT_SIZE_KEY, 16);
        setInt(USERID_FONT_SIZE_KEY, 16);
        setInt(DATE_FONT_SIZE_KEY, 12);
        setInt(MESSAGE_LINE_SPACE_KEY, 4);
        setInt(USER_ICON_SIZE_KEY, AppUtils.dpToPx(50.0f));
    }

}
