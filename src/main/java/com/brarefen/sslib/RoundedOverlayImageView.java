/*
 * Stacks a MediaImageView under a RoundedRectView so the overlay is drawn over the image, with
 * both children sized to what the parent offers and placed at this group's origin. Corner radius
 * and overlay colour are passed through to the overlay, while images are set either as a drawable
 * or from a URI string through a Fresco controller.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;

public class RoundedOverlayImageView extends ViewGroup {

    private RoundedRectView overlayView;
    public MediaImageView imageView;

    public RoundedOverlayImageView(Context context) {
        super(context);

        imageView = new MediaImageView(context);
        overlayView = new RoundedRectView(context);
        addView(imageView);
        // Added after the image, so the overlay is drawn on top of it.
        addView(overlayView);
    }

    public int getCornerRadius() {
        return overlayView.getCornerRadius();
    }


    public int getOverlayColor() {
        return overlayView.getColor();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = imageView.getMeasuredWidth();
        int height = imageView.getMeasuredHeight();

        // Both children take the image's measured size, which onMeasure set to this group's own
        // size; the l, t, r and b arguments are not used.
        imageView.layout(0, 0, 0 + width, 0 + height);
        overlayView.layout(0, 0, 0 + width, 0 + height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // Any spec mode is replaced with EXACTLY at the offered size, so an AT_MOST 300 px width
        // measures both children, and this group, at exactly 300 px.
        final int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        final int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        imageView.measure(newWidthMeasureSpec, newHeightMeasureSpec);
        overlayView.measure(newWidthMeasureSpec, newHeightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    public void setCornerRadius(int radius) {
        overlayView.setCornerRadius(radius);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setImageURI(String imageUrlString) {
        try {
            Uri uri = Uri.parse(imageUrlString);

            // Animated images start playing by themselves once they load.
            com.facebook.drawee.interfaces.DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
            this.imageView.setController(controller);
            // The theme's background drawable shows while loading, and its placeholder drawable
            // shows on failure, both center-cropped.
            this.imageView.getHierarchy().setPlaceholderImage(ThemeManager.getInstance().backgroundDrawable, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);
            this.imageView.getHierarchy().setFailureImage(ThemeManager.getInstance().placeholderDrawable, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);

        } catch (Exception e) {
            // The error is logged and not rethrown, so the image view keeps its previous
            // controller.
            SSLog.error(getClass(), "Exception=" + e.getLocalizedMessage());
        }

    }

    public void setOverlayColor(int color) {
        overlayView.setColor(color);
    }
}
