// Stand-in for androidndkgif's GifEncoder (com.waynejo:androidndkgif, not served by Maven Central;
// the original encodes in native code). It writes real animated GIF files with the pure-Java
// com.squareup:gifencoder (median-cut palette, LZW), looping forever.
package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import com.squareup.gifencoder.ImageOptions;
import com.squareup.gifencoder.MedianCutQuantizer;
import com.squareup.gifencoder.NearestColorDitherer;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Writes Bitmaps as the frames of one GIF file: init, encodeFrame for each frame, then close.
 */
public class GifEncoder {

    /**
     * How colours are reduced to a palette per frame.
     */
    public enum EncodingType {
        ENCODING_TYPE_NORMAL_LOW_MEMORY
    }

    private OutputStream out;
    private com.squareup.gifencoder.GifEncoder encoder;
    private int width;
    private int height;

    public void init(int width, int height, String path, EncodingType encodingType) throws IOException {
        this.width = width;
        this.height = height;
        out = new BufferedOutputStream(new FileOutputStream(path));
        encoder = new com.squareup.gifencoder.GifEncoder(out, width, height, 0);
    }

    /**
     * Adds one frame shown for delayMs milliseconds; a bitmap of another size is scaled to the
     * size given to init. Returns false when the frame could not be written.
     */
    public boolean encodeFrame(Bitmap bitmap, int delayMs) {
        Bitmap frame = bitmap.getWidth() == width && bitmap.getHeight() == height
                ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        ImageOptions options = new ImageOptions()
                .setColorQuantizer(MedianCutQuantizer.INSTANCE)
                .setDitherer(NearestColorDitherer.INSTANCE)
                .setDelay(delayMs, TimeUnit.MILLISECONDS);
        try {
            encoder.addImage(pixels, width, options);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void close() throws IOException {
        encoder.finishEncoding();
        out.close();
    }
}
