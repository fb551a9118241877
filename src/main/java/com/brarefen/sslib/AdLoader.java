/*
 * Base loader pair: load reports to a LoadListener, then bind fills a NativeAdLayout.
 */
package com.brarefen.sslib;

public class AdLoader {
    public void load(LoadListener listener) {
    }

    public interface LoadListener {
        void onLoaded(AdLoader loader, Exception error);
    }

    public void bind(NativeAdLayout ad) {
    }
}
