/*
 * Lays out a horizontal row of tabs between two spacer views. When the row is narrower than the
 * width it is given, the spacers centre it; when it is wider, they shrink to zero. TabBar adds the
 * TabButtons to getTabsView and uses getLeftView's width to line up its cursor.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class TabStrip extends ViewGroup {
    private LinearLayout tabsView;
    private View leftView;
    private View rightView;


    public TabStrip(Context context) {
        super(context);

        leftView = new View(context);
        leftView.setBackgroundColor(Appearance.getInstance().cellTitleColor.toInt());

        rightView = new View(context);
        rightView.setBackgroundColor(Appearance.getInstance().cellTitleColor.toInt());


        tabsView = new LinearLayout(context);
        tabsView.setOrientation(LinearLayout.HORIZONTAL);
        tabsView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));

        addView(leftView);
        addView(tabsView);
        addView(rightView);

    }


    public View getLeftView() {
        return leftView;
    }

    public ViewGroup getTabsView() {
        return tabsView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        int lx = 0;
        lx += leftView.getMeasuredWidth();
        // Children are placed left to right: left spacer, then tabs, then right spacer, each at
        // its measured width.
        int tx = lx + tabsView.getMeasuredWidth();
        int rx = tx + rightView.getMeasuredWidth();

        leftView.layout(0, 0, lx, leftView.getMeasuredHeight());
        tabsView.layout(lx, 0, tx, tabsView.getMeasuredHeight());
        rightView.layout(tx, 0, rx, rightView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size_w = MeasureSpec.getSize(widthMeasureSpec);
        int size_h = MeasureSpec.getSize(heightMeasureSpec);

        int heightPadding = ViewUtils.dpToPx(36.0f);
        int specWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int specHeight = MeasureSpec.makeMeasureSpec(heightPadding, MeasureSpec.EXACTLY);

        // The row is measured at its natural width with an unspecified spec, then compared with
        // the width given.
        tabsView.measure(specWidth, specHeight);
        int tw = 0;

        // If the tabs fill or overflow the width, both spacers are zero by zero and the strip is
        // exactly as wide as the tabs.
        if (tabsView.getMeasuredWidth() >= size_w) {
            specWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            specHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            leftView.measure(specWidth, specHeight);

            specWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            specHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            rightView.measure(specWidth, specHeight);

            tw = tabsView.getMeasuredWidth();

        } else {
            // Each spacer takes half the leftover width, rounded down. Example: width 401 with
            // tabs 250 gives two spacers of 75, which leaves 1 px unused at the right.
            int sideWidth = Math.max(0, (size_w - tabsView.getMeasuredWidth()) / 2);

            specWidth = MeasureSpec.makeMeasureSpec(sideWidth, MeasureSpec.EXACTLY);
            specHeight = MeasureSpec.makeMeasureSpec(heightPadding, MeasureSpec.EXACTLY);
            leftView.measure(specWidth, specHeight);

            rightView.measure(specWidth, specHeight);
            tw = size_w;

        }

        // Height is always 36 dp, whatever the spec says.
        setMeasuredDimension(tw, heightPadding);


    }

}
