/*
 * Loader base used by AdPlacementView: load reports through LoadCallback, bind fills the view,
 * release frees state.
 */
package com.brarefen.sslib;

public class NativeAdLoader {
    public void load(LoadCallback listener) {}
    public void release() {}
    public void bind(AdPlacementView ad) {}

    public interface LoadCallback {
        void onLoaded(NativeAdLoader loader, Exception error);
    }
}
