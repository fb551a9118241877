/*
 * Container for one bordered StyledButton used as a label, with icon and text padding and the
 * theme title color applied in the constructor. onMeasure first sizes the button freely, then
 * narrows it to the width minus the left and right insets if it is too wide. The container takes
 * the full given width, and its height is the button's height plus the top and bottom insets.
 * onLayout centers the button horizontally across the full width and places it at the top inset.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class PaddedLabelContainer extends ViewGroup {
    public StyledButton label;
    private static Insets insets = new Insets(ViewUtils.dpToPx(15), ViewUtils.dpToPx(10), ViewUtils.dpToPx(5), ViewUtils.dpToPx(10));

    public PaddedLabelContainer(Context context) {
        super(context);

        label = new StyledButton(context, StyledButton.ButtonStyle.BORDER);
        label.icon.setPadding(ViewUtils.dpToPx(5),0,0,0);
        label.label.setPadding(ViewUtils.dpToPx(10),0,ViewUtils.dpToPx(5),0);
        label.setTextColor(ThemeManager.getInstance().titleColor.toInt());
        addView(label);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centering uses the full width rather than the insets: a 300 px container with a 200 px
        // button puts it at x = 50.
        int squareWidth = label.getMeasuredWidth();
        int squareHeight = label.getMeasuredHeight();

        int availableWidth = r - l - squareWidth;

        int x = availableWidth/2;

        label.layout(x, insets.top, x + squareWidth, insets.top + squareHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int availableWidth = width - (insets.right + insets.left);

        // The first pass is unconstrained, with the sizes only as hints, to get the button's
        // natural size.
        int labelWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED);
        int labelHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);

        label.measure(labelWidthSpec, labelHeightSpec);

        // Measured again only when too wide: at 300 px with 20 px of left and right insets, a
        // natural 320 px button is fixed at 280 px and keeps its first height.
        if (label.getMeasuredWidth() > availableWidth) {
            labelWidthSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY);
            labelHeightSpec = MeasureSpec.makeMeasureSpec(label.getMeasuredHeight(), MeasureSpec.EXACTLY);
            label.measure(labelWidthSpec, labelHeightSpec);
        }

        // The height comes from the button whatever the height spec says, while the width is taken
        // straight from the spec size.
        setMeasuredDimension(width, label.getMeasuredHeight() + insets.top + insets.bottom);
    }
}
