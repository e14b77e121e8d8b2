/*
 * Stand-in for the Google Mobile Ads RewardedAd (see StandInFullScreenAd): closing the shown ad
 * earns one reward.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInFullScreenAd;

public class RewardedAd extends StandInFullScreenAd {

    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        answer(adUnitId, callback, new RewardedAd(adUnitId));
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // Always one "reward", unlike the real SDK, where the ad unit's settings fix the reward.
        showAd(activity, () -> {
            if (listener != null) {
                listener.onUserEarnedReward(new RewardItem("reward", 1));
            }
        });
    }
}
