package com.brarefen.sslib.gif.effects;

import com.brarefen.sslib.PointD;

/**
 * Position, rotation and scale of a layer at one time on a Timeline.
 */
public class Keyframe
{
    public double time;
    public PointD position = PointD.ZERO;
    public float rotation;
    public PointD scale = PointD.ZERO;

    public Keyframe()
    {
    }

    /**
     * Copies the values; position and scale are shared with source.
     */
    public Keyframe(Keyframe source)
    {
        this.time = source.time;
        this.position = source.position;
        this.rotation = source.rotation;
        this.scale = source.scale;
    }
}
