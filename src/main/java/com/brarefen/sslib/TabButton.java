/*
 * A single tab: a transparent, bold, one-line Button with a thin underline View that can be shown
 * or hidden. The button's size sets the whole view's size, and the underline sits at the bottom at
 * the button's width. Clicks on the inner button are passed on with this TabButton as the view,
 * and TabBar relies on that when it casts the clicked view.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class TabButton extends ViewGroup {
    private OnClickListener clickListener;
    private Button button;
    private View indicator;
    private int tabIndex;
    /**
     * Computed once, from system density, when the class loads: 4 dp, truncated to whole pixels.
     */
    public static final int indicatorHeight = ViewUtils.dpToPx(4);

    public TabButton(Context context)  {
        this(context, null);
    }

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new Button(context);
        button.setBackgroundColor(ARGBColor.toIntRgba(0f, 0f, 0f, 0f));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setLines(1);
        button.setTextColor(ARGBColor.resolveColor(ResourceIds.ColorResources.sslib_actionbar_primary_text_color));
        button.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // Top gravity and a 10 dp bottom padding keep the text above the underline.
        button.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

        button.setPadding(ViewUtils.dpToPx(16), ViewUtils.dpToPx(0), ViewUtils.dpToPx(16), ViewUtils.dpToPx(10));
        button.setAllCaps(false);

        addView(button);

        indicator = new View(context);
        indicator.setBackgroundColor(ARGBColor.resolveColor(ResourceIds.ColorResources.sslib_actionbar_primary_text_color));
        // Hidden by default and shown only through setShowIndicator.
        indicator.setVisibility(GONE);
        addView(indicator);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Passes this view rather than the inner button, so a listener can read
                    // getTabIndex.
                    clickListener.onClick(TabButton.this);
                }
            }
        });
    }


    public int getTabIndex() {
        return tabIndex;
    }

    public TextView getTextView() {
        return button;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        button.layout(0, 0, button.getMeasuredWidth(), button.getMeasuredHeight());
        int h = bottom - top;
        // Anchored to this view's own bottom, so the underline stays at the bottom edge even when
        // the parent lays it out taller than measured.
        indicator.layout(0, h - indicator.getMeasuredHeight(), indicator.getMeasuredWidth(), h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This view takes the button's size. The indicator's width comes from the measured
        // button width.
        button.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(button.getMeasuredWidth(), button.getMeasuredHeight());

        // The underline is measured after the button because its width copies the button's
        // measured width.
        indicator.measure(MeasureSpec.makeMeasureSpec(button.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(indicatorHeight, MeasureSpec.EXACTLY));
    }


    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        // Stores the listener for the inner button's forwarding instead of making this ViewGroup
        // itself clickable.
        this.clickListener = clickListener;
    }

    public void setShowIndicator(boolean indicatorVisibility) {
        int indicatorVisibilityWin = indicatorVisibility ? VISIBLE : GONE;
        // GONE rather than INVISIBLE, though onLayout still places the underline either way.
        indicator.setVisibility(indicatorVisibilityWin);
    }


    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
