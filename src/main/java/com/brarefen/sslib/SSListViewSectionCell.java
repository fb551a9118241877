/*
 * Renders a section header row with bold 14sp text in a contrast-adjusted button text color, inset
 * 16dp from the left and vertically centered. Its height is the text height plus 10dp. This
 * replaces the base text cell's CELL_HEIGHT minimum, so a header can be shorter than a normal row.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

public class SSListViewSectionCell extends SSListViewTextCell{

    public static final int SECTION_TEXT_SIZE = 14;

    public SSListViewSectionCell(Context context, CellEventListener eventListener) {
        super(context, eventListener);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SECTION_TEXT_SIZE);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(Appearance.getInstance().buttonTextColor.adjustForContrast().toInt());
    }

    @Override
    protected Point measureContent(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        Point result = super.measureContent(widthMeasureSpec, heightMeasureSpec);

        int horizontalPadding = ViewUtils.dpToPx(16);
        // Example: a 40px text height, with dpToPx(10) giving 20, makes a 60px row, whatever y the
        // base class returned.
        result.y = textView.getMeasuredHeight() + ViewUtils.dpToPx(10);

        return result;
    }

    @Override
    protected void layoutContent(boolean changed, int left, int top, int right, int bottom) {
        super.layoutContent(changed, left, top, right, bottom);
        int textWidth = textView.getMeasuredWidth();
        int textHeight = textView.getMeasuredHeight();
        int textLeft = ViewUtils.dpToPx(16);
        // The row is 10dp taller than the text, so centering leaves 5dp above and 5dp below it.
        int textTop  = (bottom - top - textHeight) / 2;
        textView.layout(textLeft, textTop, textLeft + textWidth, textTop + textHeight);
    }

    @Override public void update() {
        super.update();
    }
}
