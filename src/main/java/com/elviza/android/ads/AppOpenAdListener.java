package com.elviza.android.ads;

/**
 * The app's listener of the app-open ads that ElviZaAds.setAppOpenAd turns on.
 */
public interface AppOpenAdListener {
    void onAppOpenAdLoading(String placementId);

    void onAppOpenAdLoaded(String placementId);

    void onAppOpenAdShowing(String placementId);

    void onAppOpenAdDismissed(String placementId);

    /**
     * The example describes errorCode with ErrorCodes.getErrorDescription.
     */
    void onAppOpenAdFailed(String placementId, int errorCode);
}
