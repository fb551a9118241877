/*
 * Loads a numbered bitmap sequence from raw resources named prefix_00000, prefix_00001 and onward.
 * Each image is decoded unscaled as ARGB_8888 and returned as a frame with delay 33, and the
 * method returns null when none is found.
 */
package com.brarefen.sslib.gif.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.SSLog;
import com.brarefen.sslib.gif.Frame;
import com.brarefen.sslib.gif.FrameSource;

import java.util.ArrayList;

public class ResourceFrameSource extends FrameSource
{
    public String resourcePrefix;
    
    public ResourceFrameSource(String name, String resourcePrefix)
    {
        super(name);
        this.resourcePrefix = resourcePrefix;
    }
    
    @Override
    public ArrayList<Frame> buildFrames()
    {
        ArrayList<Frame> frames = new ArrayList<>();
        
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Keeps the stored pixel size instead of scaling it for screen density.
        o.inScaled = false;

        Context context = BaseApplication.getInstance().getAppContext();
        ArrayList<Bitmap> textRes = new ArrayList<>();
        // Scanning stops at the first missing index, so a gap hides every later image, and at most
        // 1000 are read.
        for (int k = 0; k < 1000; k++)
        {
            // %05d zero-pads the index, e.g. prefix fire with k 7 gives raw/fire_00007.
            String name = String.format("raw/%s_%05d", resourcePrefix, k);
            // With a null defType the resource type comes from the raw/ part of the name, and 0
            // means no such resource.
            int id = context.getResources().getIdentifier(name, null, context.getPackageName());
            if (id == 0) { break; }

            Bitmap map = BitmapFactory.decodeResource(context.getResources(), id, o);
            textRes.add(map);
        }

        if (textRes.size() == 0)
        {
            SSLog.error(this.getClass(), "Images not found.");
            // The null passes up through CompositeFrameSource to GifWriter.save, which then
            // returns false.
            return null;
        }

        for (int i = 0; i < textRes.size(); i++)
        {
            Frame frame = new Frame();
            frame.bitmap = textRes.get(i);
            frame.delay = 33;
            frames.add(frame);
        }
        
        return frames;
    }
}
