/*
 * Swings the bitmap back and forth: the angle follows one sine period over framesPerUnit *
 * duration frames and peaks at 360 * turns degrees in each direction. The constructor does not set
 * bitmap, so it must be assigned before buildFrames, for example by GifWriter.save.
 */
package com.brarefen.sslib.gif.effects;

import com.brarefen.sslib.ImageUtils;
import com.brarefen.sslib.PointD;
import com.brarefen.sslib.gif.Frame;
import com.brarefen.sslib.gif.FrameSource;

import java.util.ArrayList;

public class SwingFrameSource extends FrameSource
{
    public double duration;
    public double framesPerUnit;
    public int turns;
    
    public SwingFrameSource(String name, double duration, double framesPerUnit, int turns)
    {
        super(name);
        this.duration = duration;
        this.framesPerUnit = framesPerUnit;
        this.turns = turns;
    }
    
    @Override
    public ArrayList<Frame> buildFrames()
    {
        ArrayList<Frame> frames = new ArrayList<>();
        float frameDuration = (float)duration;
        int count = (int)(framesPerUnit * duration);
        for (int i = 0; i < count; i++)
        {
            Frame frame = new Frame();
            // Example: turns 1 and count 4 give angles of about 0, 360, 0 and -360.
            float angle = (float)Math.sin((float)Math.toRadians(360.0f / count * i)) * 360.0f * turns;
            frame.bitmap = ImageUtils.transform(bitmap, PointD.ZERO, angle, 1.0f);
            frame.delay = (int)(1000.0f * frameDuration / count);
            frames.add(frame);
        }
        return frames;
    }
}
