/*
 * Draws one hashtag row: the tag text on the left and a delete icon against the right edge.
 * measureContent sizes the text within the configured maximum cell width, sets the row height from
 * it and makes the button exactly that tall, then layoutContent places both from those measured
 * sizes, so measuring must come first. Pressing the icon hands this cell to the listener as a
 * DeleteListener.
 */
package com.brarefen.malib.postform.hashtags;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.MediaImageView;
import com.brarefen.sslib.Point;
import com.brarefen.sslib.SSListViewTextCell;

public class MAHashTagCell extends SSListViewTextCell {

    /**
     * Shared by every cell and converted to pixels once when the class loads; left plus right
     * narrows the text, top plus bottom pads the row height.
     */
    public static final Insets contentMargin = new Insets(AppUtils.dpToPx(10), AppUtils.dpToPx(20), AppUtils.dpToPx(10), AppUtils.dpToPx(0));

    public MediaImageView deleteButton;

    public MAHashTagCell(Context context, CellEventListener listener) {
        super(context, listener);

        textView.setTextColor(Appearance.getInstance().buttonTextColor.toInt());

        deleteButton = new MediaImageView(context);
        deleteButton.setImageResource(AppResources.DrawableResources.icon_cell_delete);
        deleteButton.setScaleType(ImageView.ScaleType.CENTER);
        deleteButton.setColorFilter(Appearance.getInstance().headerTextColor.toInt(), PorterDuff.Mode.MULTIPLY);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener given to the constructor must also implement DeleteListener, or
                // this cast throws ClassCastException on tap.
                DeleteListener deleteListener = (DeleteListener) listener;
                deleteListener.onDelete(MAHashTagCell.this);
            }
        });

        getContentView().addView(deleteButton);
    }

    @Override
    protected Point measureContent(int w, int h) {

        int widthMode = MeasureSpec.getMode(w);
        int heightMode = MeasureSpec.getMode(h);

        int widthSize = MeasureSpec.getSize(w);
        int heightSize = MeasureSpec.getSize(h);

        // Text may use the smaller of the configured maximum and the offered width, less both side
        // margins, at any height; a 720px offer with a 600px maximum leaves 600px minus the
        // margins.
        int maxWidth = Math.min(Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY), widthSize);
        int contentWidthSpec = MeasureSpec.makeMeasureSpec(maxWidth - (contentMargin.left + contentMargin.right), MeasureSpec.AT_MOST);
        int contentHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        textView.measure(contentWidthSpec, contentHeightSpec);

        // Row height is text height plus top and bottom margins, yet the row claims the whole
        // offered width; the button is then fixed at 60dp wide.
        int cellHeight = contentMargin.top + textView.getMeasuredHeight() + contentMargin.bottom;
        int contentWidth = widthSize;
        int contentHeight = cellHeight;

        int buttonWidthSpec = MeasureSpec.makeMeasureSpec(AppUtils.dpToPx(60), MeasureSpec.EXACTLY);
        int buttonHeightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
        deleteButton.measure(buttonWidthSpec, buttonHeightSpec);

        return new Point(contentWidth, contentHeight);
    }

    @Override
    protected void layoutContent(boolean changed, int l, int t, int r, int b) {

        int maxWidth = Math.min(Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY), (r - l));

        int left = contentMargin.left;
        int top = contentMargin.top;
        int right = left + textView.getMeasuredWidth();
        int bottom = top + textView.getMeasuredHeight();
        textView.layout(left, top, right, bottom);

        int buttonWidth = deleteButton.getMeasuredWidth();
        right = r - l;
        left = right - (buttonWidth + contentMargin.right);
        // The button ends at the right margin and is centered vertically; since it was measured at
        // the row's own height, top comes out 0 when the row is laid out at that height.
        top = (b - t - deleteButton.getMeasuredHeight()) / 2;
        right = left + buttonWidth;
        bottom = top + deleteButton.getMeasuredHeight();
        deleteButton.layout(left, top, right, bottom);
    }

    @Override
    protected void update() {
        super.update();

        HashTagItem model = (HashTagItem) this.item;
        // A '#' is prepended for display, so the tag travel shows as #travel.
        textView.setText("#" + model.tag);
    }

    public interface DeleteListener {
        void onDelete(MAHashTagCell cell);
    }
}
