/*
 * Animates a bitmap drifting along a random closed path. buildFrames places count random keyframes
 * evenly over the run at 30 frames per unit of duration. It appends a copy of the first keyframe
 * at the end time so the motion loops. It then samples position, rotation and scale from the
 * Timeline once per frame and renders each frame with ImageUtils.transform.
 */
package com.brarefen.sslib.gif.effects;

import android.graphics.Bitmap;

import com.brarefen.sslib.IdGenerator;
import com.brarefen.sslib.ImageUtils;
import com.brarefen.sslib.Point;
import com.brarefen.sslib.PointD;
import com.brarefen.sslib.gif.Frame;
import com.brarefen.sslib.gif.FrameSource;

import java.util.ArrayList;

public class PathFrameSource extends FrameSource
{
    public Point area;
    public float scale;
    public float spread;
    public int count;
    public double duration;
    
    public PathFrameSource(String name, Bitmap bitmap, double duration, int count, Point area, float spread, float scale)
    {
        super(name);
        this.bitmap = bitmap;
        this.count = count;
        this.area = area;
        this.spread = spread;
        this.scale = scale;
        this.duration = duration;
    }
    
    @Override
    public ArrayList<Frame> buildFrames()
    {
        ArrayList<Frame> frames = new ArrayList<>();
        float frameDuration = (float)duration;
        float frameRate = 30.0f;
        // Example: duration 2 gives frameCount 60, and count 4 then places keyframes at times 0,
        // 15, 30 and 45.
        double frameCount = frameRate * frameDuration;
        Timeline timeline = new Timeline();
        for (int i = 0; i < count; i++)
        {
            Keyframe frame = new Keyframe();
            frame.time = frameCount / count * i;
            // nextId() % 100 times 0.01 acts as a random fraction. A remainder of 50 puts x at
            // area.x * 0.5 - area.x / 2 = 0, so values spread around the centre; rotation is
            // spread the same way over spread, and scale runs from 0 up to half of this.scale.
            float x = (float)((IdGenerator.nextId() % 100) * 0.01 * area.x - area.x / 2.0);
            float y = (float)((IdGenerator.nextId() % 100) * 0.01 * area.y - area.y / 2.0);
            frame.position = new PointD(x, y);
            frame.rotation = (float)((IdGenerator.nextId() % 100) * 0.01 * spread - spread / 2.0f);
            float scale = (float)((IdGenerator.nextId() % 100) * 0.01 * this.scale * 0.5);
            frame.scale = new PointD(scale, scale);
            timeline.add(frame);
        }

        // Close the loop: the last keyframe repeats the first one at the end time
        Keyframe frame = new Keyframe(timeline.keyframes.get(0));
        frame.time = frameCount;
        timeline.add(frame);

        // t steps by whole frames and stays below frameCount, so the closing keyframe at
        // frameCount is never sampled itself and only anchors interpolation of the last span.
        for (double t = 0.0; t < frameCount; t++)
        {
            Frame map = new Frame();
            PointD position = timeline.positionAt(t);
            float rotation = timeline.rotationAt(t);
            PointD scale = timeline.scaleAt(t);
            // Interpolated scale is an offset added to 1, so a keyframe scale of 0 renders at
            // original size.
            map.bitmap = ImageUtils.transform(bitmap, position, rotation, (float)(scale.x + 1.0));
            // Since frameCount is 30 * duration, this is 1000 / 30, truncated to 33 whatever the
            // duration.
            map.delay = (int)(1000.0f * frameDuration / frameCount);
            frames.add(map);
        }
        return frames;
    }
}
