/*
 * Spins a bitmap one full turn over framesPerUnit * duration frames, each rendered by
 * ImageUtils.transform at zero offset and scale 1. The shorter constructor leaves bitmap null, to
 * be set later, for example by GifWriter.save.
 */
package com.brarefen.sslib.gif.effects;

import android.graphics.Bitmap;

import com.brarefen.sslib.ImageUtils;
import com.brarefen.sslib.PointD;
import com.brarefen.sslib.gif.Frame;
import com.brarefen.sslib.gif.FrameSource;

import java.util.ArrayList;

public class RotateFrameSource extends FrameSource
{
    public double duration;
    public boolean clockwise;
    public double framesPerUnit;
    
    public RotateFrameSource(String name, double duration, double framesPerUnit, boolean clockwise)
    {
        this(name, null, duration, framesPerUnit, clockwise);
    }
    
    public RotateFrameSource(String name, Bitmap bitmap, double duration, double framesPerUnit, boolean clockwise)
    {
        super(name);
        this.bitmap = bitmap;
        this.duration = duration;
        this.framesPerUnit = framesPerUnit;
        this.clockwise = clockwise;
    }
    
    @Override
    public ArrayList<Frame> buildFrames()
    {
        ArrayList<Frame> frames = new ArrayList<>();
        double frameDuration = duration;
        int count = (int)(framesPerUnit * duration);
        // Flips the sign of the angle, so clockwise gives positive angles.
        int orientation = clockwise ? 1 : -1;
        for (int i = 0; i < count; i++)
        {
            Frame frame = new Frame();
            // Frame i is at 360 / count * i degrees, so 12 frames step by 30 and stop at 330,
            // letting the loop restart at 0 without repeating a frame.
            frame.bitmap = ImageUtils.transform(bitmap, PointD.ZERO, orientation * 360.0f / count * i, 1.0f);
            // Splits duration * 1000 evenly over the frames, truncating the result.
            frame.delay = (int)(1000.0 * frameDuration / count);
            frames.add(frame);
        }
        return frames;
    }
}
