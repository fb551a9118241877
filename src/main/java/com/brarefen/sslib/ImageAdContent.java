/*
 * Image ad content loaded either from a drawable resource or from a URL. load decodes a resource
 * synchronously and reports at once. For a URL it hands off to Universal Image Loader with memory
 * and disk caching and reports from its listener, after optional cropping by imageEffect and
 * optional resizing to targetSize. getValue and getBitmap return the last bitmap loaded.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 画像用の AdContent
 *
 * リソースまたは Url の画像を読み込む AdContent
 */
public class ImageAdContent implements AdContent {
    /**
     * Target edge length, used only when shouldResize is set; it is read when the download
     * completes, not when load is called.
     */
    public int targetSize;

    public boolean shouldResize;
    private Bitmap bitmap;
    private int resourceId;
    public Rect2D imageEffect;
    /**
     * Only set by the URL constructor; the resource constructor leaves it null.
     */
    private HttpRequest request;

    public ImageAdContent(int resourceId) {
        this.resourceId = resourceId;
    }

    public ImageAdContent(String url) {
        request = new HttpRequest(url);
    }

    @Override
    public Object getValue() {
        return bitmap;
    }

    public boolean load(Context context, final ResultCallback callback)
    {
        final ImageAdContent imageContent = this;
        // A nonzero resource id takes priority over any URL.
        if (resourceId != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            callback.onResult(this, bitmap, null);
            return true;
        }

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoader.getInstance().loadImage(request.url, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            // 読み込み失敗
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Failure and cancellation keep any earlier bitmap, so getValue does not reflect
                // the failed load.
                Exception error = new Exception("Failed to load the image.");
                callback.onResult(imageContent, null, error);
            }

            // 読み込み完了
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (imageEffect != null) {
                    bitmap = ImageUtils.cropBitmap(bitmap, imageEffect);
                }
                imageContent.bitmap = bitmap;
                if (shouldResize) {
                    CellSize originalSize = new CellSize(imageContent.bitmap.getWidth(), imageContent.bitmap.getHeight());
                    Point targetSize;
                    // Wider images scale to targetSize by width, while taller or square images
                    // scale by height. For example, a 400x200 image with targetSize 100 goes
                    // through scaleWidth.
                    if (imageContent.bitmap.getWidth() > imageContent.bitmap.getHeight()) {
                        // 横長画像は横幅優先
                        targetSize = ImageUtils.scaleWidth(ImageAdContent.this.targetSize, originalSize);
                    } else {
                        // 縦長画像は縦幅優先
                        targetSize = ImageUtils.scaleHeight(ImageAdContent.this.targetSize, originalSize);
                    }
                    imageContent.bitmap = ImageUtils.createCroppedCanvas((int)targetSize.x, (int)targetSize.y, imageContent.bitmap, null);
                }
                callback.onResult(imageContent, imageContent.bitmap, null);
            }

            // 読み込みキャンセル
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Exception error = new Exception("Cancelled loading the image.");
                callback.onResult(imageContent, null, error);
            }
        });
        return true;
    }

    @Override
    public String getSource() {
        // A resource id is returned as a decimal string; otherwise the URL is returned.
        if (resourceId != 0) {
            return String.format("%d", resourceId);
        }
        return request.url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
