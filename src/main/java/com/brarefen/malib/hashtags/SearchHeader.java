/*
 * List header holding one search button with an icon and a label, centered horizontally below the
 * top margin. onMeasure() first measures the button with no width limit. Only if it is wider than
 * the header width minus the left and right margins is it measured again, at exactly that width
 * and its first height. The header's height is the button's height plus the top and bottom
 * margins.
 */
package com.brarefen.malib.hashtags;

import android.content.Context;
import android.view.ViewGroup;

import com.brarefen.malib.R;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.StyledButton;

public class SearchHeader extends ViewGroup {

    /**
     * Static, so it is converted to pixels once when the class loads and is shared by every
     * header.
     */
    private static Insets margins = new Insets(AppUtils.dpToPx(15.0f), AppUtils.dpToPx(10.0f), AppUtils.dpToPx(5.0f), AppUtils.dpToPx(10.0f));
    /**
     * Package-visible so that HashtagsFragment can attach the click listener.
     */
    StyledButton searchButton;
    public SearchHeader(Context context) {
        super(context);

        searchButton = new StyledButton(context, StyledButton.ButtonStyle.NONE);
        searchButton.icon.setImageResource(R.drawable.icon_search_32x32);
        searchButton.label.setText(R.string.hashtags_search_button_title);

        searchButton.label.setPadding(AppUtils.dpToPx(10f), 0, AppUtils.dpToPx(0f), 0);

        addView(searchButton);

    }

    @Override
    protected void onLayout(boolean b, int left, int top, int right, int bottom) {
        int childWidth = searchButton.getMeasuredWidth();
        int childHeight = searchButton.getMeasuredHeight();
        // Centers the button across the full width; the left and right margins only limit its
        // width in onMeasure().
        int leftOffset = (((right - left) - childWidth) / 2);
        int topOffset = margins.top;
        searchButton.layout(leftOffset, topOffset, leftOffset + childWidth, topOffset + childHeight);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec);

        int width = availableWidth;
        width -= margins.left + margins.right;
        int height = availableHeight;

        int widthSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);
        searchButton.measure(widthSpec, heightSpec);


        // Shrink the button to the available width if it does not fit
        if (searchButton.getMeasuredWidth() > width) {
            // E.g. with 1080 px available, margins adding up to 60 px and a button measuring 1100
            // px, the button is measured again at exactly 1020 px.
            widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightSpec = MeasureSpec.makeMeasureSpec(searchButton.getMeasuredHeight(), MeasureSpec.EXACTLY);
            searchButton.measure(widthSpec, heightSpec);
        }
        height = searchButton.getMeasuredHeight() + margins.top + margins.bottom;

        // The width is always the full available width, whatever the button measured.
        setMeasuredDimension(availableWidth, height);
    }
}
