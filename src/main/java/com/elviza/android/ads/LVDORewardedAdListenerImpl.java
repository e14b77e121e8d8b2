package com.elviza.android.ads;

/**
 * An LVDORewardedAdListener that ignores every callback; a caller overrides those it needs.
 * onPrefetchComplete tells a prefetch's caller that the prefetch ended.
 */
class LVDORewardedAdListenerImpl implements LVDORewardedAdListener {
    /**
     * This is not part of LVDORewardedAdListener, so it is reached only through this class's type.
     * A subclass overrides it to learn that a prefetch ended.
     */
    public void onPrefetchComplete() {
    }

    @Override
    public void onRewardedVideoLoaded(LVDORewardedAd ad, String placementId) {
    }

    @Override
    public void onRewardedVideoFailed(LVDORewardedAd ad, String placementId, int error) {
    }

    @Override
    public void onRewardedVideoShown(LVDORewardedAd ad, String placementId) {
    }

    @Override
    public void onRewardedVideoShownError(LVDORewardedAd ad, String placementId, int error) {
    }

    @Override
    public void onRewardedVideoDismissed(LVDORewardedAd ad, String placementId) {
    }

    @Override
    public void onRewardedVideoCompleted(LVDORewardedAd ad, String placementId) {
    }
}
