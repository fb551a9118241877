/*
 * A NativeAdLoader for Nend native video ads, used by AdPlacementView. Each load releases
 * everything, builds a fresh SDK loader from the config's main and filler ids and keys, and stores
 * the returned video. bind then either plays the video in a media view added to the placement's
 * frameLayout, or, when the ad has no video, hides the frame and fills the image and text fields
 * from the fallback ad. release undoes these in reverse order of creation.
 */
package com.brarefen.sslib;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.nend.android.NendAdNative;
import net.nend.android.NendAdNativeMediaView;
import net.nend.android.NendAdNativeVideo;
import net.nend.android.NendAdNativeVideoLoader;

public class NendVideoAdLoader extends NativeAdLoader {

    String apiKeyName = "nendApiKey";
    String spotIdName = "nendSpotId";
    /**
     * Keys for the filler image ad that is registered on each new SDK loader.
     */
    String fillerApiKeyName = "nendFillerApiKey";
    String fillerSpotIdName = "nendFillerSpotId";

    /**
     * Kept so createLoader can reread the ids and keys on every load.
     */
    TypedMap config;
    NativeAdLoader.LoadCallback listener;
    NendAdNativeVideoLoader loader;
    NendAdNativeVideo video;
    NendAdNativeMediaView mediaView;

    /**
     * Package-private; AdPlacementView.createVideoLoader builds it.
     */
    NendVideoAdLoader(TypedMap config) {
        this.config = config;
    }

    @Override
    public void release() {
        if (mediaView != null) {
            // Detaching the media view lets a later bind add a fresh one instead of stacking views
            // in frameLayout.
            ViewGroup parent = (ViewGroup) mediaView.getParent();
            if (parent != null) parent.removeView(mediaView);
            mediaView = null;
        }

        if (video != null) {
            // The video is deactivated before its loader is released.
            video.deactivate();
            video = null;
        }

        if (loader != null) {
            loader.releaseLoader();
            loader = null;
        }
    }

    @Override
    public void load(final NativeAdLoader.LoadCallback listener) {
        this.listener = listener;

        // Releasing first gives each load a new SDK loader and tears down any bound video, even if
        // the new load then fails.
        release();
        createLoader();
        loader.loadAd(new NendAdNativeVideoLoader.Callback() {
            @Override
            public void onSuccess(NendAdNativeVideo ad) {
                NendVideoAdLoader.this.video = ad;
                listener.onLoaded(NendVideoAdLoader.this, null);
            }

            @Override
            public void onFailure(int errorCode) {
                SSLog.error(NendVideoAdLoader.class, "Error:" + errorCode);
                // The error code is only logged; the listener gets a generic exception.
                listener.onLoaded(NendVideoAdLoader.this, ErrorMessages.failedToCompleteException());
            }
        });
    }

    @Override
    public void bind(AdPlacementView ad) {
        // Nothing to bind before a successful load or after release.
        if (video == null) return;

        if (video.hasVideo()) {
            ad.frameLayout.setVisibility(View.VISIBLE);

            // Built with the placement's context and kept here until release removes it.
            mediaView = new NendAdNativeMediaView(ad.getContext());
            ad.frameLayout.addView(mediaView);
            mediaView.setMedia(video);

            ad.logoImage.setImageURI(video.getLogoImageUrl());
            // Video text maps differently from the fallback: the title goes to promotionNameView
            // and the advertiser to promotionUrlView. titleView, mainImage and actionView are left
            // as they were.
            ad.promotionNameView.setText(video.getTitleText());
            ad.promotionUrlView.setText(video.getAdvertiserName());
            ad.descriptionView.setText(video.getDescriptionText());

            ArrayList<View> clickableViews = new ArrayList<View>();
            // The whole placement view is registered as the click target.
            clickableViews.add(ad);

            video.registerInteractionViews(clickableViews);
        }
        else {

            // With the frame gone, only the image-ad fields filled below show.
            ad.frameLayout.setVisibility(View.GONE);

            NendAdNative fallbackAd = video.getFallbackAd();
            ad.mainImage.setImageURI(fallbackAd.getAdImageUrl());
            ad.logoImage.setImageURI(fallbackAd.getLogoImageUrl());
            ad.titleView.setText(fallbackAd.getTitleText());
            ad.descriptionView.setText(fallbackAd.getContentText());
            ad.promotionUrlView.setText(fallbackAd.getPromotionUrl());
            ad.promotionNameView.setText(fallbackAd.getPromotionName());
            ad.actionView.setText(fallbackAd.getActionText());
            fallbackAd.activate(ad, ad.sponsoredLabel);
        }
    }

    protected void createLoader() {
        String apiKey = config.getString(apiKeyName);
        int spotId = config.getInt(spotIdName);

        String fillerApiKey = config.getString(fillerApiKeyName);
        int fillerSpotId = config.getInt(fillerSpotIdName);

        loader = new NendAdNativeVideoLoader(BaseApplication.getInstance().getAppContext(),
                spotId,
                apiKey,
                NendAdNativeVideo.VideoClickOption.LP);
        // Registers the filler image spot on the new loader.
        loader.setFillerImageNativeAd(fillerSpotId, fillerApiKey);
    }
}
