/*
 * Callbacks an app gets for an LVDOInterstitialAd: loaded, failed with an int error code, shown,
 * clicked and dismissed, each naming the ad and its placement id.
 */
package com.elviza.android.ads;

/**
 * The listener of an LVDOInterstitialAd.
 */
public interface LVDOInterstitialAdListener {
    void onInterstitialLoaded(LVDOInterstitialAd ad, String placementId);

    void onInterstitialFailed(LVDOInterstitialAd ad, String placementId, int errorCode);

    void onInterstitialShown(LVDOInterstitialAd ad, String placementId);

    void onInterstitialClicked(LVDOInterstitialAd ad, String placementId);

    void onInterstitialDismissed(LVDOInterstitialAd ad, String placementId);
}
