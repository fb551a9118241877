/*
 * Button-like view group that centers an icon and a text label in a LinearLayout drawn over a
 * rounded-rectangle background. ButtonStyle picks a filled shape, an outline or no background, and
 * the colors start from ThemeManager's title and footer text colors. refresh rebuilds the text
 * color and background so both show at 35% alpha when disabled, and each setter redraws the part
 * it changes. onMeasure fixes the height while passing the width constraint through.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StyledButton extends ViewGroup {

    public TextView label;
    public ImageView icon;
    public LinearLayout container;
    public int radius;
    public int height;
    public int strokeWidth;
    public int backgroundColor;
    public int iconColor;
    public int textColor;
    public ShapeDrawable shapeDrawable;
    public ButtonStyle style;

    public StyledButton(Context ctx) {
        this(ctx, ViewUtils.dpToPx(40.0f), ViewUtils.dpToPx(20.0f), ButtonStyle.BORDER);
    }

    public StyledButton(Context ctx, ButtonStyle style) {
        this(ctx, ViewUtils.dpToPx(40.0f), ViewUtils.dpToPx(20.0f), style);
    }

    /**
     * The shorter constructors pass a 40 dp height, a 20 dp radius and, unless given, the BORDER
     * style.
     */
    public StyledButton(Context ctx, int height, int radius, ButtonStyle style) {

        super(ctx);

        this.height = height;
        this.radius = radius;
        this.strokeWidth = ViewUtils.dpToPx(1.0f);
        this.style = style;


        this.backgroundColor = ThemeManager.getInstance().titleColor.toInt();
        // Text color is picked from the style only here, and setBackgroundStyle later leaves it as
        // is.
        this.textColor = style == ButtonStyle.FILL ? ThemeManager.getInstance().footerTextColor.toInt() : ThemeManager.getInstance().titleColor.toInt();
        this.iconColor = ThemeManager.getInstance().titleColor.toInt();

        container = new LinearLayout(ctx);
        container.setGravity(Gravity.CENTER);

        // The background can be built now because it needs only container; refresh waits until
        // label exists, since updateTextColor writes to it.
        updateBackground();

        LinearLayout.LayoutParams iconLayout;

        // icon
        icon = new ImageView(ctx);
        icon.setColorFilter(this.iconColor);
        iconLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 20 dp before the icon and after the label give the content its side padding.
        iconLayout.setMargins(ViewUtils.dpToPx(20.0f), ViewUtils.dpToPx(0.0f), ViewUtils.dpToPx(0.0f), ViewUtils.dpToPx(0.0f));
        icon.setLayoutParams(iconLayout);
        container.addView(icon);

        LinearLayout.LayoutParams labelLayout;

        // label
        label = new TextView(ctx);
        label.setTextColor(textColor);
        labelLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelLayout.setMargins(ViewUtils.dpToPx(0.0f), ViewUtils.dpToPx(0.0f), ViewUtils.dpToPx(20.0f), ViewUtils.dpToPx(0.0f));
        label.setLayoutParams(labelLayout);
        container.addView(label);

        addView(container);

        refresh();
    }

    public void refresh() {
        updateTextColor();
        updateBackground();
    }

    public void updateTextColor() {

        // Replaces the stored alpha: disabled text gets .35, which toInt rounds to byte 89, and
        // enabled text is fully opaque whatever textColor's own alpha is.
        int c = new ARGBColor(textColor).withAlpha(isEnabled() ? 1 : .35f).toInt();
        label.setTextColor(c);
    }

    public void updateBackground() {

        // RoundRectShape takes an x and a y radius for each of four corners, so eight equal values
        // round all corners alike.
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape shape = new RoundRectShape(radii, null, null);

        int strokeWidth = this.strokeWidth;

        int color = backgroundColor;
        this.shapeDrawable = new ShapeDrawable(shape);
        color = new ARGBColor(color).withAlpha(isEnabled() ? 1 : .35f).toInt();
        this.shapeDrawable.getPaint().setColor(color);
        this.shapeDrawable.getPaint().setStrokeWidth(strokeWidth);
        if (this.style == ButtonStyle.FILL) {
            this.shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        } else if (this.style == ButtonStyle.BORDER) {
            this.shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        }
        this.shapeDrawable.getPaint().setAntiAlias(true);
        this.shapeDrawable.getPaint().setDither(true);
        this.shapeDrawable.getPaint().setStrokeJoin(Paint.Join.ROUND);
        this.shapeDrawable.getPaint().setStrokeCap(Paint.Cap.ROUND);
        // Rounds the path's corners, using the stroke width as the radius.
        this.shapeDrawable.getPaint().setPathEffect(new CornerPathEffect(strokeWidth));

        Drawable drawablesArray[] = new Drawable[1];
        drawablesArray[0] = shapeDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(drawablesArray);
        // Insetting by half the stroke keeps an outline drawn centered on the shape's edge inside
        // the container; integer division makes the inset 0 for a 1 px stroke.
        layerDrawable.setLayerInset(0, strokeWidth / 2, strokeWidth / 2, strokeWidth / 2, strokeWidth / 2);

        // NONE still builds the drawable but clears the background.
        if (this.style != ButtonStyle.NONE) {
            container.setBackground(layerDrawable);
        } else {
            container.setBackground(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int x = 0, y = 0;
        int width = container.getMeasuredWidth(), height = container.getMeasuredHeight();
        container.layout(x, y, x + width, y + height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int wSpec, hSpec;

        wSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
        // height is the field, forced exactly; the width constraint passes through unchanged, and
        // this view adopts the container's measured size.
        hSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        container.measure(wSpec, hSpec);

        setMeasuredDimension(container.getMeasuredWidth(), container.getMeasuredHeight());
    }

    /**
     * Does not call the View implementation; the color only feeds the shape drawn on the
     * container.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        refresh();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        refresh();
    }

    public void setImageColor(int color) {
        this.iconColor = color;
        // ImageView.setColorFilter with an int tints with SRC_ATOP, replacing the icon's colors
        // while keeping its shape.
        icon.setColorFilter(this.iconColor);
    }

    public void setTextColor(int color) {
        this.textColor = color;
        updateTextColor();
    }

    public void setBackgroundStyle(ButtonStyle style) {
        this.style = style;
        refresh();
    }

    public static enum ButtonStyle {
        FILL,
        BORDER,
        NONE
    }

}
