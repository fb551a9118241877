// Stand-in for nend's native ad client (net.nend.android, not served by Maven Central). It asks
// no server: every load reports, on the main thread, that no ad was filled.
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads native ads for one spot.
 */
public class NendAdNativeClient {

    /**
     * Why a load failed.
     */
    public enum NendError {
        AD_EMPTY
    }

    /**
     * Receives the result of loadAd on the main thread.
     */
    public interface Callback {
        void onSuccess(NendAdNative ad);

        void onFailure(NendError error);
    }

    final Context context;
    final int spotId;
    final String apiKey;

    public NendAdNativeClient(Context context, int spotId, String apiKey) {
        this.context = context;
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    public void loadAd(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(NendError.AD_EMPTY);
            }
        });
    }
}
