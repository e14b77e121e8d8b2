/*
 * Receives AppLovin click, load, display and video-playback callbacks for an interstitial request
 * and forwards most of them to the BaseAdListener interstitial events. The dialog, zone id and
 * placement stored through the setters are passed by adReceived, together with the ad, to the
 * mediator's cache. When a load fails, it moves on to the mediator's next related partner by
 * sending a no-fill tracker and reloading. It reports failure to the publisher when no related
 * partners are left or when that fallback throws.
 */
package com.elviza.android.ads.applovin;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.elviza.android.ads.BaseAdListener;
import com.elviza.android.ads.ChocolateLogger;
import com.elviza.android.ads.MediationInterstitialListener;
import com.elviza.android.ads.Partner;

class AppLovinInterstitialAdListener extends BaseAdListener implements AppLovinAdClickListener, AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdVideoPlaybackListener {

    private static final String logTag = "AppLovinInterstLis";
    /**
     * This typed reference to the mediator from the constructor is used for AppLovin-specific
     * calls such as cacheInterstitialAd and the related-partner fallback.
     */
    private final AppLovinMediator appLovinMediator;
    private AppLovinInterstitialAdDialog dialog;
    private String zoneId;
    private String placement;

    AppLovinInterstitialAdListener(AppLovinMediator appLovinMediator, Partner aPartner, MediationInterstitialListener aPublisherListener) {
        super(appLovinMediator, aPartner, aPublisherListener);
        this.appLovinMediator = appLovinMediator;
    }

    void setDialog(AppLovinInterstitialAdDialog aDialog) {
        dialog = aDialog;
    }

    void setPlacement(String aPlacement) {
        placement = aPlacement;
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        ChocolateLogger.d(logTag, "AppLovin Ad Clicked..");
        onInterstitialClicked(mMediator, ad);
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        ChocolateLogger.d(logTag, "AppLovin Ad Displayed..");
        onInterstitialShown(mMediator, ad);
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        ChocolateLogger.d(logTag, "AppLovin Ad  Hidden..");
        onInterstitialDismissed(mMediator, ad);
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        ChocolateLogger.d(logTag, "AppLovin Ad Received..");
        appLovinMediator.cacheInterstitialAd(ad, dialog, zoneId, placement);
        onInterstitialLoaded(mMediator, ad);
    }

    void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public void failedToReceiveAd(int i) {
        ChocolateLogger.d(logTag, "AppLovin failed To Receive Ad.." + i);
        int type;
        // The AppLovin code is mapped to a failure type: -900 gives 1, -1009 gives 2, 204 gives 0,
        // and any other code gives 3.
        switch (i) {
            case -900:
                type = 1;
                break;
            case -1009:
                type = 2;
                break;
            case 204: // AppLovinErrorCodes.NO_FILL
                type = 0;
                break;
            default:
                type = 3;
                break;
        }

        try {
            // For example, with two related partners left, a no-fill is sent for the current
            // partner with the milliseconds since startTime. The first related partner is then
            // removed and becomes mPartner, and loadInterstitialInstances retries with it.
            if (appLovinMediator.getRelatedPartners().size() > 0) {
                ChocolateLogger.i(logTag, "failedToReceiveAd() sent no-fill for " + appLovinMediator.mPartner.getAdUnitId() + " ad network id: " + appLovinMediator.mPartner.getAdNetworkId());
                appLovinMediator.sendNoFillTracker(appLovinMediator.mContext, appLovinMediator, appLovinMediator.mPartner, (int) (System.currentTimeMillis() - appLovinMediator.startTime));
                // The tracker is sent before mPartner is replaced, so the no-fill is recorded
                // against the partner that just failed.
                appLovinMediator.mPartner = appLovinMediator.getRelatedPartners().removeFirst();
                ChocolateLogger.i(logTag, "onRewardedVideoAdFailedToLoad() make another attempt for " + mPartner.getAdUnitId()
                        + " ad network id: " + appLovinMediator.mPartner.getAdNetworkId());
                appLovinMediator.loadInterstitialInstances();
            } else {
                // The publisher receives the mapped type and the error string only once the
                // fallback list is empty.
                onInterstitialFailed(appLovinMediator, null, type, AppLovinMediator.errorCodeToString(i));
            }
        } catch (Exception e) {
            ChocolateLogger.e(logTag, "", e);
            // Any exception during the fallback reports type 3, whatever the original code was.
            onInterstitialFailed(appLovinMediator, null, 3, AppLovinMediator.errorCodeToString(i));
        }
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
        ChocolateLogger.d(logTag, "AppLovin Video Playback Began..");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentPlayed, boolean fullyWatched) {
        ChocolateLogger.d(logTag, "AppLovin Video Playback Ended..");
    }

}
