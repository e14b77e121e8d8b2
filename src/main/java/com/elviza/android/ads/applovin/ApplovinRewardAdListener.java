/*
 * Receives AppLovin rewarded-video callbacks for one load attempt and forwards them to the shared
 * reward-video hooks of the base listener. When an ad arrives, it is cached in the mediator
 * together with the interstitial, zone id and placement id given through the setters, so those
 * setters must run before a load completes. When a load fails and related partners remain, the
 * mediator moves to the next partner and reloads. Otherwise the failure goes to the listener with
 * a mapped error code. Reward, quota, click and playback-start callbacks only log, and completion
 * is reported only when playback was fully watched.
 */
package com.elviza.android.ads.applovin;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.elviza.android.ads.BaseAdListener;
import com.elviza.android.ads.ChocolateLogger;
import com.elviza.android.ads.MediationRewardVideoListener;
import com.elviza.android.ads.Partner;

import java.util.Map;

class ApplovinRewardAdListener extends BaseAdListener implements AppLovinAdRewardListener,
        AppLovinAdLoadListener, AppLovinAdVideoPlaybackListener,
        AppLovinAdDisplayListener, AppLovinAdClickListener {
    private static final String TAG = "AppLovinRewardLis";
    private String zoneId;
    /**
     * Kept with its concrete AppLovin type beside the base class's mMediator, so that caching, the
     * related-partner list and reloading can be reached.
     */
    private final AppLovinMediator mediator;
    private String placementId;

    private AppLovinIncentivizedInterstitial incentivizedInterstitial;

    ApplovinRewardAdListener(AppLovinMediator mediator, Partner adPartner, MediationRewardVideoListener rewardVideoListener) {
        super(mediator, adPartner, rewardVideoListener);
        this.mediator = mediator;
    }

    void setIncentivizedInterstitial(AppLovinIncentivizedInterstitial incentivizedInterstitial) {
        this.incentivizedInterstitial = incentivizedInterstitial;
    }

    void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        ChocolateLogger.d(TAG, "Rewarded video ad clicked."+ad.getType().getLabel());
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        ChocolateLogger.d(TAG, "Rewarded video ad displayed.");
        onRewardedVideoShown(mMediator, ad);
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        ChocolateLogger.d(TAG, "Rewarded video ad hidden.");
        try {
            onRewardedVideoDismissed(mMediator, ad);
        } catch (Throwable ex) {
            ChocolateLogger.e(TAG, "adHidden failed: "+ex);
        }
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        ChocolateLogger.d(TAG, "Rewarded video loaded.");
        // The ad is cached before the loaded callback fires, so it is already stored by the time
        // listeners hear of it.
        mediator.cacheRewardedAd(ad, incentivizedInterstitial, this, zoneId, placementId);
        onRewardedVideoLoaded(mediator, ad);
    }

    @Override
    public void failedToReceiveAd(int i) {
        ChocolateLogger.d(TAG, "Rewarded video failed."+i);
        // map AppLovin error codes to the SDK's error codes
        int adErrorCode = 3;
        // A worked case: 204 becomes 0, -900 becomes 1, -1009 becomes 2, and any other code, for
        // example 500, keeps the default 3.
        switch (i) {
            case 204:
                adErrorCode = 0;
                break;
            case -900:
                adErrorCode = 1;
                break;
            case -1009:
                adErrorCode = 2;
                break;
        }

        try {
            // While fallback partners remain, the failure is not reported upward. A no-fill
            // tracker is sent with the milliseconds elapsed since the mediator's startTime, the
            // head of the related list becomes the current partner, and loading starts again.
            if (mediator.getRelatedPartners().size()>0) {
                ChocolateLogger.i(TAG, "failedToReceiveAd() sent no-fill for "+
                        mediator.mPartner.getAdUnitId()+
                        " ad network id: "+ mediator.mPartner.getAdNetworkId());
                mediator.sendNoFillTracker(mediator.mContext, mediator, mediator.mPartner,
                        (int) (System.currentTimeMillis() - mediator.startTime));
                mediator.mPartner = mediator.getRelatedPartners().removeFirst();
                ChocolateLogger.i(TAG, "onRewardedVideoAdFailedToLoad() make another attempt for "+
                        mPartner.getAdUnitId() +
                        " ad network id: "+ mediator.mPartner.getAdNetworkId());
                mediator.loadRewardedInstances();
            } else {
                // The message is built from the raw AppLovin code i, while the numeric argument is
                // the mapped code.
                onRewardedVideoFailed(mediator, null, adErrorCode, AppLovinMediator.errorCodeToString(i));
            }
        } catch (Exception e) {
            // Any exception during the fallback still ends in a failure callback with the default
            // code, so the load always gets an outcome.
            ChocolateLogger.e(TAG, "", e);
            adErrorCode = 3; // default error value
            onRewardedVideoFailed(mediator, null, adErrorCode, AppLovinMediator.errorCodeToString(i));
        }
    }

    public void userDeclinedToViewAd(AppLovinAd ad) {
        ChocolateLogger.d(TAG, "Rewarded video user declined to view ad.");
    }

    @Override
    public void userOverQuota(AppLovinAd ad, Map map) {
        ChocolateLogger.d(TAG, "Rewarded video user over quota.");
    }

    @Override
    public void userRewardRejected(AppLovinAd ad, Map map) {
        ChocolateLogger.d(TAG, "Rewarded video user reward rejected.");
    }

    @Override
    public void userRewardVerified(AppLovinAd ad, Map map) {
        // Both values are cast to String, so a map entry of any other type throws
        // ClassCastException here.
        String currency = (String) map.get("currency");
        String amount = (String) map.get("amount");
        ChocolateLogger.d(TAG, "Reward for Applovin Ad Amount is..." +
                amount + "...name of reward..." + currency);
    }

    @Override
    public void validationRequestFailed(AppLovinAd ad, int i) {
        ChocolateLogger.d(TAG, "Rewarded video user validation request failed with error code..."+i);
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
        ChocolateLogger.d(TAG, "Rewarded video playback Began.");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double pct, boolean fullyWatched) {
        ChocolateLogger.d(TAG, "Rewarded video playback ended and full played "+fullyWatched);
        // A partial playback reports nothing, so onRewardedVideoCompleted fires only for a fully
        // watched video.
        if (fullyWatched) {
            onRewardedVideoCompleted(mMediator, ad);
        }
    }

}
