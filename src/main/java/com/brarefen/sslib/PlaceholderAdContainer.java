package com.brarefen.sslib;

import android.view.ViewGroup;

/**
 * Empty slot: it has no ad view and nothing to release, so AdContainer lays out whatever plain
 * children it holds.
 */
public class PlaceholderAdContainer extends AdContainer {

    public PlaceholderAdContainer() {
    }

    @Override
    public void release() {
    }

    @Override
    public ViewGroup getAdView() {
        return null;
    }
}
