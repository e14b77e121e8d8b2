package com.elviza.android.ads;

/**
 * What a mediator tells its rewarded mediation manager; the object is the partner's ad.
 */
public interface MediationRewardVideoListener {
    void onRewardedVideoLoaded(Mediator mediator, Object rewardAd);

    void onRewardedVideoFailed(Mediator mediator, Object rewardAd, int errorCode, String message);

    void onRewardedVideoShown(Mediator mediator, Object rewardAd);

    /**
     * Unlike onRewardedVideoFailed, a failure to show carries only an error code and no message.
     */
    void onRewardedVideoShownError(Mediator mediator, Object rewardAd, int errorCode);

    void onRewardedVideoDismissed(Mediator mediator, Object rewardAd);

    void onRewardedVideoCompleted(Mediator mediator, Object rewardAd);
}
