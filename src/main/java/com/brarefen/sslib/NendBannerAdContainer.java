/*
 * Shows a Nend banner as the ad view of AdContainer, which sizes and centers it, and starts
 * loading in the constructor. The listener callbacks only write to the log, with load failures
 * logged as warnings that carry the banner's error message.
 */
package com.brarefen.sslib;

import android.app.Activity;
import android.view.ViewGroup;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

public class NendBannerAdContainer extends AdContainer implements NendAdListener {

    private NendAdView adView;

    /**
     * The banner's spot id and API key come under the same names as the native loader's.
     */
    public NendBannerAdContainer(Activity activity, TypedMap params) {
        super(activity);
        adView = new NendAdView(activity, params.getInt("nendSpotId"), params.getString("nendApiKey"));
        // The listener is set before loadAd so the first result reaches it.
        adView.setListener(this);
        addView(adView);
        adView.loadAd();
    }

    @Override
    public void release() {
        if (adView != null) {
            // Only the reference is dropped; getAdView then returns null, so AdContainer goes back
            // to measuring every child.
            adView = null;
        }
    }

    @Override
    public ViewGroup getAdView() {
        return adView;
    }

    @Override
    public void onClick(NendAdView nendAdView) {
        SSLog.info(getClass(), "onClick");
    }

    @Override
    public void onDismissScreen(NendAdView nendAdView) {
        SSLog.info(getClass(), "onDismissScreen");
    }

    @Override
    public void onFailedToReceiveAd(NendAdView nendAdView) {
        NendAdView.NendError error = nendAdView.getNendError();
        SSLog.warn(getClass(), error.getMessage());
    }

    @Override
    public void onReceiveAd(NendAdView nendAdView) {
        SSLog.info(getClass(), "onReceiveAd");
    }
}
