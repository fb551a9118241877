// Stand-in for nend's native video ad (net.nend.android, not served by Maven Central). The
// stand-in loader never fills one, so instances only come from a test.
package net.nend.android;

import android.view.View;

import java.util.List;

/**
 * One native video ad; without a video it carries an image ad as fallback.
 */
public class NendAdNativeVideo {

    /**
     * What a click on the video opens.
     */
    public enum VideoClickOption {
        LP
    }

    boolean hasVideo;
    String logoImageUrl;
    String titleText;
    String advertiserName;
    String descriptionText;
    NendAdNative fallbackAd;
    boolean active = true;

    public NendAdNativeVideo(boolean hasVideo, String logoImageUrl, String titleText, String advertiserName,
                             String descriptionText, NendAdNative fallbackAd) {
        this.hasVideo = hasVideo;
        this.logoImageUrl = logoImageUrl;
        this.titleText = titleText;
        this.advertiserName = advertiserName;
        this.descriptionText = descriptionText;
        this.fallbackAd = fallbackAd;
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public NendAdNative getFallbackAd() {
        return fallbackAd;
    }

    /**
     * Makes the given views clickable; a click does nothing once the ad is deactivated.
     */
    public void registerInteractionViews(List<View> views) {
        for (View view : views) {
            view.setClickable(active);
        }
    }

    public void deactivate() {
        active = false;
    }
}
