/*
 * Base producer of GIF frames; subclasses override buildFrames, and this version wraps the bitmap
 * field as a single frame with delay 0.
 */
package com.brarefen.sslib.gif;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class FrameSource
{
    public String name;
    public Bitmap bitmap;
    
    public FrameSource(String name)
    {
        this.name = name;
    }
    
    /**
     * Returns a one-element list whose bitmap is null if the field was never assigned.
     */
    public ArrayList<Frame> buildFrames()
    {
        ArrayList<Frame> frames = new ArrayList<>();
        Frame frame = new Frame();
        frame.bitmap = bitmap;
        frame.delay = 0;
        frames.add(frame);
        return frames;
    }
}
