package com.elviza.android.ads;

/**
 * What a mediator tells its interstitial mediation manager; the object is the partner's ad.
 */
public interface MediationInterstitialListener {
    /**
     * Each callback names the mediator, so one manager can tell its partners' events apart.
     */
    void onInterstitialLoaded(Mediator mediator, Object ad);

    void onInterstitialFailed(Mediator mediator, Object ad, int error, String message);

    void onInterstitialShown(Mediator mediator, Object ad);

    void onInterstitialClicked(Mediator mediator, Object ad);

    void onInterstitialDismissed(Mediator mediator, Object ad);
}
