/*
 * Stand-in for the AppLovin rewarded ad (see com.applovin.sdk.AppLovinSdk): preload answers
 * through the ad service; shown, the ad is a plain full-screen screen, and closing it verifies
 * the reward and ends the video, fully watched.
 */
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import standin.AdScreen;

import java.util.HashMap;
import java.util.Map;

public final class AppLovinIncentivizedInterstitial {

    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(null, sdk);
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(AppLovinAdLoadListener listener) {
        AppLovinAdLoadListener keeping = new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                listener.adReceived(received);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        };
        if (zoneId == null) {
            sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, keeping);
        } else {
            sdk.getAdService().loadNextAdForZoneId(zoneId, keeping);
        }
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        AppLovinAd shown = ad;
        if (shown == null) {
            return;
        }
        ad = null;
        AdScreen.show(context, "AppLovin ad · " + (shown.getZoneId() == null ? shown.getSize() : shown.getZoneId()), Color.rgb(0x00, 0x4D, 0x40), () -> {
            if (clickListener != null) {
                clickListener.adClicked(shown);
            }
        }, () -> {
            // Closing always grants one unit of a currency named "reward" and reports the video
            // fully watched at 100 percent, however long it showed; the real SDK passes the
            // server's validated reward and the share actually played.
            if (rewardListener != null) {
                Map<String, String> response = new HashMap<>();
                response.put("currency", "reward");
                response.put("amount", "1");
                rewardListener.userRewardVerified(shown, response);
            }
            if (playbackListener != null) {
                playbackListener.videoPlaybackEnded(shown, 100, true);
            }
            if (displayListener != null) {
                displayListener.adHidden(shown);
            }
        });
        if (displayListener != null) {
            displayListener.adDisplayed(shown);
        }
        if (playbackListener != null) {
            playbackListener.videoPlaybackBegan(shown);
        }
    }
}
