/*
 * Interstitial ad object that passes loading, showing, pause and resume, and expiry queries to an
 * InternalInterstitialAd. The internal ad is given a reference back to this object. The mediation
 * manager can be replaced after construction through setMediationManager.
 */
package com.elviza.android.ads;

import android.content.Context;

/**
 * For initializing required classes for Interstitial Ads.<p/>
 */
class LVDOInterstitialAd implements ChocolatePlatformAd {
    private static final String TAG = "LVDOInterstitialAd";

    private InternalInterstitialAd internalAd;

    @Deprecated
    public LVDOInterstitialAd(Context context,
                              String priDisposableInterstitialId,
                              LVDOInterstitialAdListener adListener) {
        internalAd = new InternalInterstitialAd(context, adListener, this);
    }

    /**
     * Package-private constructor; passes this object to the internal ad as its owner.
     */
    LVDOInterstitialAd(Context context,
                       LVDOInterstitialAdListener adListener) {
        internalAd = new InternalInterstitialAd(context, adListener, this);
    }

    InterstitialMediationManager getMediationManager() {
        return internalAd.getMediationManager();
    }

    @Override
    public void destroyView() {
        internalAd.destroyView();
    }

    @Override
    public String getWinningPartnerName() {
        return internalAd.getWinningPartnerName();
    }

    /**
     * Passes a null placement id to the internal ad.
     */
    public void loadAd(AdRequest adRequest) {
        internalAd.loadAd(adRequest, null);
    }

    public void loadAd(AdRequest request, String placementId) {
        internalAd.loadAd(request, placementId);
    }

    @Override
    public boolean isReady() {
        return internalAd.isReady();
    }

    public void onPause() {
        internalAd.pauseMediation();
    }

    public void onResume() {
        internalAd.resumeMediation();
    }

    public void show() {
        internalAd.show();
    }

    void setMediationManager(InterstitialMediationManager mediationManager) {
        internalAd.setMediationManager(mediationManager);
    }

    /**
     * Expiry time as kept by the internal ad.
     */
    long getExpiryTime() {
        return internalAd.getExpiry();
    }

    void setPaidEventListener(OnPaidEventListener paidEventListener) {
        internalAd.setPaidEventListener(paidEventListener);
    }

    /**
     * Resets by extending the internal ad's expiry.
     */
    void resetState() {
        internalAd.extendExpiry();
    }
}
