/*
 * List cell that draws one EmojiRowModel as a centred horizontal row of 40dp icons, each in a 48dp
 * clickable box. update rebuilds the icons for each bound row and gives each box its index as view
 * id. A tap plays a click effect and passes the row's group and that index to the
 * OnEmojiClickListener, which EmojiFragment implements.
 */
package com.brarefen.malib.postform.emoji;

import android.content.Context;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarefen.malib.base.MABaseCell;
import com.brarefen.malib.instances.MAInstanceCell;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.MediaImageView;
import com.brarefen.sslib.Point;
import com.brarefen.sslib.SSListViewPreloadableCell;

public class MAEmojiCell extends SSListViewPreloadableCell {

    /**
     * Also used by EmojiFragment to work out how many icons fit in a row.
     */
    public static final int kMAEmojiIconSize = AppUtils.dpToPx(40.0F);
    public static final Insets contentMargin = new Insets(AppUtils.dpToPx(0.0F), AppUtils.dpToPx(8.0F), AppUtils.dpToPx(0.0F), AppUtils.dpToPx(8.0F));
    public MediaImageView deleteButton;
    LinearLayout emojiRow;

    public MAEmojiCell(Context context, MAInstanceCell.InstanceCellListener listener) {
        super(context, listener);

        emojiRow = new LinearLayout(context);
        emojiRow.setOrientation(LinearLayout.HORIZONTAL);
        emojiRow.setHorizontalGravity(Gravity.LEFT);
        emojiRow.setGravity(Gravity.LEFT);
        getContentView().addView(emojiRow);

    }

    /**
     * Casts the generic listener to InstanceCellListener; a listener of any other type fails with
     * ClassCastException.
     */
    public MAEmojiCell(Context context, CellEventListener cellEventListener) {
        this(context, (MAInstanceCell.InstanceCellListener) cellEventListener);
    }

    /**
     * The row is measured at most the width minus the horizontal margins, at its natural height.
     * The cell's height is that height plus the vertical margins, about 48dp plus margins for one
     * row of icon boxes.
     */
    @Override
    protected Point measureContent(int widthMeasureSpec, int heightMeasureSpec) {

        int mode_w = MeasureSpec.getMode(widthMeasureSpec);
        int mode_h = MeasureSpec.getMode(heightMeasureSpec);

        int size_w = MeasureSpec.getSize(widthMeasureSpec);
        int size_h = MeasureSpec.getSize(heightMeasureSpec);

        int contentWidth = size_w;
        int contentHeight = 0;

        int displayWidth = contentWidth - (contentMargin.left + contentMargin.right);
        int wms = MeasureSpec.makeMeasureSpec(displayWidth, MeasureSpec.AT_MOST);
        int hms = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        emojiRow.measure(wms, hms);

        contentHeight = emojiRow.getMeasuredHeight() + contentMargin.top + contentMargin.bottom;

        return new Point(contentWidth, contentHeight);

    }

    @Override
    protected void layoutContent(boolean changed, int l, int t, int r, int b) {

        int screenWidth = r - l;
        int contentWidth = screenWidth;

        int maxWidth = Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY);
        contentWidth = Math.min(maxWidth, screenWidth);

        int w = emojiRow.getMeasuredWidth();
        int h = emojiRow.getMeasuredHeight();

        int lft = (contentMargin.left);
        int top = contentMargin.top;

        // Centres the row horizontally: for a 360 px wide cell and 7 boxes of 48 px (336 px), x =
        // 12.
        int col3x = (int)((screenWidth - w) / 2);

        emojiRow.layout(col3x, top, col3x + w, top + h);

    }

    public void clickEffect() {
        this.playSoundEffect(SoundEffectConstants.CLICK);
        this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
    }

    @Override
    protected void update() {
        super.update();

        final EmojiRowModel row = (EmojiRowModel) getItem();

        // Views from the previously bound row are dropped, because cells are reused for other
        // rows.
        emojiRow.removeAllViews();

        for (int i = 0; i < row.group.emojis.size(); ++i) {

            LinearLayout container = new LinearLayout(getContext());
            // The id equals the emoji's index in the row; the click handler reads it back from the
            // container as emojiIndex.
            container.setId(i);
            container.setGravity(Gravity.CENTER);

            Emoji emoji = row.group.emojis.get(i);

            // add image
            MediaImageView emojiIcon = new MediaImageView(this.getContext());
            emojiIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            emojiIcon.setId(i);
            emojiIcon.setImageURI(emoji.url);
            container.addView(emojiIcon, new LinearLayout.LayoutParams(kMAEmojiIconSize, kMAEmojiIconSize));

            // Each box is the icon size plus 8dp in both directions, the same 48dp EmojiFragment
            // uses to count columns.
            emojiRow.addView(container, kMAEmojiIconSize + AppUtils.dpToPx(8.0F), kMAEmojiIconSize + AppUtils.dpToPx(8.0F));

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    clickEffect();

                    ((OnEmojiClickListener) actionListener).onEmojiClicked(MAEmojiCell.this, row.group, view.getId());
                }
            });

        }

    }

    public interface OnEmojiClickListener extends MABaseCell.MABaseCellListener {
        void onEmojiClicked(MAEmojiCell cell, EmojiGroup group, int emojiIndex);
    }

}
