/*
 * Shows a fixed-height row with two equal transparent buttons, one for choosing a photo and one
 * for the camera. Each button forwards its tap to the matching HeaderListener method. The row is
 * centred inside the appearance's maximum cell width, and each button sits in its own half.
 */
package com.brarefen.malib.iconselector;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.Point;
import com.brarefen.sslib.SSListViewCell;
import com.brarefen.sslib.StyledButton;

/**
 * 사진 촬영 / 사진선택 버튼 셀
 */
public class MAIconRowHeaderCell extends SSListViewCell {
    public static interface HeaderListener extends CellEventListener {
        /**
         * The callbacks take no arguments, so the listener cannot tell which header cell fired
         * them.
         */
        public void onPhotoClicked();
        public void onCameraClicked();
    }

    /**
     * Built from 0 and 15 dp values; only left and right are subtracted from the capped cell
     * width.
     */
    static Insets headerMargin = new Insets(AppUtils.dpToPx(0), AppUtils.dpToPx(15), AppUtils.dpToPx(0), AppUtils.dpToPx(15));

    public StyledButton photoButton;
    public StyledButton cameraButton;

    public MAIconRowHeaderCell(Context context, final HeaderListener listener) {
        super(context, listener);

        Appearance appearance = Appearance.getInstance();

        photoButton = new StyledButton(context);
        this.photoButton.icon.setImageResource(AppResources.DrawableResources.icon_picture);
        // The icon and label share the title colour, and the background fill is made transparent
        // below, so only the icon and text show.
        this.photoButton.icon.setColorFilter(appearance.titleColor.toInt());
        this.photoButton.label.setText(AppResources.StringResources.icon_selector_photo_button_label);
        // Adds 10 dp on the left of the label to keep it apart from the icon.
        this.photoButton.label.setPadding(AppUtils.dpToPx(10), 0, 0, 0);
        this.photoButton.label.setTextColor(appearance.titleColor.toInt());
        this.photoButton.shapeDrawable.getPaint().setColor(Color.TRANSPARENT);
        getContentView().addView(this.photoButton);

        cameraButton = new StyledButton(context);
        this.cameraButton.icon.setImageResource(AppResources.DrawableResources.icon_camera);
        this.cameraButton.icon.setColorFilter(appearance.titleColor.toInt());
        this.cameraButton.label.setText(AppResources.StringResources.icon_selector_camera_button_label);
        this.cameraButton.label.setPadding(AppUtils.dpToPx(10), 0, 0, 0);
        this.cameraButton.label.setTextColor(appearance.titleColor.toInt());
        this.cameraButton.shapeDrawable.getPaint().setColor(Color.TRANSPARENT);
        getContentView().addView(this.cameraButton);


        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPhotoClicked();
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCameraClicked();
            }
        });
    }

    public MAIconRowHeaderCell(Context context, CellEventListener listener) {
        // Throws ClassCastException if the listener is not a HeaderListener.
        this(context, (HeaderListener) listener);
    }

    @Override
    protected Point measureContent(int spec1, int spec2) {
        int specMode1 = View.MeasureSpec.getMode(spec1);
        int specMode2 = View.MeasureSpec.getMode(spec2);
        int specSize1 = View.MeasureSpec.getSize(spec1);
        int specSize2 = View.MeasureSpec.getSize(spec2);

        int maxCellWidth = Math.min(Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY), specSize1);
        int cellWidth = maxCellWidth - (headerMargin.left + headerMargin.right);
        int buttonHeight = AppUtils.dpToPx(60);

        // Each button is exactly half of the usable width and 60 dp tall. For example, a usable
        // width of 680 gives two 340 px buttons.
        photoButton.measure(
                View.MeasureSpec.makeMeasureSpec(cellWidth / 2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(buttonHeight, View.MeasureSpec.EXACTLY));
        cameraButton.measure(
                View.MeasureSpec.makeMeasureSpec(cellWidth / 2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(buttonHeight, View.MeasureSpec.EXACTLY));

        // The cell height equals the button height, so there is no vertical padding.
        return new Point(specSize1, buttonHeight);
    }
    @Override
    protected void layoutContent(boolean changed, int l, int t, int r, int b) {
        int specWidth = r - l;
        int specHeight = b - t;
        int maxCellWidth = Math.min(Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY), specWidth);
        // Centres the usable span in the full width. With specWidth 1080, maxCellWidth 720 and
        // margins of 40, the result is 200.
        int paddingLeft = (specWidth - (maxCellWidth - (headerMargin.left + headerMargin.right))) / 2;
        int cellWidth = maxCellWidth - (headerMargin.left + headerMargin.right);
        int photoWidth = photoButton.getMeasuredWidth();
        int photoHeight = photoButton.getMeasuredHeight();
        // Centres the photo button in the left half. Because it was measured at exactly half the
        // width, the extra offset is 0 and the button spans 200 to 540 in the example.
        int photoLeft = paddingLeft + (cellWidth / 2 - photoButton.getMeasuredWidth()) / 2;
        // Centres the button vertically. This is 0 when the cell height matches the measured 60
        // dp.
        int photoTop = (specHeight - photoHeight) / 2;

        photoButton.layout(
                photoLeft,
                photoTop,
                photoLeft + photoWidth,
                photoTop + photoHeight);

        int cameraWidth = cameraButton.getMeasuredWidth();
        int cameraHeight = cameraButton.getMeasuredHeight();
        // Starts the camera button at the middle of the span, 540 to 880 in the same example, then
        // centres it in the right half.
        int cameraLeft = paddingLeft + cellWidth / 2 + (cellWidth / 2 - cameraButton.getMeasuredWidth()) / 2;
        int cameraTop = (specHeight - cameraHeight) / 2;

        cameraButton.layout(
                cameraLeft,
                cameraTop,
                cameraLeft + cameraWidth,
                cameraTop + cameraHeight);
    }

}
