package com.elviza.android.ads;

/**
 * The app's listener of an InterstitialAd: each callback names the ad's placement.
 */
public interface InterstitialAdListener {
    void onInterstitialLoaded(String placementId);

    /**
     * The code is one of ErrorCodes; getErrorDescription gives its text.
     */
    void onInterstitialFailed(String placementId, int errorCode);

    void onInterstitialShown(String placementId);

    void onInterstitialClicked(String placementId);

    void onInterstitialDismissed(String placementId);
}
