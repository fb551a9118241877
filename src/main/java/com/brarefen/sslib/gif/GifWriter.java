/*
 * Writes a GIF file: save gives the writer's bitmap to its FrameSource, builds the frame list and
 * passes it to encode, which feeds each frame into a GifEncoder writing to path. The encoder is
 * initialised from the first frame's width and height. source must be set before save is called.
 */
package com.brarefen.sslib.gif;

import android.graphics.Bitmap;

import com.brarefen.sslib.SSLog;
import com.waynejo.androidndkgif.GifEncoder;

import java.util.ArrayList;

public class GifWriter
{
    public FrameSource source;
    public Bitmap bitmap;
    
    public boolean save(String path)
    {
        // Overwrites whatever bitmap the source already held, even with null, so sources built
        // with their own bitmap lose it here.
        source.bitmap = bitmap;
        
        ArrayList<Frame> frames = source.buildFrames();
        // Sources return null when they cannot build frames, for example when no resource images
        // are found, and that becomes false.
        if (frames != null)
        {
            return encode(frames, path);
        }
        return false;
    }
    
    protected boolean encode(ArrayList<Frame> frames, String path)
    {
        try
        {
            System.gc();
            
            GifEncoder encoder = new GifEncoder();
            boolean encoderStarted = false;
            for (Frame frame : frames)
            {
                Bitmap map = frame.bitmap;
                // init runs once, on the first frame, using that frame's dimensions.
                if (!encoderStarted)
                {
                    int width = map.getWidth();
                    int height = map.getHeight();
                    SSLog.info(this.getClass(), String.format("w=%d, h=%d, d=%d", map.getWidth(), map.getHeight(), map.getDensity()));
                    encoder.init(width, height, path, GifEncoder.EncodingType.ENCODING_TYPE_NORMAL_LOW_MEMORY);
                    encoderStarted = true;
                }
                encoder.encodeFrame(map, frame.delay);
                // Each bitmap is recycled right after it is encoded, so no frame bitmap can be
                // reused afterwards; with the base FrameSource this recycles the writer's own
                // bitmap.
                map.recycle();
            }
            encoder.close();
            
            return true;
        }
        catch (Exception e)
        {
            // Any exception, including one from the encoder, is reported only as false.
            return false;
        }
    }
}
