/*
 * Links a list cell to an item that preloads images, so the item can push each finished image to
 * the cell that currently shows it. When the bound item changes, the old item's listener is
 * cleared before the new item's listener is set to this cell, so a reused cell gets no callbacks
 * for an item it no longer shows. On update, every image the item's source already holds is
 * replayed through the same hook, preloadableImageCellUpdatedImage, whose body is empty here.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SSListViewPreloadableCell extends SSListViewCell implements SSPreloadableImageCellItem.PreloadableImageListener {

    public SSListViewPreloadableCell(Context context, CellEventListener eventListener) {
        super(context, eventListener);
    }

    @Override
    protected void onItemChanging(SSListViewCellItem newItem) {
        super.onItemChanging(newItem);

        // Here item is read as the outgoing item and newItem as the incoming one.
        SSPreloadableImageCellItem preloadableImageCellItem = ViewUtils.castIfInstance(SSPreloadableImageCellItem.class, item);
        if (preloadableImageCellItem != null) {
            // disassociate from the current item
            preloadableImageCellItem.listener = null;
        }

        preloadableImageCellItem = ViewUtils.castIfInstance(SSPreloadableImageCellItem.class, newItem);
        if (preloadableImageCellItem != null) {
            // associate this with the new item
            preloadableImageCellItem.listener = this;
        }
    }

    @Override
    protected void onItemChanged(SSListViewCellItem newItem) {
        super.onItemChanged(newItem);

        (item).select();
    }

    /**
     * Reached both from live preload callbacks and from the replay in update; position is the
     * image's index in the item's source.
     */
    public void preloadableImageCellUpdatedImage(Drawable preloadedImage, int position) {

    }

    // PreloadableImageListener
    @Override
    public void preloadableImageItemDidUpdateImage(SSPreloadableImageCellItem preloadableItem, int position, Drawable preloadedImage) {
        preloadableImageCellUpdatedImage(preloadedImage, position);
    }

    @Override
    protected void update() {
        super.update();
        SSPreloadableImageCellItem preloadableImageCellItem = ViewUtils.castIfInstance(SSPreloadableImageCellItem.class, item);
        // Covers indexes 0 through getCount() - 1, so a source with no images causes no calls.
        for (int i = 0; i < preloadableImageCellItem.imageSource.getCount(); i++) {
            preloadableImageCellUpdatedImage(preloadableImageCellItem.imageSource.getDrawable(i), i);
        }
    }
}
