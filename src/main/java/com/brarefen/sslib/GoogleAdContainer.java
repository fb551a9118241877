package com.brarefen.sslib;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

/**
 * Banner container around an AdView; release destroys it and skips a null view.
 */
public class GoogleAdContainer extends AdContainer {

    private AdView adView;

    @Override
    public void release() {
        if (adView != null) adView.destroy();
    }

    @Override
    public ViewGroup getAdView() {
        return adView;
    }
}
