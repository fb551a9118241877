// Stand-in for FrescoImageViewer (com.stfalcon:frescoimageviewer, not served by Maven Central).
// It shows the images it is handed full screen in a Dialog: a ViewPager whose adapter is the
// first-commit recycling pager adapter a_2, one zoomable PhotoDraweeView per image, and an
// optional overlay view on top.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.stfalcon.frescoimageviewer.a.a_2;
import com.stfalcon.frescoimageviewer.a.b_2;

import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;

/**
 * Full screen pager of images; each item of the data set is an image URI string.
 */
public class ImageViewer {

    /**
     * Collects the images and options, then builds or shows the viewer.
     */
    public static class Builder<T> {
        private final Context context;
        private final List<T> dataSet;
        private int startPosition;
        private View overlayView;

        public Builder(Context context, List<T> dataSet) {
            this.context = context;
            this.dataSet = dataSet;
        }

        public Builder<T> setStartPosition(int position) {
            startPosition = position;
            return this;
        }

        public Builder<T> setOverlayView(View view) {
            overlayView = view;
            return this;
        }

        public ImageViewer build() {
            return new ImageViewer(this);
        }

        public ImageViewer show() {
            ImageViewer viewer = build();
            viewer.show();
            return viewer;
        }
    }

    private final Builder<?> builder;

    protected ImageViewer(Builder<?> builder) {
        this.builder = builder;
    }

    /**
     * Opens the dialog at the start position; the back key closes it.
     */
    public void show() {
        Context context = builder.context;
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new ImagesAdapter(builder.dataSet));
        pager.setCurrentItem(builder.startPosition);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.overlayView != null) {
            if (builder.overlayView.getParent() != null) ((ViewGroup) builder.overlayView.getParent()).removeView(builder.overlayView);
            root.addView(builder.overlayView);
        }

        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        dialog.show();
    }

    /**
     * One page per item, its image loaded by Fresco from the item's string form.
     */
    static class ImagesAdapter extends a_2<b_2> {
        private final List<?> items;

        ImagesAdapter(List<?> items) {
            this.items = items;
        }

        @Override
        public int c() {
            return items.size();
        }

        @Override
        public b_2 c(ViewGroup parent, int viewType) {
            PhotoDraweeView photoView = new PhotoDraweeView(parent.getContext());
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            photoView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            return new b_2(photoView);
        }

        @Override
        public void a(b_2 holder, int position) {
            PhotoDraweeView photoView = (PhotoDraweeView) holder.b;
            photoView.getAttacher().reset();
            photoView.setImageURI(Uri.parse(String.valueOf(items.get(position))));
        }
    }
}
