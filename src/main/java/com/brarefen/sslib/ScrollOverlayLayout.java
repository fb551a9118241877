/*
 * Stacks an overlay view along the bottom of a full-size content view and slides the overlay in
 * and out as the content scrolls. setContentView attaches one shared scroll listener to a
 * SwipeListLayout or SSWebView. Its callbacks go to handleContentScroll, which picks the
 * visibility and has animateOverlay move the overlay through translationY. setContentView and
 * setOverlayView must both be called before measure and layout, which use both views without null
 * checks.
 */
package com.brarefen.sslib;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ScrollOverlayLayout extends ViewGroup {

    private View contentView;
    private View overlayView;
    /**
     * Target state of the last animateOverlay call, false at start; it is set before the animation
     * runs, so it can differ from what is on screen.
     */
    private boolean overlayVisible;
    /**
     * Animation that is running or still delayed, cancelled when the next state change starts.
     */
    private AnimatorSet overlayAnimator;
    /**
     * A single instance, so setContentView can remove the same object from the old content.
     */
    private ScrollListener scrollListener = new ScrollListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            ScrollOverlayLayout.this.handleContentScroll(l, t, oldl, oldt);
        }
    };

    public ScrollOverlayLayout(Context context) {
        super(context);
    }

    /**
     * No-op when already in the requested state. The flag flips at once, while showing starts only
     * after a 2000 ms delay, even when animated is false. A change cancels the one still running or
     * waiting, so a delayed show cannot undo a later hide.
     */
    private void animateOverlay(boolean visible, boolean animated) {
        if (overlayVisible == visible) {
            return;
        }
        overlayVisible = visible;

        AnimatorSet set;
        if (visible) {
            // Translation 0 returns the overlay to its laid-out place at the bottom edge.
            ObjectAnimator anim = ObjectAnimator.ofFloat(overlayView, "translationY", 0);
            set = new AnimatorSet();
            set.setStartDelay(2000);
            if (!animated) {
                set.setDuration(0);
            }
            set.playTogether(anim);
        } else {
            // Shifting by its own height moves the bottom-aligned overlay just below this view's
            // bottom edge.
            ObjectAnimator anim = ObjectAnimator.ofFloat(overlayView, "translationY", overlayView.getMeasuredHeight());
            set = new AnimatorSet();
            if (!animated) {
                set.setDuration(0);
            }
            set.playTogether(anim);
        }
        if (overlayAnimator != null) {
            overlayAnimator.cancel();
        }
        overlayAnimator = set;
        set.start();
    }

    /**
     * Shows the overlay while the content is scrolled and hides it once
     * the bottom of the web content is reached.
     */
    protected void handleContentScroll(int l, int t, int oldl, int oldt) {
        if (contentView instanceof SwipeListLayout) {
            TrackingListView listView = ((SwipeListLayout) contentView).getListView();
            // An empty or missing adapter leaves the overlay as it is.
            if (listView.getAdapter() == null || listView.getAdapter().getCount() <=0) {
                return;
            }
            // When the last row is visible and its bottom lies within the list, the end is reached
            // and the overlay is left unchanged as well.
            if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() -1 && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
                return;
            }
        } else if (contentView instanceof SSWebView) {
            SSWebView webView = ((SSWebView) contentView);
            // Content height is in unscaled units, so it is multiplied by the scale: 1000 at scale
            // 1.5 gives 1500. With an 800 px view and a 100 px overlay, the overlay hides once
            // scrollY reaches 600.
            int webViewContentHeight = (int) Math.floor(webView.getContentHeight() * webView.getScale());
            int webViewHeight = webView.getMeasuredHeight();
            if ((webView.getScrollY() + webViewHeight) >= (webViewContentHeight - overlayView.getMeasuredHeight())) {
                animateOverlay(false, true);
                return;
            }
        } else {
            // Any other content type never changes the overlay.
            return;
        }
        animateOverlay(true, true);
    }

    public View getContentView() {
        return contentView;
    }

    public View getOverlayView() {
        return overlayView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int viewW = r - l;
        final int viewH = b - t;
        contentView.layout(0, 0, viewW, viewH);
        // The overlay sits flush with the bottom at its measured height, which is at most the full
        // height.
        final int overlayTop = viewH - overlayView.getMeasuredHeight();
        overlayView.layout(0, overlayTop, 0 + viewW, overlayTop + overlayView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int MAX_WIDTH = MeasureSpec.getSize(widthMeasureSpec);
        final int MAX_HEIGHT = MeasureSpec.getSize(heightMeasureSpec);

        // The content receives the parent's specs unchanged and the overlay at most the full height,
        // so it keeps its own height. This view always takes the full spec sizes.
        contentView.measure(widthMeasureSpec, heightMeasureSpec);
        overlayView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MAX_HEIGHT, MeasureSpec.AT_MOST));

        setMeasuredDimension(MAX_WIDTH, MAX_HEIGHT);
    }

    public void setContentView(View contentView) {
        // The old content's listener is removed first, so that view no longer drives this overlay
        // once it is detached.
        if (this.contentView != null) {
            if (this.contentView instanceof SwipeListLayout) {
                ((SwipeListLayout)this.contentView).removeSwipeListener(scrollListener);
            } else if (this.contentView instanceof SSWebView) {
                ((SSWebView)this.contentView).removeScrollListener(scrollListener);
            }
            removeView(this.contentView);
        }
        this.contentView = contentView;
        if (this.contentView != null) {
            // The new content is added before the overlay if setOverlayView has not run yet, and a
            // later overlay is then drawn above it.
            addView(contentView);
            if (contentView instanceof SwipeListLayout) {
                ((SwipeListLayout)contentView).addSwipeListener(scrollListener);
            } else if (contentView instanceof SSWebView) {
                ((SSWebView)contentView).addScrollListener(scrollListener);
            }
        }
    }

    public void setOverlayView(View overlayView) {
        if (this.overlayView != null) {
            removeView(this.overlayView);
        }
        this.overlayView = overlayView;
        if (overlayView != null) {
            addView(overlayView);
        }
    }
}
