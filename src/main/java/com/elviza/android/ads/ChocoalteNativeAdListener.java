package com.elviza.android.ads;

import android.view.View;

/**
 * Hears a ChocolateBannerAd of the SDK's own server and hands its events to the banner mediation
 * manager's listener as events of the ChocolateMediator.
 */
class ChocoalteNativeAdListener {

    private final ChocolateMediator mediator;
    private final MediationBannerListener bannerListener;

    ChocoalteNativeAdListener(ChocolateMediator mediator, Partner partner, MediationBannerListener bannerListener) {
        this.mediator = mediator;
        this.bannerListener = bannerListener;
    }

    /**
     * The view handed on is the banner's player, reported as the mediator's banner.
     */
    void onAdLoaded(View view) {
        // Every event is dropped when no banner listener was given.
        if (bannerListener != null) {
            bannerListener.onBannerAdLoaded(mediator, view);
        }
    }

    void onAdFailed(int errorCode) {
        if (bannerListener != null) {
            // No ad object is passed on failure; the text comes from ErrorCodes, e.g. 10 gives "No
            // activity to show the ad over".
            bannerListener.onBannerAdFailed(mediator, null, errorCode, ErrorCodes.getErrorDescription(errorCode));
        }
    }

    void onAdClicked(View view) {
        if (bannerListener != null) {
            bannerListener.onBannerAdClicked(mediator, view);
        }
    }
}
