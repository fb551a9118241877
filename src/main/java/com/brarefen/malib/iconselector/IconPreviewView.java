/*
 * Lays out one tinted image view as a circle inset from the top-left corner of this group.
 * onMeasure sizes the image from the width it is given, and onLayout then places it using that
 * measured size. The two methods use the same 16% inset, so the image ends up centred
 * horizontally.
 */
package com.brarefen.malib.iconselector;

import android.content.Context;

import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.RoundedOverlayImageView;

public class IconPreviewView extends android.view.ViewGroup {

    public RoundedOverlayImageView avatarView;

    public IconPreviewView(Context context) {
        super(context);

        avatarView = new RoundedOverlayImageView(context);
        avatarView.setOverlayColor(Appearance.getInstance().tintColor.toInt());
        addView(avatarView);
    }

    public int spacing;
    @Override
    protected void onLayout(boolean changedPort, int left, int top, int right, int bottom) {
        // For a width of 100, this gives an inset of 16, so the image spans 16..84 on both axes.
        int leftPos = (int)((right - left) * 0.16f);
        int topPos = leftPos;

        // Inset avatarView by the margin from the top left corner
        avatarView.layout(leftPos, topPos, leftPos + avatarView.getMeasuredWidth(), topPos + avatarView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each side loses 16% of the width. For a width of 100, the margin is 16, the image is
        // 68x68 and the radius is 34, which gives a full circle.
        final int mxW = MeasureSpec.getMode(widthMeasureSpec);
        final int mxH = MeasureSpec.getMode(heightMeasureSpec);
        int targetWidth = MeasureSpec.getSize(widthMeasureSpec);
        int targetHeight = MeasureSpec.getSize(heightMeasureSpec);

        int margin = (int)(targetWidth * 0.16f);
        int imageSize = (targetWidth - (margin + margin));
        // measure avatar's width and height
        int widthSpec = MeasureSpec.makeMeasureSpec(imageSize, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(imageSize, MeasureSpec.EXACTLY);
        avatarView.measure(widthSpec, heightSpec);
        avatarView.setCornerRadius(imageSize / 2);

        // The group takes the given sizes unchanged, whatever the spec modes are.
        setMeasuredDimension(targetWidth, targetHeight);
    }
}
