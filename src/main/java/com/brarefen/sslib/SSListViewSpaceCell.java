/*
 * Produces an empty spacer row whose height comes from the bound space item. update copies the
 * item's height into a field, and the next measure reports it, so update must run before measuring
 * for the height to take effect.
 */
package com.brarefen.sslib;

import android.content.Context;

public class SSListViewSpaceCell extends SSListViewTextCell {

    public static final int SPACE_HEIGHT = ViewUtils.dpToPx(20);

    /**
     * Stays 0 until a space item is bound, and keeps the previous value if a later item is of
     * another type.
     */
    private int height;

    public SSListViewSpaceCell(Context context, CellEventListener eventListener) {
        super(context, eventListener);
    }

    @Override
    protected Point measureContent(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        Point result = super.measureContent(widthMeasureSpec, heightMeasureSpec);

        // This replaces the text-based height entirely, so the inherited text view's measurement
        // has no effect on the row height.
        result.y = height;

        return result;
    }

    @Override protected void layoutContent(boolean changed, int left, int top, int right, int bottom) {
        super.layoutContent(changed, left, top, right, bottom);
        // nothing to do here
    }

    @Override public void update() {
        super.update();
        SSSpaceItem spaceItem = ViewUtils.castIfInstance(SSSpaceItem.class, getItem());
        if (spaceItem != null) {
            this.height = spaceItem.height;
        }
    }
}
