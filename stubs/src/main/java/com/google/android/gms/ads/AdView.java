// Stand-in for Google Mobile Ads' banner view (play-services-ads, not served by Maven Central).
// It loads nothing, so it never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Banner ad view.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Drops whatever the view holds; the view is not used again.
     */
    public void destroy() {
        removeAllViews();
    }
}
