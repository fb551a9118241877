/*
 * AdContainer with no ad: params are ignored and, with getAdView null, the base lays out any added
 * children.
 */
package com.brarefen.sslib;

import android.app.Activity;
import android.view.ViewGroup;

public class PlaceholderAdContainer extends AdContainer {

    public PlaceholderAdContainer(Activity activity, TypedMap params) {
        super(activity);
    }

    @Override
    public void release() {
    }

    @Override
    public ViewGroup getAdView() {
        return null;
    }
}
