/*
 * A NativeAdLayout for video ads. Setting a spot name picks a NativeAdLoader from the spot's
 * "adNetwork" value. loadAd releases the old ad, loads, binds on success and calls onLoaded on
 * either outcome. frameLayout hosts the video media view, and roundedBackground fills the same
 * bounds. Until a load succeeds the view measures zero height, so it stays collapsed.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdPlacementView extends NativeAdLayout {

    /**
     * Hosts the media view that the video loader's bind adds; that bind also sets its visibility.
     */
    public FrameLayout frameLayout;
    public RoundedRectView roundedBackground;

    /**
     * Chosen by loadSpot; it is null when the spot's network has no video loader, and loadAd then
     * does nothing.
     */
    NativeAdLoader loader;

    public AdPlacementView(Context context) {
        super(context);
        frameLayout = new FrameLayout(context);
        // Keeps focus from reaching the media view placed inside it.
        frameLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        addView(frameLayout);
        // The frame uses the tint adjusted for contrast, while the rounded background below uses
        // the plain tint.
        frameLayout.setBackgroundColor(Appearance.getInstance().tintColor.adjustForContrast().toInt());

        roundedBackground = new RoundedRectView(context);
        roundedBackground.setColor(Appearance.getInstance().tintColor.toInt());
        roundedBackground.setCornerRadius(ViewUtils.dpToPx(6));
        // Added after frameLayout, so under the default drawing order it is drawn above it.
        addView(roundedBackground);
    }

    @Override
    protected void release() {
        super.release();
    }

    /**
     * Only "nend" maps to a video loader; any other value, or none, gives null.
     */
    NativeAdLoader createVideoLoader(String adNetwork, TypedMap adParams) {
        if ("nend".equals(adNetwork)) {
            return new NendVideoAdLoader(adParams);
        }
        return null;
    }

    @Override
    void loadSpot(String spotName) {
        if (spotName == null) return;
        TypedMap adParams = AdSpotView.findAdParams(spotName);
        if (adParams == null) return;

        String adNetwork = adParams.getString("adNetwork");
        loader = createVideoLoader(adNetwork, adParams);
        if (loader == null) {
            SSLog.error(getClass(), "Invalid Ad Network: " + adNetwork);
        }
    }

    @Override
    public void loadAd() {
        if (loader == null) return;

        // Frees the previous video, media view and SDK loader before starting over.
        loader.release();
        // Flags are reset before the request, so isLoadSucceeded stays false and onMeasure keeps
        // the view collapsed while loading.
        loadAttempted = true;
        loadSucceeded = false;
        release();

        loader.load(new NativeAdLoader.LoadCallback() {
            @Override
            public void onLoaded(NativeAdLoader loader, Exception error) {
                if (error == null) {
                    loader.bind(AdPlacementView.this);
                    loadAttempted = true;
                    loadSucceeded = true;
                } else {
                    // A failed load clears the attempt flag as well.
                    loadAttempted = false;
                }
                // Unlike the base class, onLoaded runs after failures too.
                AdPlacementView.this.onLoaded();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super lays out the inherited views first; frameLayout and roundedBackground then both
        // cover the full bounds.
        super.onLayout(changed, l, t, r, b);

        int w = r - l;
        int h = b - t;
        frameLayout.layout(0, 0, w, h);
        roundedBackground.layout(0, 0, w, h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the inherited children; the size it sets is replaced at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Example: a 300px height spec gives 0 while loading and 300 after a success, in any spec
        // mode.
        if (!isLoadSucceeded()) height = 0;

        frameLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );

        roundedBackground.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );

        setMeasuredDimension(width, height);
    }
}
