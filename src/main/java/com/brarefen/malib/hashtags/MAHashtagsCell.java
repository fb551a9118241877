/*
 * Renders every tag of a HashtagsItem as a button in a FlexboxLayout that wraps rows and centers
 * them. measureContent() sizes that layout to the cell width, capped at the appearance maximum,
 * minus the horizontal card margins, and layoutContent() centers it. update() rebuilds all buttons
 * from the item each time and sends a button tap to the listener with its Hashtag.
 */
package com.brarefen.malib.hashtags;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.brarefen.malib.base.MABaseCell;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.Point;
import com.brarefen.sslib.SettingsStore;
import com.brarefen.sslib.SSListViewPreloadableCell;
import com.brarefen.sslib.StyledButton;

public class MAHashtagsCell extends SSListViewPreloadableCell {

    public static final Insets kCardMargin = new Insets(AppUtils.dpToPx(5.0f), AppUtils.dpToPx(10.0f), AppUtils.dpToPx(5.0f), AppUtils.dpToPx(10.0f));

    public FlexboxLayout hashtagsView;

    /**
     * The listener must implement OnHashtagClickListener, or the cast throws ClassCastException.
     */
    public MAHashtagsCell(Context context, CellEventListener actionListener) {
        this(context, (OnHashtagClickListener)actionListener);
    }
    public MAHashtagsCell(Context context, MAHashtagsCell.OnHashtagClickListener clickListener) {
        super(context, clickListener);

        hashtagsView = new FlexboxLayout(context);
        hashtagsView.setFlexDirection(FlexboxLayout.FLEX_DIRECTION_ROW);
        hashtagsView.setFlexWrap(FlexboxLayout.FLEX_WRAP_WRAP);
        hashtagsView.setJustifyContent(FlexboxLayout.JUSTIFY_CONTENT_CENTER);

        getContentView().addView(hashtagsView);

    }

    @Override
    protected Point measureContent(int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int availableWidth = View.MeasureSpec.getSize(widthSpec);
        int availableHeight = View.MeasureSpec.getSize(heightSpec);

        int maxWidth = Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY);
        // E.g. 1080 px available with a maximum of 800 gives 800 minus the left and right margins;
        // on a narrower screen the available width is used.
        int width = Math.min(maxWidth, availableWidth);
        width -= kCardMargin.left + kCardMargin.right;

        // Because the height mode is UNSPECIFIED, this 1000 dp size sets no limit, and the layout
        // takes whatever height its wrapped rows need.
        int height = AppUtils.dpToPx(1000.0f);
        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int childHeightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED);

        hashtagsView.measure(childWidthSpec,childHeightSpec);


        height = hashtagsView.getMeasuredHeight() + kCardMargin.top + kCardMargin.bottom;
        // Reports the full available width; only the height comes from the content, plus the top
        // and bottom margins.
        return new Point(availableWidth, height);
    }

    @Override
    protected void layoutContent(boolean changed, int left, int top, int right, int bottom) {
        int availableWidth = right - left;


        int width = Math.min(Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY), availableWidth);
        // Centers the capped width, then shifts by the left margin: with 1080 available and a cap
        // of 800, x is 140 plus the left margin. This relies on hashtagsView having been measured
        // in measureContent().
        int x = (availableWidth - width) / 2 + kCardMargin.left;
        final int y = kCardMargin.top;
        hashtagsView.layout(x, y, x + hashtagsView.getMeasuredWidth(), y + hashtagsView.getMeasuredHeight());
    }


    @Override
    protected void update() {
        super.update();

        HashtagsItem item = AppUtils.castIfInstance(HashtagsItem.class, this.item);
        HashtagList hashtags = item.hashtagList;

        // Removes earlier buttons so that repeated updates do not duplicate tags.
        hashtagsView.removeAllViews();

        int i = 0;
        float maxFontSize = 16f;
        float minFontSize = 12f;
        for (Hashtag hashtag : hashtags.hashtags) {
            // The first tags get a larger font, shrinking towards the base size
            int medianColumn = 25;
            float textSize = maxFontSize;
            if (i < medianColumn) {
                // With these constants the first tag (i = 0) gets 16 + 12 = 28 and the tenth (i =
                // 9) gets 16 + 12*16/25 = 23.68. From the 26th tag on, the size stays at 16,
                // before the font scale is applied.
                textSize = maxFontSize + (minFontSize * (medianColumn - i)) / medianColumn;
            }
            textSize *= SettingsStore.getInstance().getFontSizeScale();
            // Uses the same font-scale setting as the text size.
            int dimension = (int) (AppUtils.dpToPx(46.0f) * SettingsStore.getInstance().getFontSizeScale());
            StyledButton button = new StyledButton(getContext(), dimension, 0, StyledButton.ButtonStyle.NONE);
            // The Hashtag is stored as the view tag so that the click listener can get it back
            // from the clicked view.
            button.setTag(hashtag);
            button.label.setText(hashtag.tagName);
            button.label.setTextSize(textSize);
            button.label.setSingleLine();

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Gives a 10 dp gap to the right of the label, and below, 10 dp to the left of the
            // icon; all other sides stay 0.
            param.setMargins(AppUtils.dpToPx(0f), AppUtils.dpToPx(0f), AppUtils.dpToPx(10f), AppUtils.dpToPx(0f));
            button.label.setLayoutParams(param);


            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            param2.setMargins(AppUtils.dpToPx(10f), AppUtils.dpToPx(0f), AppUtils.dpToPx(0f), AppUtils.dpToPx(0f));
            button.icon.setLayoutParams(param2);

            hashtagsView.addView(button);
            // Reads back the Hashtag stored with setTag() and passes it to the cell's listener,
            // cast to OnHashtagClickListener.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Hashtag hashtag = AppUtils.castIfInstance(Hashtag.class, v.getTag());
                    ((OnHashtagClickListener) MAHashtagsCell.this.actionListener).onHashtagClick(hashtag);
                }
            });

            i++;
        }
    }


    /**
     * Implemented by the screen hosting the cell, such as HashtagsFragment, to act on a tapped
     * tag.
     */
    public interface OnHashtagClickListener extends MABaseCell.MABaseCellListener  {
        public void onHashtagClick(Hashtag hashtag);
    }
}
