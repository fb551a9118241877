/*
 * Static bitmap helpers that read an image's EXIF orientation and turn it into a rotation or
 * mirror matrix. Other helpers crop, compose, tint, transform and draw text onto images, load and
 * save bitmaps, and compute fitted sizes and rectangles. Each drawing helper paints into a newly
 * created bitmap through a Canvas. The sizing helpers work on CellSize and Rect2D values, which
 * the cropping helpers then consume. Resource loading goes through the application context
 * obtained from BaseApplication.
 */
package com.brarefen.sslib;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    /**
     * Returns 1, the EXIF "normal" value, when the tag is missing, is 0 or the stream cannot be
     * read, so callers can pass the result straight to rotateBitmap.
     */
    public static int readOrientation(ContentResolver resolver, Uri imageUri) {
        InputStream stream = null;
        try {
            stream = resolver.openInputStream(imageUri);
            android.support.media.ExifInterface exif = new android.support.media.ExifInterface(stream);
            int orientation = exif.getAttributeInt(android.support.media.ExifInterface.TAG_ORIENTATION, 1);
            if (orientation == 0) {
                orientation = 1;
            }
            return orientation;
        }
        catch(IOException ex) {
            SSLog.error(ImageUtils.class, ex.getLocalizedMessage());
            return 1;
        }
        finally {
            org.apache.commons.io.IOUtils.closeQuietly(stream);
        }
    }

    /**
     * Scales the chosen region of source to fill width by height exactly, ignoring aspect ratio.
     * With a null sourceRect the whole source is stretched.
     */
    public static Bitmap createCroppedCanvas(int width, int height, Bitmap source, Rect2D sourceRect) {
        final Bitmap outputImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputImage);
        if (sourceRect != null) {
            // The float coordinates are truncated, so x 10.9 starts the region at pixel 10.
            Rect src = new Rect((int)sourceRect.getX(), (int)sourceRect.getY(),
                    (int)sourceRect.getRight(), (int)sourceRect.getBottom());
            Rect dest = new Rect(0, 0, width, height);
            canvas.drawBitmap(source, src, dest, null);
        }
        else {
            Rect dest = new Rect(0, 0, width, height);
            canvas.drawBitmap(source, null, dest, null);
        }
        return outputImage;
    }

    public static Bitmap createSolidBitmap(int width, int height, ARGBColor color) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(color.toInt());
        return result;
    }

    /**
     * Orientation 1 returns the same instance and no copy is made. Other values produce a new
     * bitmap whose bounds follow the matrix, so a 90-degree turn of 400x300 gives 300x400.
     */
    public static Bitmap rotateBitmap(Bitmap source, int orientation) {
        if (orientation == 1) {
            return source;
        }
        Matrix matrix = getRotationMatrix(orientation);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * bmp2 is drawn unscaled at the top-left over bmp1. The output takes bmp1's size and config,
     * so any part of bmp2 beyond it is clipped.
     */
    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, 0, 0, null);
        canvas.drawBitmap(bmp2, 0, 0, null);
        return bmOverlay;
    }

    /**
     * blend is stretched to the source's size before being drawn with the given transfer mode, so
     * the two do not have to match in size.
     */
    public static Bitmap blend(Bitmap source, Bitmap blend, PorterDuffXfermode mode) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap outputImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputImage);
        Rect dest = new Rect(0, 0, width, height);
        canvas.drawBitmap(source, null, dest, null);
        Paint paintBlend = new Paint();
        paintBlend.setXfermode(mode);
        canvas.drawBitmap(blend, null, new Rect(0, 0, width, height), paintBlend);
        return outputImage;
    }

    /**
     * LightingColorFilter multiplies each RGB channel by the colour's channel divided by 255, with
     * nothing added. Example: a white pixel tinted with (255, 0, 0) becomes pure red. The colour's
     * alpha becomes the paint alpha.
     */
    public static Bitmap applyColorFilter(Bitmap bitmap, ARGBColor color) {
        Bitmap blendedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Paint paint = new Paint();
        LightingColorFilter cf = new LightingColorFilter(color.toInt(), 0);
        paint.setAlpha(color.getAlphaByte());
        paint.setColorFilter(cf);

        Canvas canvas = new Canvas(blendedBitmap);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return blendedBitmap;
    }

    /**
     * The output keeps the source size, and content moved outside it is clipped.
     */
    public static Bitmap transform(Bitmap source, PointD offset, float angle, float scale) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap outputImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputImage);
        // Canvas operations act on later drawing in reverse order, so the bitmap is first offset,
        // then rotated about the centre, then scaled about the centre. The centre uses integer
        // division, so a width of 101 pivots at 50.
        canvas.scale(scale, scale, width / 2, height / 2);
        canvas.rotate(angle, width / 2, height / 2);
        canvas.translate((float) offset.x, (float)offset.y);
        canvas.drawBitmap(source, 0, 0, null);
        return outputImage;
    }

    /**
     * If the rectangle passes the right or bottom edge, the source itself is returned uncropped
     * rather than a clipped region.
     */
    public static Bitmap cropBitmap(Bitmap source, Rect2D srcRect) {
        if (srcRect.getRight() > source.getWidth()) {
            return source;
        }
        if (srcRect.getBottom() > source.getHeight()) {
            return source;
        }
        return Bitmap.createBitmap(source, (int)srcRect.origin.x, (int)srcRect.origin.y,
                (int)srcRect.size.x, (int)srcRect.size.y);
    }

    /**
     * Draws one line of text with no wrapping or clipping to rect. Only the rect's left edge and
     * bottom are used.
     */
    public static Bitmap drawText(Bitmap source, String string, Rect2D rect, ARGBColor color, Typeface typeface, int textSize) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap outputImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputImage);
        Rect dest = new Rect(0, 0, width, height);
        canvas.drawBitmap(source, null, dest, null);

        Paint paint = new Paint();
        paint.setColor(color.toInt());
        paint.setTextSize(textSize);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }

        // The bottom edge becomes the text baseline, so descenders can extend below the rect.
        int x = (int)rect.getX();
        int y = (int)rect.getBottom();
        canvas.drawText(string, x, y, paint);
        return outputImage;
    }

    /**
     * BitmapFactory returns null when the file is missing or cannot be decoded.
     */
    public static Bitmap loadFileBitmap(String filePath) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888; // quality
        return BitmapFactory.decodeFile(filePath, bitmapOptions);
    }

    public static BitmapDrawable loadResourceDrawable(int resId) {
        return loadTintedDrawable(resId, null);
    }

    /**
     * A null tint returns the decoded resource as it is, while a colour tints a copy through
     * applyColorFilter.
     */
    public static BitmapDrawable loadTintedDrawable(int resId, ARGBColor tintColor) {
        Bitmap original = BitmapFactory.decodeResource(BaseApplication.getInstance().getAppContext().getResources(), resId);

        Bitmap resultBitmap = tintColor != null
            ? ImageUtils.applyColorFilter(original, tintColor)
            : original;

        return new BitmapDrawable(BaseApplication.getInstance().getAppContext().getResources(), resultBitmap);
    }

    public static BitmapDrawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(BaseApplication.getInstance().getAppContext().getResources(), bitmap);
    }

    /**
     * Returns the largest square centred in size. Example: 400x300 gives side 300 at origin (50,
     * 0), and 300x400 gives side 300 at (0, 50).
     */
    public static Rect2D centeredSquare(CellSize size) {
        Rect2D rect = new Rect2D();
        if (size.x >= size.y) {
            // horizontal
            rect.size.x = size.y;
            rect.size.y = size.y;
            rect.origin.x = (int)((size.x - rect.size.x) / 2);
            rect.origin.y = 0;
        }
        else {
            rect.size.x = size.x;
            rect.size.y = size.x;
            rect.origin.x = 0;
            rect.origin.y = (int)((size.y - rect.size.y) / 2);
        }
        return rect;
    }

    /**
     * Scales both sides by one ratio so the width becomes value. Example: value 200 on 400x300
     * gives 200x150. A zero value, or a width below 1, returns the same instance unchanged.
     */
    public static CellSize scaleWidth(int value, CellSize size) {
        if (value == 0) {
            return size;
        }
        if ((int)size.x == 0) {
            return size;
        }

        CellSize result = new CellSize();
        double ratio = value / size.x;
        result.x = size.x * ratio;
        result.y = size.y * ratio;
        return result;
    }

    /**
     * The height counterpart of scaleWidth. Example: value 150 on 400x300 gives 200x150. A zero
     * value, or a height below 1, returns the input as it is.
     */
    public static CellSize scaleHeight(int value, CellSize size) {
        if (value == 0) {
            return size;
        }
        if ((int)size.y == 0) {
            return size;
        }

        CellSize result = new CellSize();
        double ratio = value / size.y;
        result.x = size.x * ratio;
        result.y = size.y * ratio;
        return result;
    }

    /**
     * Landscape or square input is first fitted to max width, and portrait input to max height.
     * Example: max 100x100 with 400x300 gives 100x75, since 75 < 100. With 300x400 it gives
     * 75x100.
     */
    public static CellSize fitSize(CellSize max, CellSize size) {
        if (size.x >= size.y) {
            CellSize newSize = scaleWidth((int) max.x, size);
            if (newSize.y < max.y) {
                return newSize;
            }
            return scaleHeight((int) max.y, newSize);
        }
        else {
            CellSize newSize = scaleHeight((int) max.y, size);
            if (newSize.x < max.x) {
                return newSize;
            }
            // This rescales the original size, not newSize, to the max width. For example, with
            // max 50x100 and size 100x200, scaleHeight gives 50x100, and since 50 is not less than
            // 50 the result comes from the original 100x200 scaled to 50x100.
            return scaleWidth((int) max.x, size);
        }
    }

    /**
     * The quality argument has no effect for PNG, which is lossless. The stream is not closed
     * here, so the caller owns it. Any exception is logged and turned into false.
     */
    public static boolean writePng(Bitmap bitmap, FileOutputStream outputStream) {
        boolean result = false;
        try {
            int quality = 100;
            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            result = bitmap.compress(format, quality, outputStream);
        }
        catch (Exception ex) {
            String msg = ex.getLocalizedMessage();
            SSLog.error(ImageUtils.class, String.format("Failed in savePNS. e=%s", msg));
        }
        return result;
    }

    /**
     * Opens, writes and closes the file itself, and returns false if opening or compressing fails.
     */
    public static boolean savePng(Bitmap bitmap, String path) {
        boolean result = false;
        FileOutputStream file = null;
        try {
            file = new FileOutputStream(path);
            result = writePng(bitmap, file);
            file.close();
        }
        catch (Exception ex) {
            String msg = ex.getLocalizedMessage();
            SSLog.error(ImageUtils.class, String.format("Failed in savePNS. e=%s", msg));
        }
        finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (Exception ex) {
               String msg = ex.getLocalizedMessage();
                SSLog.error(ImageUtils.class, String.format("Failed in savePNS. e=%s", msg));
            }
        }
        return result;
    }

    public static Bitmap loadResourceBitmap(int resId) {
        Bitmap original = BitmapFactory.decodeResource(BaseApplication.getInstance().getAppContext().getResources(), resId);
        return original;
    }

    /**
     * The tint must be non-null, because applyColorFilter reads it directly. Use
     * loadResourceBitmap for an untinted bitmap.
     */
    public static Bitmap loadTintedBitmap(int resId, ARGBColor tintColor) {
        Bitmap original = BitmapFactory.decodeResource(BaseApplication.getInstance().getAppContext().getResources(), resId);
        return ImageUtils.applyColorFilter(original, tintColor);
    }

    /**
     * If size is smaller than olesize on both sides, the result is simply size at the origin.
     * Otherwise olesize's aspect ratio is scaled into size and centred. Example: olesize 100x100
     * in size 200x100 gives (50, 0, 100, 100).
     */
    public static Rect2D fitRect(CellSize olesize, CellSize size) {
        if (size.x < olesize.x && size.y < olesize.y) {
            return new Rect2D(0, 0, size.x, size.y);
        }

        double w, h;
        // For a portrait size, the width is matched first and the height is shrunk if it
        // overflows. Example: olesize 50x50 in 100x200 gives 100x100, centred at (0, 50).
        if (size.x < size.y) {
            double ratio = size.x / olesize.x;
            w = size.x;
            h = olesize.y * ratio;
            if (h > size.y) {
                double nratio = size.y / h;
                w *= nratio;
                h = size.y;
            }
        }
        else {
            double ratio = size.y / olesize.y;
            w = olesize.x * ratio;
            h = size.y;
            if (w > size.x) {
                double nratio = size.x / w;
                w = size.x;
                h *= nratio;
            }
        }
        return new Rect2D((size.x - w) / 2, (size.y - h) / 2, w, h);
    }

    /**
     * Maps each EXIF orientation value to the matrix that displays the image upright. Unknown
     * values, including 0, give the identity matrix.
     */
    public static Matrix getRotationMatrix(int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case android.support.media.ExifInterface.ORIENTATION_NORMAL: // 1
                return matrix;
            case android.support.media.ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                return matrix;
            case android.support.media.ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                return matrix;
            // Mirrored orientations combine a rotation with a horizontal mirror. Here 180 degrees
            // followed by a left-right flip equals a top-bottom flip.
            case android.support.media.ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                return matrix;
            case android.support.media.ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                return matrix;
            case android.support.media.ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                return matrix;
            case android.support.media.ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                return matrix;
            case android.support.media.ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                return matrix;
            default:
                break;
        }
        return matrix;
    }
}
