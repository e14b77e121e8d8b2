/*
 * Stand-in for the AppLovin interstitial (see com.applovin.sdk.AppLovinSdk): its dialog shows the
 * ad as a plain full-screen screen; closing it ends the ad's video, fully watched.
 */
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import standin.AdScreen;

public final class AppLovinInterstitialAd {

    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener displayListener;
            private AppLovinAdClickListener clickListener;
            private AppLovinAdVideoPlaybackListener playbackListener;

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                displayListener = listener;
            }

            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
                clickListener = listener;
            }

            @Override
            public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
                playbackListener = listener;
            }

            @Override
            public void showAndRender(AppLovinAd ad) {
                AdScreen.show(context, "AppLovin ad · " + (ad.getZoneId() == null ? ad.getSize() : ad.getZoneId()), Color.rgb(0x00, 0x4D, 0x40), () -> {
                    if (clickListener != null) {
                        clickListener.adClicked(ad);
                    }
                }, () -> {
                    if (playbackListener != null) {
                        // Closing always reports the video fully watched at 100 percent, however
                        // long it showed, whereas the real SDK reports the share actually played.
                        playbackListener.videoPlaybackEnded(ad, 100, true);
                    }
                    if (displayListener != null) {
                        displayListener.adHidden(ad);
                    }
                });
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                }
                if (playbackListener != null) {
                    playbackListener.videoPlaybackBegan(ad);
                }
            }
        };
    }
}
