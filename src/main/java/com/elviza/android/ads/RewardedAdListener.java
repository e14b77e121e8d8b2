package com.elviza.android.ads;

/**
 * The app's listener of a RewardedAd: each callback names the ad's placement; completed means the
 * reward was earned.
 */
public interface RewardedAdListener {
    void onRewardedVideoLoaded(String placementId);

    void onRewardedVideoFailed(String placementId, int errorCode);

    void onRewardedVideoShown(String placementId);

    void onRewardedVideoShownError(String placementId, int errorCode);

    void onRewardedVideoDismissed(String placementId);

    void onRewardedVideoCompleted(String placementId);
}
