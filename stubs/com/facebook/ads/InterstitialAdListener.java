/*
 * Stand-in for the Audience Network ad SDK, which Maven Central does not serve. It has no ad server:
 * a load reports "No fill" to the listener and no ad is ever shown.
 */
package com.facebook.ads;

public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
