/*
 * Lays out a centred message above a single filled button, and reports button taps through
 * FooterListener. measureContent and layoutContent share textMargin and the appearance's maximum
 * cell width, so the two must stay in step. update() enables the button from the bound FooterItem.
 */
package com.brarefen.malib.iconselector;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.Point;
import com.brarefen.sslib.SSListViewCell;
import com.brarefen.sslib.StyledButton;

/**
 * 푸터 셀
 */
public class MAIconRowFooterCell extends SSListViewCell {
    public static interface FooterListener extends CellEventListener {
        /**
         * 리스너 버튼을 클릭했을 때
         * @param footerCell 클릭한 셀
         */
        public void onButtonClicked(MAIconRowFooterCell footerCell);
    }

    /**
     * All four sides are 30 dp. top sits above the text, while bottom is used twice: between the
     * text and the button, and below the button.
     */
    public static final Insets textMargin = new Insets(AppUtils.dpToPx(30), AppUtils.dpToPx(30), AppUtils.dpToPx(30), AppUtils.dpToPx(30));
    public TextView textView;
    public StyledButton updateButton;

    public MAIconRowFooterCell(Context context, final FooterListener listener) {
        super(context, listener);

        this.textView = new TextView(context);
        this.textView.setText(AppResources.StringResources.icon_selector_footer_message);
        this.textView.setTextColor(Appearance.getInstance().buttonTextColor.toInt());
        getContentView().addView(textView);

        this.updateButton = new StyledButton(context, StyledButton.ButtonStyle.FILL);
        this.updateButton.label.setText(AppResources.StringResources.icon_selector_icon_gacha);
        getContentView().addView(this.updateButton);
        this.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the cell itself, so the listener can reach its views and item.
                listener.onButtonClicked(MAIconRowFooterCell.this);
            }
        });
    }

    public MAIconRowFooterCell(Context context, CellEventListener listener) {
        // Throws ClassCastException if the listener is not a FooterListener.
        this(context, (FooterListener) listener);
    }

    @Override
    protected Point measureContent(int spec1, int spec2) {
        int specMode1 = View.MeasureSpec.getMode(spec1);
        int specMode2 = View.MeasureSpec.getMode(spec2);
        int specSize1 = View.MeasureSpec.getSize(spec1);
        int specSize2 = View.MeasureSpec.getSize(spec2);

        int maxCellWidth = Math.min(Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY), specSize1);
        // The text gets the capped cell width less the left and right margins.
        int textWidth = maxCellWidth - (textMargin.left + textMargin.right);

        textView.measure(
                View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The button may be narrower than the text because it is measured AT_MOST; layout then
        // centres it by its own measured width.
        updateButton.measure(
                View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


        // For example, with the text 100 px tall, the button 120 px tall and each margin 90 px,
        // the height is 100 + 120 + 90 + 90 + 90 = 490.
        int contentHeight = textView.getMeasuredHeight() + updateButton.getMeasuredHeight() + (textMargin.top+textMargin.bottom+textMargin.bottom);

        final int footerCellHeight = contentHeight;
        return new Point(specSize1, footerCellHeight);
    }
    @Override
    protected void layoutContent(boolean changed, int l, int t, int r, int b) {
        int specWidth = r - l;

        // centralize
        int maxCellWidth = Math.min(Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY), specWidth);
        // Centres the text column. With specWidth 1080, maxCellWidth 720 and 180 px of side
        // margins, the result is (1080 - 540) / 2 = 270.
        int paddingLeft = (specWidth-(maxCellWidth - (textMargin.left + textMargin.right)))/2;


        int textLeft = paddingLeft;
        int textTop = textMargin.top;
        textView.layout(
                textLeft,
                textTop,
                textLeft + textView.getMeasuredWidth(),
                textTop + textView.getMeasuredHeight());
        // The button is centred on the whole cell width rather than on the text column, and sits
        // textMargin.bottom below the text.
        updateButton.layout(
                (specWidth - updateButton.getMeasuredWidth()) / 2,
                textTop + textView.getMeasuredHeight() + textMargin.bottom,
                (specWidth - updateButton.getMeasuredWidth()) / 2 + updateButton.getMeasuredWidth(),
                textTop + textView.getMeasuredHeight() + textMargin.bottom + updateButton.getMeasuredHeight());
    }

    /**
     * 아이템을 업데이트한다.
     */
    @Override
    protected void update() {
        super.update();
        // Reads the item fresh on each update, so a reused footer reflects its current item.
        final FooterItem item = AppUtils.castIfInstance(FooterItem.class, getItem());

        // The button is enabled only while selected is true.
        updateButton.setEnabled(item.selected);
    }

}
