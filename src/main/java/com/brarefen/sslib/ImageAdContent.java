package com.brarefen.sslib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.b.a.b.d_2;

/**
 * 画像用の AdContent
 *
 * リソースまたは Url の画像を読み込む AdContent
 */
public class ImageAdContent implements AdContent {
    /**
     * Used only when shouldResize is true.
     */
    public int targetSize;

    public boolean shouldResize;
    private Bitmap bitmap;
    private int resourceId;
    public Rect2D imageEffect;
    private HttpRequest request;

    /**
     * Content built from a resource id loads synchronously. The URL constructor leaves resourceId
     * at 0, so load uses the request's URL.
     */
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
        if (resourceId != 0) {
            // Decoded on the calling thread, and the callback runs before load returns. An
            // undecodable resource gives a null bitmap with no error.
            bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            callback.onResult(this, bitmap, null);
            return true;
        }

        com.b.a.b.c_2 options = new com.b.a.b.c_2.a_2()
                .a(true)
                .b(true)
                .c();

        d_2.a().a(request.url, options, new com.b.a.b.f.a_2() {
            @Override
            public void a(String imageUri, View view) {
            }

            // 読み込み失敗
            @Override
            public void a(String imageUri, View view, com.b.a.b.a.b_2 failReason) {
                Exception error = new Exception("Failed to load the image.");
                callback.onResult(imageContent, null, error);
            }

            // 読み込み完了
            @Override
            public void a(String imageUri, View view, Bitmap bitmap) {
                // The effect is applied before any resize, so cropping works on the processed
                // image.
                if (imageEffect != null) {
                    bitmap = ImageUtils.applyEffect(bitmap, imageEffect);
                }
                imageContent.bitmap = bitmap;
                if (shouldResize) {
                    Point originalSize = new Point(imageContent.bitmap.getWidth(), imageContent.bitmap.getHeight());
                    Point targetSize;
                    // Square images take the height branch.
                    if (imageContent.bitmap.getWidth() > imageContent.bitmap.getHeight()) {
                        // 横長画像は横幅優先
                        targetSize = ImageUtils.fitToWidth(ImageAdContent.this.targetSize, originalSize);
                    } else {
                        // 縦長画像は縦幅優先
                        targetSize = ImageUtils.fitToHeight(ImageAdContent.this.targetSize, originalSize);
                    }
                    imageContent.bitmap = ImageUtils.createCroppedCanvas((int)targetSize.x, (int)targetSize.y, imageContent.bitmap, null);
                }
                // The callback receives the resized bitmap, which also replaces the stored one.
                callback.onResult(imageContent, imageContent.bitmap, null);
            }

            // 読み込みキャンセル
            @Override
            public void b(String imageUri, View view) {
                Exception error = new Exception("Cancelled loading the image.");
                callback.onResult(imageContent, null, error);
            }
        });
        return true;
    }

    @Override
    public String getSource() {
        if (resourceId != 0) {
            // The id as a decimal string, e.g. 42 gives "42".
            return String.format("%d", resourceId);
        }
        return request.url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
