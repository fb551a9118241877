/*
 * Shows a summary paragraph of up to ten lines in the header text color. The height is exactly the
 * text view's measured height, which includes 16dp side padding and 8dp bottom padding. Unlike
 * plain text cells there is no CELL_HEIGHT minimum, and the text is pinned to the top-left of the
 * content area.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.util.TypedValue;

public class SSListViewSummaryCell extends SSListViewTextCell {

    public static final int SECTION_TEXT_SIZE = 14;

    public SSListViewSummaryCell(Context context, CellEventListener eventListener) {
        super(context, eventListener);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SECTION_TEXT_SIZE);
        textView.setTextColor(Appearance.getInstance().headerTextColor.toInt());

        int verticalPadding = ViewUtils.dpToPx(0);
        int horizontalPadding = ViewUtils.dpToPx(16);
        // The 8dp bottom padding provides the only gap below the summary, because the measured
        // height adds nothing else.
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, ViewUtils.dpToPx(8));
        textView.setMaxLines(10);
    }

    @Override
    protected Point measureContent(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        Point result = super.measureContent(widthMeasureSpec, heightMeasureSpec);

        result.y = textView.getMeasuredHeight();

        return result;
    }

    @Override
    protected void layoutContent(boolean changed, int left, int top, int right, int bottom) {
        super.layoutContent(changed, left, top, right, bottom);
        int textWidth = textView.getMeasuredWidth();
        int textHeight = textView.getMeasuredHeight();
        int textLeft = 0;
        // Top is 0 rather than centered because the cell is exactly as tall as the text.
        int textTop  = 0;
        textView.layout(textLeft, textTop, textLeft + textWidth, textTop + textHeight);
    }

    @Override public void update() {
        super.update();
    }
}
