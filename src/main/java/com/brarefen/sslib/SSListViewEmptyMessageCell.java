/*
 * Shows a centered message of up to ten lines in a list, in the header text color at 16sp. It
 * reuses the text cell's measuring of the text view, then replaces the height with the text height
 * plus the top and bottom of contentMargin. Layout then places the text horizontally centered,
 * starting contentMargin.top down.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.util.TypedValue;

public class SSListViewEmptyMessageCell extends SSListViewTextCell {

    public static final int SECTION_TEXT_SIZE = 16;
    /**
     * Static and mutable, so it is shared by every instance; changing it alters the measured
     * height and the text's top offset of all such cells at once.
     */
    public static Insets contentMargin = new Insets(ViewUtils.dpToPx(20), ViewUtils.dpToPx(20), ViewUtils.dpToPx(20), ViewUtils.dpToPx(20));

    public SSListViewEmptyMessageCell(Context context, CellEventListener eventListener) {
        super(context, eventListener);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SECTION_TEXT_SIZE);
        textView.setTextColor(Appearance.getInstance().headerTextColor.toInt());

        textView.setPadding(ViewUtils.dpToPx(20), ViewUtils.dpToPx(0), ViewUtils.dpToPx(20), ViewUtils.dpToPx(0));
        textView.setMaxLines(10);
    }

    @Override
    protected Point measureContent(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        Point result = super.measureContent(widthMeasureSpec, heightMeasureSpec);

        // Example: if dpToPx(20) gives 40px and the text measures 90px tall, the cell is 170px
        // tall.
        result.y = textView.getMeasuredHeight() + contentMargin.top + contentMargin.bottom;

        return result;
    }

    @Override
    protected void layoutContent(boolean changed, int left, int top, int right, int bottom) {
        super.layoutContent(changed, left, top, right, bottom);
        int textWidth = textView.getMeasuredWidth();
        int textHeight = textView.getMeasuredHeight();
        // The horizontal centering uses the width the superclass measured, which already includes
        // the 20dp side padding set in the constructor.
        int textLeft = (right - left - textWidth) / 2;
        int textTop  = contentMargin.top;
        textView.layout(textLeft, textTop, textLeft + textWidth, textTop + textHeight);
    }

    @Override public void update() {
        super.update();

    }
}
