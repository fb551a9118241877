/*
 * Stacks a tab bar above a view pager, or lets the pager fill the whole area under an overlaid tab
 * bar. onMeasure sizes the tab bar first because the pager's height depends on it. onLayout then
 * places both from those measured sizes.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.view.ViewGroup;

public class TabPagerLayout extends ViewGroup {
    private SSViewPager viewPager;
    private TabBar tabbar;
    /**
     * When true, the pager gets the parent's full specs and starts at the top, under the tab bar;
     * a change takes effect at the next measure and layout.
     */
    private boolean overlayTabbar;

    public TabPagerLayout(Context context) {
        super(context);
    }

    public boolean getOverlayTabber() {
        return overlayTabbar;
    }

    public TabBar getTabbar() {
        return tabbar;
    }

    public SSViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;

        if (tabbar != null) {
            int measuredWidth = tabbar.getMeasuredWidth();
            int measuredHeight = tabbar.getMeasuredHeight();
            tabbar.layout(0, 0, measuredWidth, measuredHeight);

            top = measuredHeight;
        }

        if (viewPager != null) {
            int offsetTop = 0;
            if (!overlayTabbar) offsetTop += top;

            int measuredWidth = viewPager.getMeasuredWidth();
            int measuredHeight = viewPager.getMeasuredHeight();
            viewPager.layout(0, offsetTop, measuredWidth, offsetTop + measuredHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (tabbar != null) {
            int width = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
            int height = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
            // The tab bar takes exactly the full width and at most the full height.
            tabbar.measure(width, height);
        }

        if (viewPager != null) {
            int width = widthMeasureSpec;
            int height = heightMeasureSpec;

            // Example: a height of 1000 and a 120-pixel tab bar give the pager exactly 880, placed
            // at y 120; with overlay it gets the parent's own specs and sits at y 0.
            if (!overlayTabbar) {
                int tabbarHeight = tabbar != null ? tabbar.getMeasuredHeight() : 0;
                width = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
                height = MeasureSpec.makeMeasureSpec(heightSize - tabbarHeight, MeasureSpec.EXACTLY);
            }

            viewPager.measure(width, height);
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    public void setOverlayTabbar(boolean overlay) {
        overlayTabbar = overlay;
    }

    public void setTabbar(TabBar bar) {
        if (tabbar != null && tabbar.getParent() == this) {
            removeView(tabbar);
        }
        tabbar = bar;

        // Added last so it draws above the pager, which setViewPager inserts at index 0.
        addView(tabbar, getChildCount());
    }

    public void setViewPager(SSViewPager pager) {
        // A previous pager is removed only if it is still attached to this layout.
        if (viewPager != null && viewPager.getParent() == this) {
            removeView(viewPager);
        }
        viewPager = pager;

        addView(viewPager, 0);
    }
}
