// Stand-in for nend's rewarded video ad (net.nend.android, not served by Maven Central); loads
// always report no fill (see NendAdVideo).
package net.nend.android;

import android.content.Context;

/**
 * Rewarded video ad for one spot.
 */
public class NendAdRewardedVideo extends NendAdVideo {

    NendAdRewardedListener listener;

    public NendAdRewardedVideo(Context context, int spotId, String apiKey) {
        super(context, spotId, apiKey);
    }

    public void setAdListener(NendAdRewardedListener listener) {
        this.listener = listener;
    }

    @Override
    NendAdRewardedListener getListener() {
        return listener;
    }
}
