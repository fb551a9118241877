/*
 * Draws a horizontal progress bar as a child view whose width is the given fraction of the
 * container's width, filled with the placeholder color at 0.87 alpha. setProgress stores the
 * fraction, hides the whole view once it reaches 1.0 and requests a new layout. onMeasure then
 * sizes the bar, and onLayout pins it to the top-left corner.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SSProgressBar extends ViewGroup {

    private float progress;
    private View bar;

    public SSProgressBar(Context context) {
        this(context, null);
    }

    public SSProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        bar = new View(context);
        ARGBColor col = Appearance.getInstance().placeholderColor;
        bar.setBackgroundColor(ARGBColor.toIntArgb(0.87f, col.red, col.green, col.blue));

        addView(bar);
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Layout the progress bar.
        final int barWidth = bar.getMeasuredWidth();
        final int barHeight = bar.getMeasuredHeight();

        bar.layout(0, 0, barWidth, barHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a width of 300 and progress 0.4 give a 120-pixel bar; the cast truncates any
        // fractional pixel.
        final int w = (int)(width * progress);

        bar.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        setMeasuredDimension(width, height);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // At 1.0 or more the view is GONE and takes no space; any lower value, including 0, makes
        // it visible again.
        setVisibility(progress >= 1.0f ? View.GONE : View.VISIBLE);
        requestLayout();
    }
}
