/*
 * Callbacks a mediator sends its banner manager; loaded comes in two forms, one with a partner
 * object and one with the ad's View, while failure, click and close pass the View.
 */
package com.elviza.android.ads;

import android.view.View;

/**
 * What a mediator tells its banner mediation manager.
 */
public interface MediationBannerListener {
    void onBannerAdLoaded(Mediator mediator, Object object);

    void onBannerAdLoaded(Mediator mediator, View adView);

    void onBannerAdFailed(Mediator mediator, View adView, int error, String desc);

    void onBannerAdClicked(Mediator mediator, View adView);

    void onBannerAdClosed(Mediator mediator, View adView);
}
