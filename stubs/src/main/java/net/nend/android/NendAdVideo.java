// Stand-in for nend's video ad base (net.nend.android, not served by Maven Central). It asks no
// server: every load reports, on the main thread, that no ad was filled, so there is never an ad
// to show.
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full screen video ad for one spot.
 */
public abstract class NendAdVideo {

    /**
     * Error code reported when no ad was filled.
     */
    public static final int ERROR_NO_AD = 204;

    Context context;
    final int spotId;
    final String apiKey;
    boolean loaded;

    NendAdVideo(Context context, int spotId, String apiKey) {
        this.context = context;
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    abstract NendAdRewardedListener getListener();

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = false;
                if (getListener() != null) getListener().onFailedToLoad(NendAdVideo.this, ERROR_NO_AD);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * With no ad loaded, nothing is shown and onFailedToPlay is reported.
     */
    public void showAd(Activity activity) {
        if (!loaded && getListener() != null) getListener().onFailedToPlay(this);
    }

    public void releaseAd() {
        loaded = false;
        context = null;
    }
}
