// Stand-in for nend's native video loader (net.nend.android, not served by Maven Central). It asks
// no server: every load reports, on the main thread, that no ad was filled.
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads native video ads for one spot, with an optional filler image spot.
 */
public class NendAdNativeVideoLoader {

    /**
     * Error code reported when no ad was filled.
     */
    public static final int ERROR_NO_AD = 204;

    /**
     * Receives the result of loadAd on the main thread.
     */
    public interface Callback {
        void onSuccess(NendAdNativeVideo ad);

        void onFailure(int errorCode);
    }

    Context context;
    final int spotId;
    final String apiKey;
    final NendAdNativeVideo.VideoClickOption clickOption;
    int fillerSpotId;
    String fillerApiKey;

    public NendAdNativeVideoLoader(Context context, int spotId, String apiKey,
                                   NendAdNativeVideo.VideoClickOption clickOption) {
        this.context = context;
        this.spotId = spotId;
        this.apiKey = apiKey;
        this.clickOption = clickOption;
    }

    public void setFillerImageNativeAd(int spotId, String apiKey) {
        fillerSpotId = spotId;
        fillerApiKey = apiKey;
    }

    public void loadAd(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(ERROR_NO_AD);
            }
        });
    }

    public void releaseLoader() {
        context = null;
    }
}
