/*
 * Holds keyframes in insertion order and interpolates position, rotation and scale at a time t.
 * indexAt finds the keyframe at or before t by a linear scan, which relies on keyframes being
 * added with non-decreasing times. Each *At method then blends that keyframe linearly with the
 * next one, or returns the last keyframe's value at or past the end. With no keyframes the results
 * are zero.
 */
package com.brarefen.sslib.gif.effects;

import com.brarefen.sslib.PointD;

import java.util.ArrayList;

public class Timeline
{
    /**
     * PathFrameSource reads this list directly to copy the first keyframe.
     */
    ArrayList<Keyframe> keyframes = new ArrayList<>();
    
    public Timeline()
    {
    }
    
    public double lerp(double v0, double v1, double t)
    {
        // t of 0 gives v0 and t of 1 gives v1; values outside 0..1 extrapolate.
        return (1 - t) * v0 + t * v1;
    }
    
    public PointD positionAt(double t)
    {
        int index = indexAt(t);
        if (index == -1)
        {
            return PointD.ZERO;
        }
        else if (index >= keyframes.size() - 1)
        {
            // Reached at or past the last keyframe's time, or when there is only one keyframe; the
            // stored PointD itself is returned.
            return keyframes.get(keyframes.size() - 1).position;
        }
        Keyframe a = keyframes.get(index);
        Keyframe b = keyframes.get(index + 1);
        // Example: a at time 0, b at time 15 and t of 6 give nt 0.4.
        float nt = (float)((t - a.time) / (b.time - a.time));
        return new PointD(lerp(a.position.x, b.position.x, nt), lerp(a.position.y, b.position.y, nt));
    }
    
    public float rotationAt(double t)
    {
        int index = indexAt(t);
        if (index == -1)
        {
            return 0.0f;
        }
        else if (index >= keyframes.size() - 1)
        {
            return keyframes.get(keyframes.size() - 1).rotation;
        }
        Keyframe a = keyframes.get(index);
        Keyframe b = keyframes.get(index + 1);
        float nt = (float)((t - a.time) / (b.time - a.time));
        return (float)lerp(a.rotation, b.rotation, nt);
    }
    
    public PointD scaleAt(double t)
    {
        int index = indexAt(t);
        if (index == -1)
        {
            return PointD.ZERO;
        }
        else if (index >= keyframes.size() - 1)
        {
            return keyframes.get(keyframes.size() - 1).scale;
        }
        Keyframe a = keyframes.get(index);
        Keyframe b = keyframes.get(index + 1);
        float nt = (float)((t - a.time) / (b.time - a.time));
        return new PointD(lerp(a.scale.x, b.scale.x, nt), lerp(a.scale.y, b.scale.y, nt));
    }
    
    public void add(Keyframe keyframe)
    {
        keyframes.add(keyframe);
    }
    
    public int indexAt(double t)
    {
        if (keyframes.size() == 0)
        {
            return -1;
        }
        else if (keyframes.size() == 1)
        {
            // The *At methods handle the index 0 returned here through their last-index check.
            return 0;
        }
        int index = 0;
        for (Keyframe keyframe : keyframes)
        {
            if (t < keyframe.time)
            {
                // Returns the keyframe before the first one later than t. A t before the first
                // keyframe clamps to 0, which gives a negative nt, so lerp extrapolates.
                return Math.max(0, index - 1);
            }
            index += 1;
        }
        // Any t at or past the last keyframe's time returns the last index, which the *At methods
        // treat as the end.
        return keyframes.size() - 1;
    }
}
