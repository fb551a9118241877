/*
 * Base for ad networks: release, show and load do nothing here and are overridden per network.
 * AdController.loadSpot fills in owner and listener so that subclasses can forward events.
 */
package com.brarefen.sslib;

import android.app.Activity;

public class AdNetwork {
    public interface NetworkLoadCallback {
        void onLoadFinished(AdNetwork network, Exception error);
    }
    public AdController owner;
    public AdController.AdListener listener;
    private boolean rewarded;

    public void release() {
    }

    public void show(Activity activity) {
    }

    public void load(NetworkLoadCallback callback) {
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }
    public boolean isRewarded() {
        return rewarded;
    }
}
