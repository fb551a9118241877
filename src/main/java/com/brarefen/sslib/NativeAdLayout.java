/*
 * A native ad view made of public image and text views that a loader fills, plus the flow that
 * picks and runs that loader and a fixed-size stacked layout. setSpotName stores the name and
 * looks up the spot's params through AdSpotView, and the "adNetwork" entry selects the loader.
 * loadAd then resets the state flags, calls the release hook and loads. On success it binds the ad
 * into these views and calls the onLoaded hook. Subclasses override release, onLoaded and the
 * loading methods.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import net.nend.android.NendAdNative;

public class NativeAdLayout extends ViewGroup {

    /**
     * Set by loadSpot; it stays null until a spot with a known network is chosen.
     */
    AdLoader adLoader;

    public TextView sponsoredLabel;
    public RoundedOverlayImageView mainImage;
    public RoundedOverlayImageView logoImage;

    public TextView titleView;
    public TextView descriptionView;
    public TextView promotionUrlView;
    public TextView promotionNameView;
    public TextView actionView;

    /**
     * True from the start of a load until that load fails; a success keeps it true.
     */
    boolean loadAttempted;
    /**
     * True only after a load has succeeded and been bound; it is reset at each new load.
     */
    boolean loadSucceeded;
    /**
     * Written only by setSpotName; loadAd returns early while it is null.
     */
    String spotName;

    public NativeAdLayout(Context context) {
        super(context);
        sponsoredLabel = new TextView(context);
        mainImage = new RoundedOverlayImageView(context);
        logoImage = new RoundedOverlayImageView(context);
        titleView = new TextView(context);
        descriptionView = new TextView(context);
        promotionUrlView = new TextView(context);
        promotionNameView = new TextView(context);
        actionView = new TextView(context);

        addView(sponsoredLabel);
        addView(mainImage);
        addView(logoImage);
        addView(titleView);
        addView(descriptionView);
        addView(promotionUrlView);
        addView(promotionNameView);
        addView(actionView);

        mainImage.setOverlayColor(Appearance.getInstance().tintColor.toInt());
        logoImage.setOverlayColor(Appearance.getInstance().tintColor.toInt());
        // The sponsored label shows the Nend library's PR text.
        sponsoredLabel.setText(NendAdNative.AdvertisingExplicitly.PR.getText());
    }

    /**
     * Hook run before each load so subclasses can free the previous ad; it does nothing here.
     */
    protected void release() {

    }

    /**
     * A null name or a spot without params leaves adLoader unchanged, while an unknown network
     * sets it to null.
     */
    void loadSpot(String spotName) {
        if (spotName == null) return;
        TypedMap adParams = AdSpotView.findAdParams(spotName);
        if (adParams == null) return;

        String adNetwork = adParams.getString("adNetwork");
        adLoader = createLoader(adNetwork, adParams);
        if (adLoader == null) {
            SSLog.error(getClass(), "Invalid Ad Network: " + adNetwork);
        }
    }

    /**
     * Only "nend" maps to a loader; any other value, or none, gives null.
     */
    AdLoader createLoader(String adNetwork, TypedMap adParams) {
        if ("nend".equals(adNetwork)) {
            return new NendNativeAdLoader(adParams);
        }
        return null;
    }

    /**
     * Hook called after a successful bind; it does nothing here.
     */
    protected void onLoaded() {

    }

    public void loadAd() {
        // Both a spot name and a loader must be set, so setSpotName has to come first.
        if (spotName == null) return;
        if (adLoader == null) return;

        loadAttempted = true;
        loadSucceeded = false;
        release();

        adLoader.load(new AdLoader.LoadListener() {
            @Override
            public void onLoaded(AdLoader loader, Exception error) {
                if (error == null) {
                    // Binds through the loader passed to the callback, filling the child views
                    // before the flags mark success.
                    loader.bind(NativeAdLayout.this);
                    loadAttempted = true;
                    loadSucceeded = true;
                    NativeAdLayout.this.onLoaded();
                } else loadAttempted = false;
            }
        });
    }

    public boolean isLoadSucceeded() {
        return loadSucceeded;
    }

    public String getSpotName() {
        return spotName;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Stacks the main image, title and description from the top-left corner at their measured
        // sizes. Example: a 100dp image puts the title's top at 100dp, and the description's top
        // at 100dp plus the title height.
        int currentTop = 0;
        int currentleft = 0;
        int w = 0;
        int h = 0;

        // Main image
        w = mainImage.getMeasuredWidth();
        h = mainImage.getMeasuredHeight();
        mainImage.layout(currentleft, currentTop,
                currentleft + w, currentTop + h);
        currentTop += h;

        // Title view
        w = titleView.getMeasuredWidth();
        h = titleView.getMeasuredHeight();
        titleView.layout(currentleft, currentTop,
                currentleft + w, currentTop + h);
        currentTop += h;

        // Description view
        w = descriptionView.getMeasuredWidth();
        h = descriptionView.getMeasuredHeight();
        descriptionView.layout(currentleft, currentTop,
                currentleft + w, currentTop + h);
        currentTop += h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes of the specs are read; their modes are ignored.
        int contentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int contentHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Both images are fixed 100dp squares.
        mainImage.measure(
                MeasureSpec.makeMeasureSpec(ViewUtils.dpToPx(100), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(ViewUtils.dpToPx(100), MeasureSpec.EXACTLY)
        );
        logoImage.measure(
                MeasureSpec.makeMeasureSpec(ViewUtils.dpToPx(100), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(ViewUtils.dpToPx(100), MeasureSpec.EXACTLY)
        );
        // Text views are capped at the full width and take whatever height their text needs.
        sponsoredLabel.measure(
                MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        );
        titleView.measure(
                MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        );
        descriptionView.measure(
                MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        );
        promotionNameView.measure(
                MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        );
        promotionUrlView.measure(
                MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        );
        actionView.measure(
                MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        );

        // Own size is the full width by a fixed 200dp, whatever height was offered.
        setMeasuredDimension(contentWidth, ViewUtils.dpToPx(200));
    }

    public void setSpotName(String name) {
        // Resolves the loader at once, so a later loadAd uses this spot's network.
        spotName = name;
        loadSpot(spotName);
    }
}
