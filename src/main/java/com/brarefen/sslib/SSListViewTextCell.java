/*
 * Base cell for text rows: one 18sp line in the button text color, placed at the left and
 * vertically centered. Subclasses reuse its text view and measuring, then adjust the height and
 * position. measureContent returns the full given width and the larger of CELL_HEIGHT and the text
 * height.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public class SSListViewTextCell extends SSListViewCell {
    public TextView textView;
    public final int CELL_TEXT_SIZE = 18;

    public SSListViewTextCell(Context context) {
        this(context, null);
    }

    public SSListViewTextCell(Context context, CellEventListener eventListener) {
        super(context, eventListener);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, CELL_TEXT_SIZE);
        textView.setTextColor(Appearance.getInstance().buttonTextColor.toInt());
        textView.setLines(1);

        getContentView().addView(textView);
    }

    @Override
    protected Point measureContent(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width is capped at the available width and height is left unspecified, so the text
        // reports its natural height for the comparison with CELL_HEIGHT below.
        textView.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        return new Point(widthSize, Math.max(CELL_HEIGHT, textView.getMeasuredHeight()));
    }

    @Override
    protected void layoutContent(boolean changed, int left, int top, int right, int bottom) {

        int textWidth = textView.getMeasuredWidth();
        int textHeight = textView.getMeasuredHeight();
        int textLeft = 0;
        // Example: a 48-tall content area and 24-tall text give a top of 12.
        int textTop  = (bottom - top - textHeight) / 2;

        textView.layout(textLeft, textTop, textLeft + textWidth, textTop + textHeight);
    }

    @Override
    protected void update() {
        super.update();
        // The cast throws for items that are not SSTextItem, so this cell and every subclass that
        // calls super.update must be bound to text items.
        SSTextItem textCellItem = (SSTextItem)item;
        textView.setText(textCellItem.getText());
    }
}
