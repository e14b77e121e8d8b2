/*
 * Public rewarded video ad that forwards every call to an internal LVDORewardedAd and adapts its
 * listener. The constructor wraps the given RewardedAdListener in an LVDORewardedAdListener that
 * drops the ad argument and passes on only the placement and any error code, so callers never see
 * the internal type. A null listener is allowed; each callback then does nothing. Callers load
 * with loadAd, then check isReady or wait for the loaded callback before calling showRewardAd.
 */
package com.elviza.android.ads;

import android.content.Context;

public class RewardedAd {

    private final LVDORewardedAd ad;

    /**
     * The listener is captured by the anonymous adapter, and this class offers no way to replace
     * it later.
     */
    public RewardedAd(Context context, RewardedAdListener listener) {
        ad = new LVDORewardedAd(context, new LVDORewardedAdListener() {
            @Override
            public void onRewardedVideoCompleted(LVDORewardedAd rewardedAd, String placement) {
                if (listener != null) {
                    listener.onRewardedVideoCompleted(placement);
                }
            }

            @Override
            public void onRewardedVideoDismissed(LVDORewardedAd rewardedAd, String placement) {
                if (listener != null) {
                    listener.onRewardedVideoDismissed(placement);
                }
            }

            @Override
            public void onRewardedVideoFailed(LVDORewardedAd rewardedAd, String placement, int errorCode) {
                if (listener != null) {
                    listener.onRewardedVideoFailed(placement, errorCode);
                }
            }

            @Override
            public void onRewardedVideoLoaded(LVDORewardedAd rewardedAd, String placement) {
                if (listener != null) {
                    listener.onRewardedVideoLoaded(placement);
                }
            }

            @Override
            public void onRewardedVideoShown(LVDORewardedAd rewardedAd, String placement) {
                if (listener != null) {
                    listener.onRewardedVideoShown(placement);
                }
            }

            @Override
            public void onRewardedVideoShownError(LVDORewardedAd rewardedAd, String placement, int errorCode) {
                if (listener != null) {
                    listener.onRewardedVideoShownError(placement, errorCode);
                }
            }
        });
    }

    public void destroyView() {
        ad.destroyView();
    }

    public String getWinningPartnerName() {
        return ad.getWinningPartnerName();
    }

    public boolean isReady() {
        return ad.isReady();
    }

    /**
     * This overload passes no placement; the overload below passes the given placement through.
     */
    public void loadAd(AdRequest request) {
        ad.loadAd(request);
    }

    public void loadAd(AdRequest request, String placement) {
        ad.loadAd(request, placement);
    }

    /**
     * Lifecycle calls from the host are passed straight to the wrapped ad.
     */
    public void onPause() {
        ad.onPause();
    }

    public void onResume() {
        ad.onResume();
    }

    /**
     * Registers the paid-event listener on the wrapped ad.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
        ad.setPaidEventListener(listener);
    }

    /**
     * The secret key (required when the placement's auction is enabled), the user id, the reward
     * name and the reward amount are passed through unchanged; the mediation manager later reads
     * them back for the completion tracking call.
     */
    public void showRewardAd(String secretKey, String userId, String rewardName, String rewardAmount) {
        ad.showRewardAd(secretKey, userId, rewardName, rewardAmount);
    }
}
