// Stand-in for Google's FlexboxLayout. The code calls the old com.google.android:flexbox API
// (FLEX_DIRECTION_ROW and other constants on FlexboxLayout), which Maven Central does not serve;
// the served 3.0.0 has no such constants and needs androidx (core, annotation, recyclerview)
// beside the support library. This small layout places children in rows, wrapping when asked.
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays children out left to right in rows. With FLEX_WRAP_WRAP a child that does not fit starts a
 * new row; with JUSTIFY_CONTENT_CENTER each row is centred. Only the row direction is supported.
 */
public class FlexboxLayout extends ViewGroup {

    public static final int FLEX_DIRECTION_ROW = 0;
    public static final int FLEX_WRAP_WRAP = 1;
    public static final int JUSTIFY_CONTENT_CENTER = 2;

    private int flexDirection = FLEX_DIRECTION_ROW;
    private int flexWrap;
    private int justifyContent;

    /**
     * Rows found by the last measure: first child index, child count, width and height.
     */
    private final List<int[]> lines = new ArrayList<>();

    public FlexboxLayout(Context context) {
        super(context);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        requestLayout();
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int maxLineWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || flexWrap != FLEX_WRAP_WRAP
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;

        lines.clear();
        int[] line = null;
        int widest = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (line == null || (line[1] > 0 && line[2] + childWidth > maxLineWidth)) {
                if (line != null) totalHeight += line[3];
                line = new int[]{i, 0, 0, 0};
                lines.add(line);
            }
            line[1] = i - line[0] + 1;
            line[2] += childWidth;
            line[3] = Math.max(line[3], childHeight);
            widest = Math.max(widest, line[2]);
        }
        if (line != null) totalHeight += line[3];

        int width = resolveSize(widest + horizontalPadding, widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
        int y = getPaddingTop();
        for (int[] line : lines) {
            int x = getPaddingLeft();
            if (justifyContent == JUSTIFY_CONTENT_CENTER) x += (innerWidth - line[2]) / 2;
            for (int i = line[0]; i < line[0] + line[1]; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) continue;
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int left = x + lp.leftMargin;
                int top = y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                x = left + child.getMeasuredWidth() + lp.rightMargin;
            }
            y += line[3];
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
