/*
 * Makes a looping pulse. Each of the framesPerUnit * duration frames draws the bitmap at its own
 * position, unrotated, scaled by 1 plus a sine-shaped amount between 0 and amplitude.
 */
package com.brarefen.sslib.gif.effects;

import android.graphics.Bitmap;

import com.brarefen.sslib.ImageUtils;
import com.brarefen.sslib.PointD;
import com.brarefen.sslib.gif.Frame;
import com.brarefen.sslib.gif.FrameSource;

import java.util.ArrayList;

public class PulseFrameSource extends FrameSource
{
    public double duration;
    public double framesPerUnit;
    public double amplitude;
    
    public PulseFrameSource(String name, Bitmap bitmap, double duration, double framesPerUnit, double amplitude)
    {
        super(name);
        this.bitmap = bitmap;
        this.duration = duration;
        this.framesPerUnit = framesPerUnit;
        this.amplitude = amplitude;
    }
    
    @Override
    public ArrayList<Frame> buildFrames()
    {
        ArrayList<Frame> frames = new ArrayList<>();
        float frameDuration = (float)duration;
        // The count is truncated, e.g. 2.5 units at 10 frames per unit gives 25 frames, and a
        // count of 0 gives an empty list.
        int count = (int)(framesPerUnit * duration);
        for (int i = 0; i < count; i++)
        {
            Frame frame = new Frame();
            // One full sine period spans the frames, shifted into 0..1: frame 0 gives 0.5 *
            // amplitude, a quarter of the way gives amplitude, and three quarters gives 0.
            float pulse = (float)((Math.sin((float)Math.toRadians(360.0f / count * i)) * 0.5 + 0.5) * amplitude);
            frame.bitmap = ImageUtils.transform(bitmap, PointD.ZERO, 0.0f, 1.0f + pulse);
            // The total of duration * 1000 is split evenly and truncated, e.g. 1000 / 30 becomes
            // 33.
            frame.delay = (int)(1000.0f * frameDuration / count);
            frames.add(frame);
        }
        return frames;
    }
}
