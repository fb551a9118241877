/*
 * AdNetwork implementation for nend rewarded video. The constructor builds the video with the API
 * key and spot id read from the settings map and registers itself as the video's listener. load
 * starts a fetch and clears the rewarded flag, and load results go to the stored
 * NetworkLoadCallback. Playback events are forwarded to the listener with owner as the controller;
 * AdController.loadSpot sets both.
 */
package com.brarefen.sslib;

import android.app.Activity;

import net.nend.android.NendAdRewardItem;
import net.nend.android.NendAdRewardedListener;
import net.nend.android.NendAdRewardedVideo;
import net.nend.android.NendAdVideo;

public class NendAdNetwork extends AdNetwork implements NendAdRewardedListener {
    private NendAdNetwork() {
    }
    public NendAdNetwork(TypedMap settingsMap) {
        // apiKeyName and spotIdName are already initialized here, since instance field
        // initializers run right after the superclass constructor.
        String nendApiKey = settingsMap.getString(apiKeyName);
        int nendSpotId = settingsMap.getInt(spotIdName);
        // Needs BaseApplication to be registered already, since the app context comes from its
        // static instance.
        rewardedVideo = new NendAdRewardedVideo(BaseApplication.getInstance().getAppContext(), nendSpotId, nendApiKey);
        rewardedVideo.setAdListener(this);
    }
    String apiKeyName = "nendApiKey";
    String spotIdName = "nendSpotId";
    NendAdRewardedVideo rewardedVideo;
    /**
     * Kept after a result, so a later onLoaded or onFailedToLoad reports to the same callback.
     */
    NetworkLoadCallback loadCallback;

    @Override
    public void release() {
        rewardedVideo.releaseAd();
    }

    @Override
    public void show(Activity activity) {
        rewardedVideo.showAd(activity);
    }

    @Override
    public void load(NetworkLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
        rewardedVideo.loadAd();
        setRewarded(false);
    }

    @Override
    public void onAdClicked(NendAdVideo video) {
        SSLog.info(getClass(), "onAdClicked");
        // listener must be set before any event arrives; the forwarding methods call it without a
        // null check.
        listener.onClicked(owner);
    }

    @Override
    public void onClosed(NendAdVideo video) {
        SSLog.info(getClass(), "onClosed");
        listener.onClosed(owner);
    }

    @Override
    public void onCompleted(NendAdVideo video) {
        SSLog.info(getClass(), "onCompleted");
        listener.onCompleted(owner);
    }

    @Override
    public void onFailedToLoad(NendAdVideo video, int errorCode) {
        SSLog.info(getClass(), String.format("onFailedToLoad:%d", errorCode));
        if (loadCallback != null) {
            // The SDK error code becomes the exception message; for example, code 5 becomes "5".
            Exception error = new Exception(Integer.toString(errorCode));
            loadCallback.onLoadFinished(this, error);
        }
    }

    @Override
    public void onFailedToPlay(NendAdVideo video) {
        SSLog.info(getClass(), "onFailedToPlay");
        listener.onFailedToPlay(owner);
    }

    @Override
    public void onInformationClicked(NendAdVideo video) {
        SSLog.info(getClass(), "onInformationClicked");
        listener.onInformationClicked(owner);
    }

    @Override
    public void onLoaded(NendAdVideo video) {
        SSLog.info(getClass(), "onLoaded");
        if (loadCallback != null) {
            loadCallback.onLoadFinished(this, null);
        }
    }

    @Override
    public void onRewarded(NendAdVideo video, NendAdRewardItem item) {
        // The flag is set before the listener runs, so AdController.isReady already returns true
        // inside onRewarded. No reward parameters are passed.
        setRewarded(true);
        listener.onRewarded(owner, null);
    }

    @Override
    public void onShown(NendAdVideo video) {
        SSLog.info(getClass(), "onShown");
        listener.onShown(owner);
    }

    @Override
    public void onStarted(NendAdVideo video) {
        SSLog.info(getClass(), "onStarted");
        listener.onStarted(owner);
    }

    @Override
    public void onStopped(NendAdVideo video) {
        SSLog.info(getClass(), "onStopped");
        listener.onStopped(owner);
    }

}
