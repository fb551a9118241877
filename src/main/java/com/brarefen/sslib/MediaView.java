/*
 * Lays out a media cell with a full-size main image, a center image stacked on it and hidden at
 * start, and a 40 dp delete button in the top-right corner. A video view is created on first
 * request and placed beneath them. Clicks on the three controls are forwarded to the
 * MediaViewListener with this view as the argument, and are ignored while no listener is set. The
 * aspect ratio and scale type size only the video. The view's own height comes from the main
 * image, which is measured to the full spec size.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

public class MediaView extends ViewGroup {

    public MediaViewListener listener;
    /**
     * Height-to-width ratio for the video: 0.75 on a 300 px wide view gives a 225 px tall video.
     */
    public float aspectRatio = 1.0f;
    public MediaImageView mainImage;
    public MediaImageView centerImage;
    public ImageButton deleteButton;
    private VideoView videoView;
    /**
     * Read only by onMeasure; setScaleType does not request a layout, so a change shows on the
     * next measure pass.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    public MediaView(Context context) {
        super(context);

        mainImage = new MediaImageView(context);
        mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mainImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMainClicked(MediaView.this);
                }
            }
        });
        // Fresco shows the theme's background drawable while the image loads and its placeholder
        // drawable if loading fails, both center-cropped.
        mainImage.getHierarchy().setPlaceholderImage(ThemeManager.getInstance().backgroundDrawable, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);
        mainImage.getHierarchy().setFailureImage(ThemeManager.getInstance().placeholderDrawable, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);

        centerImage = new MediaImageView(context);
        centerImage.setScaleType(ImageView.ScaleType.CENTER);
        centerImage.setVisibility(GONE);
        centerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCenterClicked(MediaView.this);
                }
            }
        });

        deleteButton = new ImageButton(context);
        deleteButton.setImageResource(ResourceIds.drawable.ssimagecontainer_icon_delete);
        deleteButton.setBackgroundColor(Color.TRANSPARENT);
        deleteButton.setVisibility(GONE);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClicked(MediaView.this);
                }
            }
        });

        addView(mainImage);
        addView(centerImage);
        addView(deleteButton);
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * Created lazily and inserted at index 0, so it is drawn beneath the images and button added
     * earlier. Later calls return the same instance.
     */
    public VideoView getVideoView() {
        if (videoView == null) {
            videoView = new VideoView(getContext());
            addView(videoView, 0);
        }
        return videoView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;
        // Places the button's right edge 10 dp inside the view's right edge and its top 10 dp
        // below the top.
        final int deleteButtonLeft = width - (deleteButton.getMeasuredWidth() + ViewUtils.dpToPx(10.0f));
        final int deleteButtonTop = ViewUtils.dpToPx(10.0f);

        if (videoView != null) {
            int videoWidth = videoView.getMeasuredWidth();
            int videoHeight = videoView.getMeasuredHeight();
            // Centers the video: a 300 x 225 video in a 300 x 300 view gets left 0 and top 37
            // after integer division.
            int videoLeft = (width - videoWidth) / 2;
            int videoTop = (height - videoHeight) / 2;
            videoView.layout(videoLeft, videoTop,  videoLeft + videoWidth, videoTop + videoHeight);
        }

        // Both images are pinned at the top-left at their measured size, which onMeasure makes
        // equal to the full spec size.
        mainImage.layout(0, 0, 0 + mainImage.getMeasuredWidth(), 0 + mainImage.getMeasuredHeight());
        centerImage.layout(0, 0, 0 + centerImage.getMeasuredWidth(), 0 + centerImage.getMeasuredHeight());
        deleteButton.layout(deleteButtonLeft, deleteButtonTop, deleteButtonLeft + deleteButton.getMeasuredWidth(), deleteButtonTop + deleteButton.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int realImageWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        int realImageHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);

        int videoWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        // These defaults stay in force for any scale type other than the two handled below.
        int videoHeightSpec = MeasureSpec.makeMeasureSpec((int)(aspectRatio * widthSize), MeasureSpec.EXACTLY);

        switch (scaleType) {
            case CENTER_CROP:
                videoWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
                videoHeightSpec = MeasureSpec.makeMeasureSpec((int)(widthSize * aspectRatio), MeasureSpec.EXACTLY);
                break;
            case CENTER_INSIDE:
                // Passes the parent size and the width-by-aspect video size to ImageUtils.fitSize
                // and measures the video to exactly the point it returns.
                CellSize parentSize = new CellSize(widthSize, heightSize);
                CellSize videoSize = new CellSize(widthSize, widthSize * aspectRatio);
                Point fittedSize = ImageUtils.fitSize(parentSize, videoSize);
                videoWidthSpec = MeasureSpec.makeMeasureSpec((int) fittedSize.x, MeasureSpec.EXACTLY);
                videoHeightSpec = MeasureSpec.makeMeasureSpec((int) fittedSize.y, MeasureSpec.EXACTLY);
                break;
        }

        if (videoView != null) {
            videoView.measure(videoWidthSpec, videoHeightSpec);
        }
        mainImage.measure(realImageWidthSpec, realImageHeightSpec);
        centerImage.measure(realImageWidthSpec, realImageHeightSpec);

        int deleteButtonWidthSpec = MeasureSpec.makeMeasureSpec(ViewUtils.dpToPx(40.0f), MeasureSpec.EXACTLY);
        int deleteButtonHeightSpec = MeasureSpec.makeMeasureSpec(ViewUtils.dpToPx(40.0f), MeasureSpec.EXACTLY);
        deleteButton.measure(deleteButtonWidthSpec, deleteButtonHeightSpec);

        // The height is the main image's, which was measured EXACTLY to the spec's size, so even
        // an AT_MOST or UNSPECIFIED spec yields that size value.
        setMeasuredDimension(widthSize, mainImage.getMeasuredHeight());
    }

    /**
     * requestLayout makes the new ratio reach the video on the next measure pass.
     */
    public void setAspect(float aspect) {
        this.aspectRatio = aspect;
        requestLayout();
    }

    public void setMediaViewListener(MediaViewListener listener) {
        this.listener = listener;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setShowDeleteButton(boolean showDeleteButton) {
        deleteButton.setVisibility(showDeleteButton ? VISIBLE : GONE);
    }

    public interface MediaViewListener {

        void onMainClicked(MediaView mediaView);
        void onCenterClicked(MediaView mediaView);
        void onDeleteClicked(MediaView mediaView);

    }
}
