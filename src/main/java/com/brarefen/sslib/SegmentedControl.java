/*
 * Horizontal row of text segments with one selected index, shown like a segmented button bar.
 * addSegment() appends a TextView tagged with its position, gives every segment the same width and
 * restyles them all. A tap stores that tag as the selection, restyles and notifies the
 * SelectionListener, while setSelected() restyles without notifying. Styling picks a left, center
 * or right nine-patch background by position, in a selected or unselected variant, all tinted with
 * the theme's placeholder color.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SegmentedControl extends LinearLayout implements View.OnClickListener {

    public interface SelectionListener {
        public void OnSelectionChanged(SegmentedControl sender, int selected);
    }

    private SelectionListener listener;
    private Context context;

    /**
     * Neither bounds-checked nor reset by clearSegments(). An index that matches no segment leaves
     * every segment unselected when there are three or more, and shows the right one as selected
     * when there are two.
     */
    private int selectedIndex;
    private int textSize;
    private int selectedTextColor, normalTextColor;
    private int segmentHeight;

    public SegmentedControl(Context context, SelectionListener listener) {
        super(context);

        this.setOrientation(HORIZONTAL);

        this.context = context;
        this.listener = listener;
        // TextView.setTextSize(float) reads the size 14 as sp. The height 36 is in dp and is
        // converted to pixels in equalizeSegmentWidths().
        this.textSize = 14;
        this.segmentHeight = 36;
        this.selectedTextColor = ThemeManager.getInstance().footerTextColor.toInt();
        this.normalTextColor = ThemeManager.getInstance().placeholderColor.toInt();
    }

    /**
     * Takes the nine-patch stretch data from the untinted resource bitmap and applies it to the
     * bitmap from loadTintedBitmap(), with an empty padding rect.
     */
    public static Drawable loadSegmentDrawable(int id) {

        byte[] chunk = ImageUtils.loadResourceBitmap(id).getNinePatchChunk();
        NinePatch.isNinePatchChunk(chunk);

        Bitmap bitmap = ImageUtils.loadTintedBitmap(id, ThemeManager.getInstance().placeholderColor);

        return new NinePatchDrawable(
                bitmap,
                chunk,
                new Rect(),
                null);
    }

    private void equalizeSegmentWidths() {

        int numSegments = this.getChildCount();
            
        if (numSegments > 0) {
            // Each child gets width 0 and weight 1/n, so the row splits evenly; with 3 segments
            // each weight is about 0.333.
            float width = 1.0f / (float)numSegments;

            for (int i = 0; i < numSegments; i++) {
                View v = this.getChildAt(i);
                v.setLayoutParams(new LinearLayout.LayoutParams(0, ViewUtils.dpToPx(segmentHeight), width));
            }
        }
    }

    private void updateSegmentStyles() {        
        int childCount = this.getChildCount();
        
        // A single segment matches neither branch and keeps its default background and text color.
        if (childCount == 2) {  

            // Special case: only a left and a right segment
            TextView tv0 = (TextView)this.getChildAt(0);
            TextView tv1 = (TextView)this.getChildAt(1);
            
            if (selectedIndex == 0) {
                tv0.setBackgroundDrawable(loadSegmentDrawable(ResourceIds.drawable.sssegmented_control_left_selected));
                tv0.setTextColor(selectedTextColor);

                tv1.setBackgroundDrawable(loadSegmentDrawable(ResourceIds.drawable.sssegmented_control_right_unselected));
                tv1.setTextColor(normalTextColor);

            } else {
                tv0.setBackgroundDrawable(loadSegmentDrawable(ResourceIds.drawable.sssegmented_control_left_unselected));
                tv0.setTextColor(normalTextColor);

                tv1.setBackgroundDrawable(loadSegmentDrawable(ResourceIds.drawable.sssegmented_control_right_selected));
                tv1.setTextColor(selectedTextColor);

            }

        } else if (childCount > 2) {

            // Left button special
            TextView tv0 = (TextView)this.getChildAt(0);
            if (selectedIndex == 0) {
                tv0.setBackgroundDrawable(loadSegmentDrawable(ResourceIds.drawable.sssegmented_control_left_selected));
                tv0.setTextColor(selectedTextColor);
            } else {
                tv0.setBackgroundDrawable(loadSegmentDrawable(ResourceIds.drawable.sssegmented_control_left_unselected));
                tv0.setTextColor(normalTextColor);
            }

            // Center buttons
            for (int i = 1; i < childCount-1; i++) {

                TextView tv = (TextView)this.getChildAt(i);

                if (selectedIndex == i) {
                    tv.setBackgroundDrawable(loadSegmentDrawable(ResourceIds.drawable.sssegmented_control_center_selected));
                    tv.setTextColor(selectedTextColor);
                } else {
                    tv.setBackgroundDrawable(loadSegmentDrawable(ResourceIds.drawable.sssegmented_control_center_unselected));
                    tv.setTextColor(normalTextColor);
                }
            }

            // Right button special
            TextView tv = (TextView)this.getChildAt(childCount-1);
            if (selectedIndex == childCount-1) {
                tv.setBackgroundDrawable(loadSegmentDrawable(ResourceIds.drawable.sssegmented_control_right_selected));
                tv.setTextColor(selectedTextColor);
            } else {
                tv.setBackgroundDrawable(loadSegmentDrawable(ResourceIds.drawable.sssegmented_control_right_unselected));
                tv.setTextColor(normalTextColor);
            }
        }
    }

    public void clearSegments() {
        this.removeAllViews();
    }

	public void addSegment(String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(textSize);
        tv.setTypeface(null, Typeface.BOLD);

        tv.setOnClickListener(this);

        // The tag is the index this view will have after addView(), for example 0 for the first
        // segment. onClick() reads it back as the selection, so tags match positions only while
        // segments are appended in order.
        tv.setTag(this.getChildCount());
        tv.setGravity(Gravity.CENTER);
        this.addView(tv);

        equalizeSegmentWidths();
        updateSegmentStyles();
	}

    public int getSelected() {
        return selectedIndex;
    }

	@Override
    public void onClick(View v) {
        
        selectedIndex = (Integer)v.getTag();

        updateSegmentStyles();

        if (listener != null) {
            listener.OnSelectionChanged(this, selectedIndex);
        }
    }

	/**
	 * Unlike a tap, this does not call the listener.
	 */
	public void setSelected(int newSelected) {
        
        selectedIndex = newSelected;
        
        updateSegmentStyles();
    }

}
