/*
 * List footer row of a set height, either blank or holding a small progress bar centered
 * horizontally near its top. The height starts at 80 dp, and setFooterHeight replaces the layout
 * params so that the list sees the new height. setType records the type and adds a progress bar
 * only for the loading type.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class ListFooterView extends RelativeLayout {
    public ProgressBar progressBar;

    private FooterType footerType;

    public static final int DEFAULT_FOOTER_HEIGHT = ViewUtils.dpToPx(80);
    private int footerHeight = DEFAULT_FOOTER_HEIGHT;

    public enum FooterType {
        TYPE_LOADING_INDICATOR,
        TYPE_BLANK
    }

    public ListFooterView(Context context, FooterType footerType) {
        super(context);

        // AbsListView.LayoutParams are the params a list expects on its rows and footers; the
        // width fills the list.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight));
        setType(footerType);
    }

    public void setFooterHeight(int height){
        footerHeight = height;
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight));
    }

    public void setType(FooterType footerType) {
        this.footerType = footerType;

        // TYPE_BLANK has no case, so a blank footer is just empty space of footerHeight.
        switch(footerType) {
            case TYPE_LOADING_INDICATOR:
                progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // With the default 80 dp height, the bar begins 30 dp below the footer's top edge.
                params.setMargins(0, ViewUtils.dpToPx(30), 0, 0);
                // The theme's errorColor is multiplied into the spinner drawable.
                progressBar.getIndeterminateDrawable().setColorFilter(ThemeManager.getInstance().errorColor.toInt(), PorterDuff.Mode.MULTIPLY);
                addView(progressBar, params);
                break;
        }
    }
}
