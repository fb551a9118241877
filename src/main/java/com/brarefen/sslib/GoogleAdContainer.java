/*
 * Wraps a Google Mobile Ads AdView as the single ad view that AdContainer measures to 50dp and
 * centers; release destroys it, and params is not read.
 */
package com.brarefen.sslib;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

public class GoogleAdContainer extends AdContainer {

    private AdView adView;

    public GoogleAdContainer(Activity activity, TypedMap params) {
        super(activity);
        adView = new AdView(activity);
        addView(adView);
    }

    @Override
    public void release() {
        if (adView != null) adView.destroy();
    }

    @Override
    public ViewGroup getAdView() {
        return adView;
    }
}
