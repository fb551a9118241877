// Stand-in for nend's banner listener (net.nend.android, not served by Maven Central).
package net.nend.android;

/**
 * Events of a NendAdView.
 */
public interface NendAdListener {
    void onReceiveAd(NendAdView nendAdView);

    void onFailedToReceiveAd(NendAdView nendAdView);

    void onClick(NendAdView nendAdView);

    void onDismissScreen(NendAdView nendAdView);
}
