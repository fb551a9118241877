/*
 * Drives one rewarded ad for a named spot. setSpotName resolves the spot's parameters through
 * AdSpotView.findAdParams and builds the AdNetwork named by "adNetwork". It then gives that
 * network this controller and the listener, so network events reach the listener with this
 * controller as the source. load fetches through that network and reports to a LoadCallback, while
 * show and release pass straight to the network. setSpotName must be called first, or load fails
 * at once.
 */
package com.brarefen.sslib;

import android.app.Activity;

/**
 * 広告のコントローラ
 * 広告をロードした後、広告の表示を制御します。
 * 広告ネットワーク毎にサブクラスはありません。
 */
public class AdController {
    public static interface LoadCallback
    {
        public void onResult(Exception error);
    }

    public static interface AdListener
    {
        void onShown(AdController ad);
        void onClosed(AdController ad);

        void onStarted(AdController ad);
        void onStopped(AdController ad);
        void onCompleted(AdController ad);
        void onFailedToPlay(AdController ad);

        void onInformationClicked(AdController ad);
        void onClicked(AdController ad);

        void onRewarded(AdController ad, TypedMap param);
    }

    /**
     * True only after the latest load finished without error; it is cleared when a new load
     * starts.
     */
    public boolean isLoaded() {
        return loaded;
    }

    private AdNetwork network;
    private boolean loaded;
    private boolean loading;
    private AdListener listener;
    private String spotName;

    public AdController(AdListener listener) {
        this.listener = listener;
        loading = false;
    }

    /**
     * Only "nend" yields a network; null, "imobile" and any other name give null.
     */
    public static AdNetwork createNetwork(String adNetwork, TypedMap params) {
        if (adNetwork == null) {
            return null;
        }
        if (adNetwork.equals("nend")) {
            return new NendAdNetwork(params);
        }
        else if (adNetwork.equals("imobile")) {
            // imobile は未対応
            return null;
        }
        return null;
    }
    public void release() {
        if (network != null) {
            network.release();
        }
    }
    public void show(Activity activity) {
        if (network == null) {
            return;
        }
        network.show(activity);
    }

    /**
     * callback is called without a null check, including synchronously with an error when no spot
     * name or network is set.
     */
    public void load(LoadCallback callback) {
        if (spotName == null || network == null) {
            callback.onResult(ErrorMessages.failedToCompleteException());
            return;
        }
        loading = true;
        loaded = false;

        network.load(new AdNetwork.NetworkLoadCallback() {
            @Override
            public void onLoadFinished(AdNetwork network, Exception error) {
                if (error == null) {
                    loaded = true;
                    callback.onResult(null);
                    loading = true;
                }
                else
                {
                    loaded = false;
                    callback.onResult(error);
                    loading = false;
                }
            }
        });
    }

    /**
     * Returns early on a null name or missing parameters, which keeps any network from an earlier
     * spot.
     */
    protected void loadSpot(String spotName) {
        if (spotName == null) {
            return;
        }
        TypedMap params = AdSpotView.findAdParams(spotName);
        if (params == null) {
            return;
        }
        String adNetwork = params.getString("adNetwork");
        network = createNetwork(adNetwork, params);
        if (network != null) {
            network.listener = listener;
            network.owner = this;
        }
        else
        {
            SSLog.error(getClass(), String.format("Invalid Ad Network: %s", adNetwork));
        }

    }

    public void setSpotName(String spotName) {
        this.spotName = spotName;
        loadSpot(spotName);
    }

    /**
     * True only when a network exists and its rewarded flag is set; NendAdNetwork sets that flag
     * on a reward and clears it at each load.
     */
    public boolean isReady() {
        if (network == null) {
            return false;
        }
        return network.isRewarded();
    }
}
