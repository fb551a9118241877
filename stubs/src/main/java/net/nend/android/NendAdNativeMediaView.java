// Stand-in for nend's native video view (net.nend.android, not served by Maven Central). It plays
// nothing; it only holds the ad it is given.
package net.nend.android;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * View that shows the video of a native video ad.
 */
public class NendAdNativeMediaView extends FrameLayout {

    NendAdNativeVideo media;

    public NendAdNativeMediaView(Context context) {
        super(context);
    }

    public void setMedia(NendAdNativeVideo media) {
        this.media = media;
    }
}
