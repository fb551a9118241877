/*
 * Builds a list row with an image at the left and a text view beside it, and fills the image from
 * the bound item. Measuring sizes the image as a square whose side is the given height, then gives
 * the text the rest of the width. Layout centers both vertically and places the text right after
 * the image. update clears the image and then picks one source from the item, loading URLs through
 * ImageLoader with memory and disk caching.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SSListViewImageTextCell extends SSListViewTextCell {
    public ImageView imageView;

    public SSListViewImageTextCell(Context context) {
        this(context, null);
    }

    public SSListViewImageTextCell(Context context, CellEventListener eventListener) {
        super(context, eventListener);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        // Index 0 puts the image before the text view that the superclass already added to the
        // content view.
        getContentView().addView(imageView, 0);
    }

    @Override
    protected Point measureContent(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // measure imageView with the exact height size
        imageView.measure(MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));

        // measure textView in the remaining space
        int textViewWidthSize = widthSize - imageView.getMeasuredWidth();
        // Example: with a width of 400 and a height of 60 the image is 60x60, and the text may
        // take at most 340 wide; AT_MOST lets it report a smaller width that fits its content.
        textView.measure(MeasureSpec.makeMeasureSpec(textViewWidthSize, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST));

        // The cell reports at least CELL_HEIGHT even when the given height is smaller, though the
        // image was still measured at the smaller height.
        return new Point(widthSize, Math.max(heightSize, CELL_HEIGHT));
    }

    @Override
    protected void layoutContent(boolean changed, int left, int top, int right, int bottom) {
        //layout imageView
        int imageViewWidth = imageView.getMeasuredWidth();
        int imageViewHeight = imageView.getMeasuredHeight();
        int imageViewLeft = 0;
        // Offsets are relative to the content area, so only the height difference matters: a
        // 100-tall area and a 60-tall image give a top of 20.
        int imageViewTop = (bottom - top - imageViewHeight) / 2;
        imageView.layout(imageViewLeft, imageViewTop, imageViewLeft + imageViewWidth, imageViewTop + imageViewHeight);

        //layout textView
        int textViewWidth = textView.getMeasuredWidth();
        int textViewHeight = textView.getMeasuredHeight();
        int textViewLeft = imageViewLeft + imageViewWidth;
        int textViewTop  = (bottom - top - textViewHeight) / 2;
        textView.layout(textViewLeft, textViewTop, textViewLeft + textViewWidth, textViewTop + textViewHeight);
    }

    @Override
    protected void update() {
        super.update();

        // The image is cleared first, so a reused cell does not keep the previous item's image
        // when none of the branches below sets one.
        this.imageView.setImageDrawable(null);

        SSListViewImageTextItem imageTextItem = (SSListViewImageTextItem)item;
        // Sources are tried in this order: the getImageUrl string, then getImageResId as a resource
        // id, then getIcon, then getLoadingImageResId as a resource id.
        String imageSource = imageTextItem.getImageUrl();
        if (imageSource != null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            // The loading and fail images are passed to the builder only when non-zero.
            if (imageTextItem.getLoadingImageResId() != 0) {
                builder.showImageOnLoading(imageTextItem.getLoadingImageResId());
            }

            if (imageTextItem.getFailImageResId() != 0) {
                builder.showImageOnFail(imageTextItem.getFailImageResId());
            }
            // Loaded images are cached both in memory and on disk.
            DisplayImageOptions options = builder.cacheInMemory().cacheOnDisc().build();

            ImageLoader.getInstance().displayImage(imageTextItem.getImageUrl(), imageView, options);
        } else if (imageTextItem.getImageResId() != 0) {
            imageView.setImageResource(imageTextItem.getImageResId());
        } else if (imageTextItem.getIcon() != null) {
            imageView.setImageDrawable(imageTextItem.getIcon());
        } else if (imageTextItem.getLoadingImageResId() != 0) {
            imageView.setImageResource(imageTextItem.getLoadingImageResId());
        }
    }
}
