/*
 * Hosts one banner ad in a strip 50dp tall, with the ad centered horizontally and aligned to the
 * bottom. Subclasses supply the ad through getAdView; when it returns null, every child is
 * measured and placed the same way instead. onLayout reads the children's measured sizes, so it
 * depends on onMeasure having run first.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdContainer extends ViewGroup {
    /**
     * Upper bound on child width in px; onMeasure gives children min(MAX_WIDTH, available width).
     */
    public static final int MAX_WIDTH = ViewUtils.dpToPx(480);

    /**
     * Subclasses build through this constructor with the activity that AdSpotView hands them.
     */
    protected AdContainer(Context context) {
        super(context);
    }

    public void release() { // Override this to destroy ad view
    }

    public ViewGroup getAdView() { // Override this to specify a special ad view custom UI
        // Returning null makes onMeasure and onLayout handle every child rather than one ad view.
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;

        ViewGroup child = getAdView();
        if (child != null) {
            // Example: with w 1000, a child 960 wide, h 150 and a child 150 tall, the child goes
            // at cl 20, ct 0.
            int cl = (w - child.getMeasuredWidth()) / 2;
            int ct = h - child.getMeasuredHeight();
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
        }
        else {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                int cl = (w - view.getMeasuredWidth()) / 2;
                int ct = h - view.getMeasuredHeight();
                view.layout(cl, ct, cl + view.getMeasuredWidth(), ct + view.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        ViewGroup child = getAdView();
        int childWidth = Math.min(MAX_WIDTH, width);

        if (child != null) {
            // The ad view gets AT_MOST the capped width and exactly 50dp of height, matching the
            // container's own height.
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(ViewUtils.dpToPx(50), MeasureSpec.EXACTLY));
        }
        else {
            for (int i = 0; i < getChildCount(); i++) {
                // Without an ad view, children get the parent's height spec unchanged, though the
                // container itself still reports 50dp.
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
            }
        }

        // Width takes the full spec size in any mode; height is always 50dp.
        setMeasuredDimension(width, ViewUtils.dpToPx(50));
        
    }
}
