/*
 * List cell that holds one ad view, capped at the configured maximum cell width and centred
 * horizontally. measureContent measures the ad view and uses its height as the cell height, and
 * layoutContent centres it. update gives the ad view the model's title as its spot name and then
 * starts the ad load.
 */
package com.brarefen.malib.posts;

import android.content.Context;

import com.brarefen.malib.base.MABaseCell;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.Point;

public class MAPostAdCell extends MABaseCell {

    public PostCellView postAdView;

    public MAPostAdCell(Context context, CellEventListener listener) {
        // The cast requires the listener to implement MABaseCellListener. Any other listener
        // throws ClassCastException here.
        super(context, (MABaseCellListener) listener);

        postAdView = new PostCellView(getContext());
        getContentView().addView(postAdView);
    }

    @Override
    protected Point measureContent(int width, int height) {

        int widthMode = MeasureSpec.getMode(width);
        int heightMode = MeasureSpec.getMode(height);

        int sizeWidth = MeasureSpec.getSize(width);
        int sizeHeight = MeasureSpec.getSize(height);

        int contentWidth = Math.min(Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY),
                sizeWidth);
        int contentHeight = sizeHeight;

        if (postAdView != null) {
            int maxWidth2 = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
            // Mode 0 is MeasureSpec.UNSPECIFIED, so the ad view picks its own height, and that
            // height becomes the cell height.
            int maxHeight2 = MeasureSpec.makeMeasureSpec(0, 0);

            postAdView.measure(maxWidth2, maxHeight2);
            contentHeight = postAdView.getMeasuredHeight();
        }

        // content
        int contentWidthResult = sizeWidth;
        // The cell keeps the full offered width even when the ad is narrower, and layoutContent
        // splits the spare space evenly on both sides.
        int contentHeightResult = contentHeight;
        setMeasuredDimension(contentWidthResult, contentHeightResult);

        return new Point(sizeWidth, contentHeight);
    }

    @Override
    protected void layoutContent(boolean changed, int l, int t, int r, int b) {
        int widthAvailable = r - l;
        int maxWidthAllowed = Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY);
        widthAvailable = Math.min(maxWidthAllowed, widthAvailable);
        if (postAdView != null) {
            // Example: r - l of 1200 with a maximum of 800 gives left = 200, so the 800-wide ad
            // spans 200 to 1000.
            int left = ((r - l) - widthAvailable) / 2;
            postAdView.layout(left, 0, left + postAdView.getMeasuredWidth(), 0 + postAdView.getMeasuredHeight());
        }
    }

    @Override
    protected void update() {
        PostAdCellModel model = AppUtils.castIfInstance(PostAdCellModel.class, item);
        postAdView.setSpotName(model.title);
        postAdView.loadAd();

        super.update();
    }

}
