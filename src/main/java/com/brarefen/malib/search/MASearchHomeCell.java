/*
 * Draws one search home entry as a 30dp icon and a text label, both tinted with the appearance
 * title color. measureContent measures the icon at an exact size and the label at the available
 * width, then reports a fixed 60dp height. layoutContent centres both vertically, puts the icon in
 * a 40dp column after the left margin, and puts the label to its right. update takes the label
 * text from the item's SearchOption, and preloaded image slot 0 becomes the icon.
 */
package com.brarefen.malib.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.MediaImageView;
import com.brarefen.sslib.Point;
import com.brarefen.sslib.SSListViewPreloadableCell;
import com.brarefen.sslib.ViewUtils;

public class MASearchHomeCell extends SSListViewPreloadableCell {
    //******************************************************************************************************************
    //region Global variables
    //******************************************************************************************************************

    protected MediaImageView icon;
    protected TextView label;

    //******************************************************************************************************************
    //endregion
    //******************************************************************************************************************

    //******************************************************************************************************************
    //region Initialization
    //******************************************************************************************************************

    public MASearchHomeCell(Context context, CellEventListener listener) {
        super(context, listener);

        //----------------------------------------------------------------------------------------------------------
        //instantiating views
        //----------------------------------------------------------------------------------------------------------
        //icon
        icon = new MediaImageView(context);
        icon.setColorFilter(Appearance.getInstance().titleColor.toInt());

        //label
        label = new TextView(context);
        label.setTextColor(Appearance.getInstance().titleColor.toInt());

        //----------------------------------------------------------------------------------------------------------
        //adding subviews
        //----------------------------------------------------------------------------------------------------------
        this.getContentView().addView(icon);
        this.getContentView().addView(label);
    }

    //******************************************************************************************************************
    //endregion
    //******************************************************************************************************************

    // layout params

    public static final Insets contentMargin = new Insets(0, ViewUtils.dpToPx(10.0F), 0, ViewUtils.dpToPx(10.0F));

    // measuring

    @Override
    protected Point measureContent(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // Width is capped by the appearance's maximum cell width, then the horizontal margins are
        // subtracted. For example, a 720px spec with a 600px cap leaves 600px minus the left and
        // right margins.
        int targetWidth = Math.min(Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY), widthSize) - (contentMargin.left + contentMargin.right);

        // icon

        int iconWidth = ViewUtils.dpToPx(30.0F);
        int iconHeight = ViewUtils.dpToPx(30.0F);

        int iconWidthSpec = View.MeasureSpec.makeMeasureSpec(iconWidth, View.MeasureSpec.EXACTLY);
        int iconHeightSpec = View.MeasureSpec.makeMeasureSpec(iconHeight, View.MeasureSpec.EXACTLY);
        this.icon.measure(iconWidthSpec, iconHeightSpec);

        // label

        int labelWidth = targetWidth;
        // AT_MOST lets the label take less height than the 500dp ceiling; the ceiling only bounds
        // multi-line text.
        int labelHeight = ViewUtils.dpToPx(500.0F);

        int labelWidthSpec = View.MeasureSpec.makeMeasureSpec(labelWidth, View.MeasureSpec.EXACTLY);
        int labelHeightSpec = View.MeasureSpec.makeMeasureSpec(labelHeight, View.MeasureSpec.AT_MOST);
        this.label.measure(labelWidthSpec, labelHeightSpec);

        // The cell's height stays at 60dp whatever the label measured, and its width is the full
        // spec size, not the capped targetWidth.
        int targetHeight2 = ViewUtils.dpToPx(60.0F);
        return new Point(widthSize, targetHeight2);
    }

    @Override
    protected void layoutContent(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;

        int targetWidth = Math.min(Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY), width);

        int x = 0;
        int y = 0;
        int w = 0;
        int h = 0;

        // icon

        w = this.icon.getMeasuredWidth();
        h = this.icon.getMeasuredHeight();

        // The icon is centred in a 40dp column that starts at the left margin. With the 30dp icon
        // measured above, the offset is (40 - 30) / 2 = 5dp.
        x = contentMargin.left + (ViewUtils.dpToPx(40.0F) - w) / 2;
        // Vertical centring within the cell: in a 60dp cell a 30dp icon gets y = 15dp. The label
        // uses the same formula below.
        y = (height - h) / 2;

        this.icon.layout(x, y, x + w, y + h);

        // label

        w = this.label.getMeasuredWidth();
        h = this.label.getMeasuredHeight();

        // The label starts after the left margin and the 40dp icon column, plus the left margin
        // again as a gap.
        x = contentMargin.left + ViewUtils.dpToPx(40.0F) + contentMargin.left;
        y = (height - h) / 2;

        this.label.layout(x, y, x + w, y + h);
    }

    //******************************************************************************************************************
    //region Interface handling
    //******************************************************************************************************************

    @Override
    public void preloadableImageCellUpdatedImage(Drawable drawable, int index) {
        // Only slot 0 is used, matching SearchOption.getCount returning 1.
        if (index == 0) {
            this.icon.setImageDrawable(drawable);
        }
    }

    @Override
    protected void update() {
        super.update();

        // Both casts rely on the item being a SearchHomeItem whose image source is a SearchOption,
        // as SearchHomeAdapter builds them.
        SearchHomeItem item1 = ViewUtils.castIfInstance(SearchHomeItem.class, this.item);
        SearchOption searchOption = ViewUtils.castIfInstance(SearchOption.class, item1.imageSource);

        this.label.setText(searchOption.title);
    }

    //******************************************************************************************************************
    //endregion
    //******************************************************************************************************************
}
