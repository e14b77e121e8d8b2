/*
 * Gives every LVDOInterstitialAdListener callback an empty body, so a subclass overrides only the
 * events it needs and the rest are dropped silently.
 */
package com.elviza.android.ads;

/**
 * An LVDOInterstitialAdListener that ignores every callback; a caller overrides those it needs.
 */
class LVDOInterstitialAdListenerImpl implements LVDOInterstitialAdListener {
    @Override
    public void onInterstitialLoaded(LVDOInterstitialAd ad, String placementId) {
    }

    /**
     * A failure that reaches this empty body leaves no trace, so a caller that must learn of a
     * failed load overrides it.
     */
    @Override
    public void onInterstitialFailed(LVDOInterstitialAd ad, String placementId, int errorCode) {
    }

    @Override
    public void onInterstitialShown(LVDOInterstitialAd ad, String placementId) {
    }

    @Override
    public void onInterstitialClicked(LVDOInterstitialAd ad, String placementId) {
    }

    @Override
    public void onInterstitialDismissed(LVDOInterstitialAd ad, String placementId) {
    }
}
