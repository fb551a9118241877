// Stand-in for nend's native ad (net.nend.android, not served by Maven Central). The stand-in
// never fills an ad, so instances only come from a test; the getters return what it set.
package net.nend.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * One native ad: texts and image URLs to show, and a promotion URL opened on click.
 */
public class NendAdNative {

    /**
     * Labels that mark a view as an advertisement.
     */
    public enum AdvertisingExplicitly {
        PR("PR");

        private final String text;

        AdvertisingExplicitly(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    String adImageUrl;
    String logoImageUrl;
    String titleText;
    String contentText;
    String promotionUrl;
    String promotionName;
    String actionText;

    public NendAdNative(String adImageUrl, String logoImageUrl, String titleText, String contentText,
                        String promotionUrl, String promotionName, String actionText) {
        this.adImageUrl = adImageUrl;
        this.logoImageUrl = logoImageUrl;
        this.titleText = titleText;
        this.contentText = contentText;
        this.promotionUrl = promotionUrl;
        this.promotionName = promotionName;
        this.actionText = actionText;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getContentText() {
        return contentText;
    }

    public String getPromotionUrl() {
        return promotionUrl;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public String getActionText() {
        return actionText;
    }

    /**
     * Labels the ad with PR and makes a click on container open the promotion URL.
     */
    public void activate(View container, TextView prTextView) {
        prTextView.setText(AdvertisingExplicitly.PR.getText());
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promotionUrl == null) return;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(promotionUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
            }
        });
    }
}
