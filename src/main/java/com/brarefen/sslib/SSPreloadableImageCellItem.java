/*
 * A row item that owns an AsyncDrawableList and passes each of its images to an optional
 * PreloadableImageListener. select() replays images that are already loaded and, on the first
 * selection, starts loadAll(), whose callbacks reach the listener through onImageUpdated().
 * imageSource must be non-null before select() is called.
 */
package com.brarefen.sslib;

import android.graphics.drawable.Drawable;

public class SSPreloadableImageCellItem extends SSListViewCellItem {
    
    public PreloadableImageListener listener;
    public AsyncDrawableList imageSource;

    public SSPreloadableImageCellItem(AsyncDrawableList source) {
        imageSource = source;
    }

    /**
     * Without a listener the update is dropped; source is not used here.
     */
    public void onImageUpdated(AsyncDrawableList source, int index, Drawable image) {
        if (listener != null) {
            listener.preloadableImageItemDidUpdateImage(this, index, image);
        }
    }

    @Override
    public void select() {
        // Once loaded, every image is replayed on each select() call, even for an already selected
        // item; e.g. a count of 3 replays indices 0, 1 and 2.
        if (imageSource.isLoaded()) {
            for (int i = 0; i < imageSource.getCount(); i++) {
                onImageUpdated(imageSource, i, imageSource.getDrawable(i));
            }
        }
        
        // Only the first selection gets past here and may start loading.
        if (isSelected()) {
            return;
        }

        super.select();
        
        if (!imageSource.isLoaded()) {
            final SSPreloadableImageCellItem item = this;
            imageSource.loadAll(new AsyncDrawableList.OnDrawableLoadListener() {
                @Override
                public void onDrawableLoaded(AsyncDrawableList source, int index, Drawable image) {
                    item.onImageUpdated(source, index, image);
                }
            });
        }
    }

    public interface PreloadableImageListener {
        public void preloadableImageItemDidUpdateImage(SSPreloadableImageCellItem item, int index, Drawable image);
    }
    
}
