// Stand-in for nend's banner view (net.nend.android, not served by Maven Central). It asks no
// server: every load reports, on the main thread, that no ad was filled.
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/**
 * Banner ad view for one spot.
 */
public class NendAdView extends RelativeLayout {

    /**
     * Why the last load failed.
     */
    public enum NendError {
        AD_EMPTY("No ad was filled.");

        private final String message;

        NendError(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    final int spotId;
    final String apiKey;
    NendAdListener listener;
    NendError nendError;

    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    public void setListener(NendAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                nendError = NendError.AD_EMPTY;
                if (listener != null) listener.onFailedToReceiveAd(NendAdView.this);
            }
        });
    }

    /**
     * The error of the last failed load, or null.
     */
    public NendError getNendError() {
        return nendError;
    }
}
