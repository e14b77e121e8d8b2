/*
 * Drives banner mediation on top of MediationManager. loadAd records the app listener and starts a
 * request sized from the owning InternalBannerAd. Each Mediator reports back through the
 * MediationBannerListener callbacks here, which record fill or no-fill and pass the response to
 * onMediatorResponse. Once a winner is chosen, loadWinner obtains or renders its view, wires view
 * listeners, evicts that partner's cached view and notifies the app listener. Per-partner
 * in-progress flags in MediationStateManager are cleared on failure, on close and after a
 * successful win.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.view.View;

class BannerMediationManager extends MediationManager implements MediationBannerListener {

    private static final String TAG = "BannerMediationManager";
    private InternalBannerAd internalBannerAd;
    private LVDOBannerAdListener bannerListener;

    BannerMediationManager(Context context, InternalBannerAd internalBannerAd) {
        super(context);
        this.internalBannerAd = internalBannerAd;
    }

    void loadAd(Context context, AdRequest adRequest, String placement, LVDOBannerAdListener listener) {
        adType = "banner";
        bannerListener = listener;
        loadAdWithSize(context, adRequest, internalBannerAd.getAdSize(), placement);
    }

    protected void clear() {
        // With no mediators there is nothing to release, so both resource cleanup and the
        // in-progress reset are skipped.
        if (null != mediators && !mediators.isEmpty()) {
            LVDOAdUtil.clearResources2(mediators);
            MediationStateManager.clearAdRequestInProgress2(mediators, adType);
        }
    }

    boolean isAdaptiveBanner() {
        return null != winner && winner.isAdaptiveBannerAd();
    }

    protected void handleAdError(int err, Mediator mediator) {
        super.handleAdError(err, mediator);
        if (null != bannerListener) {
            // The app listener receives the winner's view when a winner exists and null otherwise.
            View view = winner != null ? winner.getAdView() : null;
            bannerListener.onBannerAdFailed(view, placementId, err);
        }
    }

    protected void loadWinner(Mediator winner) {
        try {
            View winnerView = winner.getAdView();
            // When a mediator has no ready view, one is rendered here and stored back on the
            // mediator so later calls to getAdView return it.
            if (null == winnerView) {
                winnerView = winner.renderNativeAdView();
                winner.setAdView(winnerView);
            }
            if (null == winnerView) {
                if (null != bannerListener) {
                    // Error code 3 is reported both here, when no view can be produced, and
                    // through handleAdError when an exception escapes.
                    bannerListener.onBannerAdFailed(null, placementId, 3);
                }
                return;
            }

            internalBannerAd.addViewListeners(winnerView);

            // The cache entry is keyed by partner name, the ad size string and the placement id.
            Cache.removeView(this.winner.mPartner.getPartnerName(), adSize.toString(), placementId);

            if (null != bannerListener) {
                bannerListener.onBannerAdLoaded(winnerView, placementId);
                ChocolateLogger.i(TAG, "onBannerAdLoaded " + winnerView);
            }
            MediationStateManager.setAdRequestInProgress2(MediatorUtils.getPartnerName(winner), adType, false);
        } catch (Exception e) {
            ChocolateLogger.e(TAG,"loadWinner exception: ", e);
            handleAdError(3, winner);
        }
    }

    void fireBannerImpression2(int percent, String source) {
        if (winner == null) {
            ChocolateLogger.w(TAG, "fireBannerImpression() failed. mWinnerMediator is null");
            return;
        }

        winner.sendPaidEvent();
        ElvizaInternal.recordImpression2(contextRef.get(), adType, adSize, 0, capInterval, partnerLimit);
        ChocolateLogger.d(TAG, "Fire banner impression: " + percent + "% visible.  Source: " + source + " Winning partner: " + winner);
    }

    @Override
    protected void setMediationListener(Partner partner, Mediator mediator) {
        // Routes every partner's banner callbacks back to this manager.
        mediator.setBannerListener(this);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    void setBannerListener(LVDOBannerAdListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    @Override
    public void onBannerAdLoaded(Mediator mediator, Object object) {
        handleFill(mediator);
        onMediatorResponse(mediator, object, null);
    }

    @Override
    public void onBannerAdLoaded(Mediator mediator, View adView) {
        // During a prefetch the partner's in-progress flag is cleared as soon as its view arrives;
        // otherwise it stays set until loadWinner, a failure or a close clears it.
        if (isPrefetch())
            MediationStateManager.setAdRequestInProgress2(MediatorUtils.getPartnerName(mediator), adType, false);
        handleFill(mediator);
        onMediatorResponse(mediator, null, adView);
    }

    @Override
    public void onBannerAdFailed(final Mediator mediator, View adView, final int error, String desc) {
        MediationStateManager.setAdRequestInProgress2(MediatorUtils.getPartnerName(mediator), adType, false);
        handleNoFill(mediator, error, desc);
        onMediatorResponse(mediator, null, adView);
    }

    @Override
    public void onBannerAdClicked(Mediator mediator, View adView) {
        ChocolateLogger.d("medlogs", "Banner Clicked from : " + mediator);
        LVDOAdUtil.fireImpressionOrClickTrack2(mediator, LVDOConstants.LVDOAdStatus.CLICK_IMPRESSION.getValue());
        bannerListener.onBannerAdClicked(adView, placementId);
    }

    @Override
    public void onBannerAdClosed(Mediator mediator, View adView) {
        MediationStateManager.setAdRequestInProgress2(MediatorUtils.getPartnerName(mediator), adType, false);
        ChocolateLogger.d("medlogs", "Banner Closed from : " + mediator);
        bannerListener.onBannerAdClosed(adView, placementId);
    }
}
