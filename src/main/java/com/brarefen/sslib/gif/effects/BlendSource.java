/*
 * Blends the given bitmap with an animated resource sequence. buildFrames wraps bitmap in a plain
 * FrameSource, loads the frames named by resourceName through ResourceFrameSource, and combines
 * both with mode through CompositeFrameSource.
 */
package com.brarefen.sslib.gif.effects;

import android.graphics.PorterDuffXfermode;

import com.brarefen.sslib.gif.Frame;
import com.brarefen.sslib.gif.FrameSource;

import java.util.ArrayList;

public class BlendSource extends FrameSource
{
    public String resourceName;
    public PorterDuffXfermode mode;
    
    public BlendSource(String name, String resourceName, PorterDuffXfermode mode)
    {
        super(name);
        this.resourceName = resourceName;
        this.mode = mode;
    }
    
    @Override
    public ArrayList<Frame> buildFrames()
    {
        // The plain source yields one frame, so that single bitmap is blended with every resource
        // frame in turn.
        FrameSource source0 = new FrameSource("");
        source0.bitmap = bitmap;
        FrameSource source1 = new ResourceFrameSource("", resourceName);
        CompositeFrameSource result = new CompositeFrameSource("", source0, source1, mode);
        return result.buildFrames();
    }
}
