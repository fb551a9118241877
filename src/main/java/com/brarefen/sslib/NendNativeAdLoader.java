/*
 * An AdLoader backed by the Nend native ad client. The constructor builds the client from the spot
 * id and API key in the config. load asks the client for one ad and reports the outcome to the
 * listener. bind copies that ad's images and texts into a NativeAdLayout and activates it there.
 * bind needs a prior successful load, because nativeAd is set only on success.
 */
package com.brarefen.sslib;

import net.nend.android.NendAdNative;
import net.nend.android.NendAdNativeClient;

public class NendNativeAdLoader extends AdLoader {

    /**
     * Config keys for the API key and spot id, the same names the banner and video loaders read.
     */
    String apiKeyName = "nendApiKey";
    String spotIdName = "nendSpotId";

    AdLoader.LoadListener listener;
    NendAdNative nativeAd;
    NendAdNativeClient client;

    public NendNativeAdLoader(TypedMap config) {
        String apiKey = config.getString(apiKeyName);
        int spotId = config.getInt(spotIdName);

        String fillerApiKey = config.getString("nendFillerApiKey");
        int fillerSpotId = config.getInt("nendFillerSpotId");

        // Built with the application context rather than an activity.
        client = new NendAdNativeClient(BaseApplication.getInstance().getAppContext(), spotId, apiKey);
    }

    @Override
    public void load(final AdLoader.LoadListener listener) {
        this.listener = listener;

        client.loadAd(new NendAdNativeClient.Callback() {
            @Override
            public void onSuccess(NendAdNative ad) {
                // Kept for bind; a later successful load overwrites it.
                nativeAd = ad;
                listener.onLoaded(NendNativeAdLoader.this, null);
            }

            @Override
            public void onFailure(NendAdNativeClient.NendError error) {
                // String.valueOf yields "null" rather than throwing when error is null.
                String errCode = String.valueOf(error);
                SSLog.error(NendVideoAdLoader.class, "Error:" + errCode);
                // The listener gets a generic exception; the SDK error is only logged.
                listener.onLoaded(NendNativeAdLoader.this, ErrorMessages.failedToCompleteException());
            }
        });
    }

    @Override
    public void bind(NativeAdLayout ad) {
        ad.mainImage.setImageURI(nativeAd.getAdImageUrl());
        ad.logoImage.setImageURI(nativeAd.getLogoImageUrl());
        ad.titleView.setText(nativeAd.getTitleText());
        ad.descriptionView.setText(nativeAd.getContentText());
        ad.promotionUrlView.setText(nativeAd.getPromotionUrl());
        ad.promotionNameView.setText(nativeAd.getPromotionName());
        ad.actionView.setText(nativeAd.getActionText());
        // Hands the whole layout and its sponsored label to the Nend ad after the fields are
        // filled.
        nativeAd.activate(ad, ad.sponsoredLabel);
    }
}
