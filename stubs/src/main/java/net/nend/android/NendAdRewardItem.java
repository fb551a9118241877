// Stand-in for nend's reward item (net.nend.android, not served by Maven Central).
package net.nend.android;

/**
 * The reward earned by watching a rewarded video.
 */
public class NendAdRewardItem {

    final String currencyName;
    final int currencyAmount;

    public NendAdRewardItem(String currencyName, int currencyAmount) {
        this.currencyName = currencyName;
        this.currencyAmount = currencyAmount;
    }
}
