/*
 * Callbacks for an LVDORewardedAd: loaded or failed to load, shown or failed to show, dismissed,
 * and completed; failures carry an int error code and every call names the ad and placement.
 */
package com.elviza.android.ads;

/**
 * The listener of an LVDORewardedAd.
 */
public interface LVDORewardedAdListener {
    void onRewardedVideoLoaded(LVDORewardedAd ad, String placementId);

    void onRewardedVideoFailed(LVDORewardedAd ad, String placementId, int error);

    void onRewardedVideoShown(LVDORewardedAd ad, String placementId);

    void onRewardedVideoShownError(LVDORewardedAd ad, String placementId, int error);

    void onRewardedVideoDismissed(LVDORewardedAd ad, String placementId);

    void onRewardedVideoCompleted(LVDORewardedAd ad, String placementId);
}
