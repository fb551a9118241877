/*
 * Shows the profile edit form inside a ScrollView that fills this view's width and the height its
 * parent passes down. The constructor builds the chain: this view holds the ScrollView, which
 * holds the EditProfileFormView. onMeasure gives both children exact specs and takes this view's
 * height from the ScrollView. onLayout puts both children at their parent's origin. The form's
 * onMeasure ignores its height spec, so the form keeps its content height, which is what lets the
 * ScrollView scroll it.
 */
package com.brarefen.malib.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.brarefen.sslib.Insets;
import com.brarefen.sslib.ViewUtils;

public class EditProfileContainerView extends ViewGroup {
    public ScrollView scrollView;
    public EditProfileFormView formView;

    /**
     * All four sides are zero, so the width taken off in onMeasure is 0 and the padding offsets in
     * onLayout are 0.
     */
    public static final Insets OUTER_PADDING = new Insets(0, 0, 0, 0);
    public static final Insets INNER_PADDING = new Insets(0, 0, 0, 0);

    public static final int DEFAULT_HEIGHT = ViewUtils.dpToPx(140);

    /**
     * The form must be the ScrollView's only child, because ScrollView rejects a second child.
     */
    public EditProfileContainerView(Context context) {
        super(context);
        this.scrollView = new ScrollView(context);

        this.formView = new EditProfileFormView(context);
        this.scrollView.addView(formView);

        this.addView(scrollView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offsetY = 0;

        final int outerPaddingLeft = ViewUtils.dpToPx(OUTER_PADDING.left);
        final int outerPaddingTop = ViewUtils.dpToPx(OUTER_PADDING.top);
        final int outerPaddingRight = ViewUtils.dpToPx(OUTER_PADDING.right);
        final int outerPaddingBottom = ViewUtils.dpToPx(OUTER_PADDING.bottom);

        final int innerPaddingLeft = INNER_PADDING.left;
        final int innerPaddingRight = INNER_PADDING.right;

        int childLeft = outerPaddingLeft + OUTER_PADDING.left;
        int childTop = offsetY + OUTER_PADDING.top;
        int childRight = childLeft + this.formView.getMeasuredWidth();
        int childBottom = childTop + this.formView.getMeasuredHeight();

        // Both children go at the origin with their measured size, and offsetY stays 0, so the
        // ScrollView covers the full area this view was measured to.
        childLeft = 0;
        childTop = offsetY + 0;
        childRight = childLeft + this.scrollView.getMeasuredWidth();
        childBottom = childTop + this.scrollView.getMeasuredHeight();
        this.scrollView.layout(childLeft, childTop, childRight, childBottom);

        childLeft = 0;
        childTop = offsetY + 0;
        childRight = childLeft + this.formView.getMeasuredWidth();
        childBottom = childTop + this.formView.getMeasuredHeight();
        // The form is placed at its own origin inside the ScrollView; its measured height is its
        // content height, which can be larger than the ScrollView.
        this.formView.layout(childLeft, childTop, childRight, childBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int offsetWidth = OUTER_PADDING.left + OUTER_PADDING.right;

        offsetWidth += INNER_PADDING.left + INNER_PADDING.right;

        // The padding sum is zero, so for example a 1080 px width spec gives the ScrollView
        // exactly 1080 px, and it also gets exactly the parent's height size.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize - offsetWidth, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        this.scrollView.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize - offsetWidth, MeasureSpec.EXACTLY);
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        // The form is measured again after the ScrollView's own pass over it; its onMeasure uses
        // only the width, so the exact height given here has no effect on it.
        this.formView.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        int width = widthSize;
        // The ScrollView was measured EXACTLY at heightSize, so this view reports the height size
        // from its spec, whatever the mode.
        int height = this.scrollView.getMeasuredHeight();
        this.setMeasuredDimension(width, height);
    }
}
