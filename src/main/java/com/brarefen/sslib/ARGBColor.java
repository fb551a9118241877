/*
 * Holds a color as four float channels, normally 0 to 1, and converts between that form, packed
 * Android color ints, color resources and HSV. Constructors and static factories fill the
 * channels, dividing 0..255 ints by 255, and toInt and the static int helpers round back to bytes.
 * Brightness logic goes through toHsv and fromHsv: lighten shifts the HSV value and rebuilds RGB,
 * and isLight and adjustForContrast build on it to push a color away from mid brightness.
 */
package com.brarefen.sslib;

import android.graphics.Color;

public class ARGBColor {

    /**
     * Channel fields are public and mutable, and the constructors do not clamp them.
     */
    public float alpha = 1;
    public float red = 0;
    public float green = 0;
    public float blue = 0;

    public ARGBColor() {
    }

    public ARGBColor(float alpha, float red, float green, float blue) {
        this.alpha = alpha;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Unpacks a packed color int with Color's byte getters, alpha from the top byte; 0x80FF0000
     * gives alpha 128/255, about 0.502, red 1, and green and blue 0.
     */
    public ARGBColor(int intRgba) {
        this(Color.alpha(intRgba) / 255.0f,
            Color.red(intRgba) / 255.0f,
            Color.green(intRgba) / 255.0f,
            Color.blue(intRgba) / 255.0f
        );
    }

    /**
     * Int overloads take 0..255 channels; with int literals Java picks these over the float ones,
     * so transparent()'s (0, 0, 0, 0) lands here.
     */
    public ARGBColor(int alpha, int red, int green, int blue) {
        this.alpha = alpha / 255.0f;
        this.red = red / 255.0f;
        this.green = green / 255.0f;
        this.blue = blue / 255.0f;
    }

    public ARGBColor(int red, int green, int blue) {
        this.alpha = 1.0f;
        this.red = red / 255.0f;
        this.green = green / 255.0f;
        this.blue = blue / 255.0f;
    }

    public ARGBColor(float red, float green, float blue) {
        this.alpha = 1.0f;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    // constructors
    public static ARGBColor fromRgb(float red, float green, float blue) {
        return new ARGBColor(red, green, blue);
    }

    /**
     * Takes alpha last but passes it first, matching the four-float constructor's alpha-first
     * order.
     */
    public static ARGBColor fromRgba(float red, float green, float blue, float alpha) {
        return new ARGBColor(alpha, red, green, blue);
    }

    public static ARGBColor fromRgbInt(int red, int green, int blue) {
        return new ARGBColor(red, green, blue);
    }

    /**
     * Looks the id up through the application context held by BaseApplication.
     */
    public static int resolveColor(int colorId) {
        return BaseApplication.getInstance().getAppContext().getResources().getColor(colorId);
    }

    // converters
    public static ARGBColor fromColorResource(int colorId) {
        return new ARGBColor(resolveColor(colorId));
    }

    /**
     * Rounds each 0..1 channel to the nearest byte by adding .5 before truncating: 0.5 gives 127.5
     * + .5 = 128. Inputs outside 0..1 are not clamped here, so callers keep them in range.
     */
    public static int toIntRgba(float red, float green, float blue, float alpha) {

        int r = (int)(red * 255.0f + .5f);
        int g = (int)(green * 255.0f + .5f);
        int b = (int)(blue * 255.0f + .5f);
        int a = (int)(alpha * 255.0f + .5f);

        return Color.argb(a, r, g, b);
    }

    public static int rgbToInt(int red, int green, int blue) {
        return Color.rgb(red, green, blue);
    }

    public static ARGBColor fromArgb(float alpha, float red, float green, float blue) {
        return new ARGBColor(alpha, red, green, blue);
    }

    public static ARGBColor transparent() {
        return new ARGBColor(0, 0, 0, 0);
    }

    /**
     * Same rounding as toIntRgba; only the parameter order differs.
     */
    public static int toIntArgb(float alpha, float red, float green, float blue) {

        int a = (int)(alpha * 255.0f + .5f);
        int r = (int)(red * 255.0f + .5f);
        int g = (int)(green * 255.0f + .5f);
        int b = (int)(blue * 255.0f + .5f);

        return Color.argb(a, r, g, b);
    }

    public int toInt() {
        return toIntArgb(this.alpha, this.red, this.green, this.blue);
    }


    /**
     * Returns a copy and leaves this color unchanged.
     */
    public ARGBColor withAlpha(float newAlpha) {
        return new ARGBColor(newAlpha, this.red, this.green, this.blue);
    }

    /**
     * Truncates instead of rounding, so alpha 0.5 gives 127 where toInt stores 128.
     */
    public int getAlphaByte() {
        return (int)(this.alpha * 255);
    }

    /**
     * On a tie between a and b the else branch compares b with c. Example: (0.2, 0.8, 0.5) fails a
     * > b, then b > c holds, giving 0.8.
     */
    public static float max3(float a, float b, float c) {
        if (a > b) {
            if (a > c) {
                return a;
            }
        } else {
            if (b > c) {
                return b;
            }
        }
        return c;
    }

    public static float min3(float a, float b, float c) {
        if (a < b) {
            if (a < c) {
                return a;
            }
        } else {
            if (b < c) {
                return b;
            }
        }
        return c;
    }

    protected static class HsvValues {

        public HsvValues() {
        }

        public float hue = 0.0f;
        public float saturation = 0;
        public float value = 0;
    }

    /**
     * Value is the largest channel, saturation is (max − min) / max, and hue comes from which
     * channel is largest, scaled to degrees 0..360. Black (max 0) returns saturation 0 and hue −1.
     * Example: (1, 0, 0.5) has red as max and delta 1, so hue is (0 − 0.5) · 60 = −30, wrapped to
     * 330.
     */
    static HsvValues toHsv(float red, float green, float blue) {

        HsvValues hsv = new HsvValues();
        float min = min3(red, green, blue);
        float max = max3(red, green, blue);

        hsv.value = max;

        float delta = max - min;

        if (max != 0) {
            hsv.saturation = delta / max;
        } else {
            hsv.saturation = 0;
            hsv.hue = -1;
            return hsv;
        }

        /* Chromatic case: Saturation is not 0, so determine Hue */
        if (red == max) {
            hsv.hue = (green - blue) / delta;
        } else if (green == max) {
            hsv.hue = 2 + (blue - red) / delta;
        } else {
            hsv.hue = 4 + (red - green) / delta;
        }
        hsv.hue *= 60;
        if( hsv.hue < 0 ) {
            hsv.hue += 360;
        }

        return hsv;
    }

    /**
     * Inverse of toHsv: hue / 60 picks one of six sections and fraction places the color within
     * it, while p, q and t are the low, falling and rising channel levels. Zero saturation returns
     * gray (value, value, value) without reading hue, which covers toHsv's hue of −1. Example: hue
     * 330, saturation 1, value 1 gives section 5, fraction 0.5, p 0 and q 0.5, so the default
     * branch returns (1, 0, 0.5). Every branch uses a three-float constructor, so results have
     * alpha 1.
     */
    static ARGBColor fromHsv(float hue, float saturation, float value) {

        int section;
        float fraction, p, q, t;

        if (saturation == 0) {
            return new ARGBColor(value, value, value);
        }

        hue /= 60;
        section = (int)Math.floor(hue);
        fraction = hue - section;

        p = value * (1.0f - saturation);
        q = value * (1.0f - (saturation * fraction));
        t = value * (1.0f - (saturation * (1.0f - fraction)));

        switch(section) {
            case 0:
                return new ARGBColor(value, t, p);
            case 1:
                return new ARGBColor(q, value, p);
            case 2:
                return new ARGBColor(p, value, t);
            case 3:
                return new ARGBColor(p, q, value);
            case 4:
                return new ARGBColor(t, p, value);
            default:
                return new ARGBColor(value, p, q);
        }
    }

    /**
     * Adds percent to the HSV value, clamps it to 0..1, and rebuilds RGB with hue and saturation
     * carried over; alpha comes back as 1 because fromHsv sets it. A negative percent darkens.
     */
    public ARGBColor lighten(float percent) {

        HsvValues hsv = toHsv(this.red, this.green, this.blue);

        hsv.value += percent;
        hsv.value = Math.min(1.0f, hsv.value);
        hsv.value = Math.max(0.0f, hsv.value);
        return fromHsv(hsv.hue, hsv.saturation, hsv.value);
    }

    public float getBrightness() {

        HsvValues val = ARGBColor.toHsv(this.red, this.green, this.blue);
        return val.value;
    }

    /**
     * Light means the brightest channel is above 0.5.
     */
    public boolean isLight() {

        return getBrightness() > .5f;
    }

    /**
     * Moves the color 0.1 in value away from the middle: brightness 0.6 drops to 0.5, and 0.3
     * rises to 0.4.
     */
    public ARGBColor adjustForContrast() {

        ARGBColor adjustedColor = null;
        if (isLight()) {
            adjustedColor = lighten(-.1f);
        } else {
            adjustedColor = lighten(.1f);
        }

        return adjustedColor;
    }
}
