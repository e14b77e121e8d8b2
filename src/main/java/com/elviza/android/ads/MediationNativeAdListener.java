package com.elviza.android.ads;

/**
 * What a mediator tells its native mediation manager; the object is the partner's native ad.
 */
public interface MediationNativeAdListener {
    void onNativeAdLoaded(Mediator mediator, Object nativeAdObject);

    /**
     * A failure carries no ad object, only the mediator and the error.
     */
    void onNativeAdFailed(Mediator mediator, int error, String errorMessage);

    void onNativeAdClicked(Mediator mediator);
}
