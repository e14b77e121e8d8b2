package com.elviza.android.ads;

/**
 * Receives thumbnail ad events from a mediator; each callback passes the mediator, and a failure
 * adds an error code and partner ad unit id.
 */
public interface MediationThumbnailAdListener {
    void onThumbnailAdClicked(Mediator mediator);
    void onThumbnailAdLoaded(Mediator mediator);
    void onThumbnailAdShown(Mediator mediator);
    void onThumbnailAdFailed(Mediator mediator, int error, String partnerAdUnitId);
    void onThumbnailAdDismissed(Mediator mediator);
}
