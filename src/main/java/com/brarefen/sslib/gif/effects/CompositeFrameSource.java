/*
 * Combines two frame sources by blending their frames pairwise with a Porter-Duff mode through
 * ImageUtils.blend. Both sources are built first, and if either returns null the whole result is
 * null.
 */
package com.brarefen.sslib.gif.effects;

import android.graphics.Bitmap;
import android.graphics.PorterDuffXfermode;

import com.brarefen.sslib.ImageUtils;
import com.brarefen.sslib.gif.Frame;
import com.brarefen.sslib.gif.FrameSource;

import java.util.ArrayList;

public class CompositeFrameSource extends FrameSource
{
    public PorterDuffXfermode mode;
    public FrameSource first;
    public FrameSource second;
    
    public CompositeFrameSource(String name, FrameSource first, FrameSource second, PorterDuffXfermode mode)
    {
        super(name);
        this.first = first;
        this.second = second;
        this.mode = mode;
    }
    
    @Override
    public ArrayList<Frame> buildFrames()
    {
        ArrayList<Frame> frames = new ArrayList<>();
        ArrayList<Frame> frames0 =  first.buildFrames();
        ArrayList<Frame> frames1 = second.buildFrames();
        if (frames0 == null || frames1 == null)
        {
            return null;
        }
        // The longer list sets the output length and the shorter one wraps around by modulo.
        // Example: 1 and 24 frames give 24 outputs, each blending the single first frame with
        // frame i of the second.
        int count = Math.max(frames0.size(), frames1.size());
        for (int i = 0; i < count; i++)
        {
            Frame frame0 = frames0.get(i % frames0.size());
            Frame frame1 = frames1.get(i % frames1.size());
            Bitmap map = ImageUtils.blend(frame0.bitmap, frame1.bitmap, mode);
            Frame frame = new Frame();
            frame.bitmap = map;
            // The delays of both inputs are discarded, and every blended frame gets 33.
            frame.delay = 33;
            frames.add(frame);
        }
        return frames;
    }
}
