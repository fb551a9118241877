/*
 * Holds one output image and the delay that GifWriter passes to the encoder with it.
 */
package com.brarefen.sslib.gif;

import android.graphics.Bitmap;

public class Frame
{
    public Bitmap bitmap;
    public int delay;
}
