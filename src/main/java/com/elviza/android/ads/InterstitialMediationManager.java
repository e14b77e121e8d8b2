/*
 * Runs interstitial mediation and reports to one LVDOInterstitialAdListener, always through
 * runOnUiThread. loadHandled lets only the first of loadWinner or handleAdError deliver a load
 * outcome. showAd clears the flag so that a show without a ready winner can still be reported.
 * Mediator callbacks update MediationStateManager's in-progress flags, fire tracking, and forward
 * click, dismissal and shown events. loadAd sets the listener before starting the base load.
 */
package com.elviza.android.ads;

import android.content.Context;

import java.util.List;

class InterstitialMediationManager extends MediationManager implements MediationInterstitialListener {

    /**
     * Set by the first load outcome; only showAd clears it.
     */
    private boolean loadHandled;
    private LVDOInterstitialAd interstitialAd;
    private LVDOInterstitialAdListener listener;

    InterstitialMediationManager(Context context, LVDOInterstitialAd interstitialAd) {
        super(context);
        adType = "interstitial";
        this.interstitialAd = interstitialAd;
    }

    void setInterstitialListener(LVDOInterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void clear() {
        // Mediator resources are released only for a non-empty list, but the ad and listener are
        // always dropped, so later callbacks find a null listener and do nothing.
        List<Mediator> mediators = this.mediators;
        if (mediators != null && !mediators.isEmpty()) {
            LVDOAdUtil.clearResources2(this.mediators);
            MediationStateManager.clearAdRequestInProgress2(this.mediators, adType);
        }
        interstitialAd = null;
        listener = null;
    }

    @Override
    protected void handleAdError(int error, Mediator mediator) {
        // The base handler runs even when an outcome was already reported.
        super.handleAdError(error, mediator);
        if (loadHandled) return;
        loadHandled = true;
        LVDOAdUtil.runOnUiThread(()->{
            if (listener != null) {
                listener.onInterstitialFailed(interstitialAd, placementId, error);
            }
        });
    }

    void showAd() {
        // A null or not-ready winner leads to the error branch.
        if (winner != null && winner.isAdReadyToShow()) {
            winner.showInterstitialAd();
        } else {
            // Showing with no ready winner is reported as error 0. The flag is reset so that this
            // is reported after a load outcome too.
            loadHandled = false;
            handleAdError(0, winner);
        }
    }

    @Override
    protected void loadWinner(Mediator mediator) {
        if (loadHandled) return;
        loadHandled = true;
        // Here loadHandled is already true, so handleAdError runs only the base handler and no
        // failure reaches the listener.
        if (interstitialAd == null) {
            ChocolateLogger.e("medlogs", "InterstitialMediationManager.loadWinner() failed since mLvdoInterstitialAd is null");
            handleAdError(3, mediator);
            return;
        }
        interstitialAd.resetState();
        ChocolateLogger.d("medlogs", "InterstitialMediationManager.loadWinner() : " + mediator);
        LVDOAdUtil.runOnUiThread(()-> {
            if (listener != null) {
                listener.onInterstitialLoaded(interstitialAd, placementId);
            }
        });
    }

    @Override
    public void onInterstitialClicked(Mediator mediator, Object tag) {
        ChocolateLogger.d("medlogs", "Interstitial Clicked from : " + mediator);
        LVDOAdUtil.fireImpressionOrClickTrack2(mediator, LVDOConstants.LVDOAdStatus.CLICK_IMPRESSION.getValue());
        LVDOAdUtil.runOnUiThread(()-> {
            if (listener != null) {
                listener.onInterstitialClicked(interstitialAd, placementId);
            }
        });
    }

    @Override
    public void onInterstitialDismissed(Mediator mediator, Object tag) {
        ChocolateLogger.d("medlogs", "Interstitial Dismissed from : " + mediator);
        MediationStateManager.setAdRequestInProgress2(MediatorUtils.getPartnerName(mediator), adType, false);
        LVDOAdUtil.runOnUiThread(()-> {
            if (listener != null) {
                listener.onInterstitialDismissed(interstitialAd, placementId);
            }
        });
    }

    @Override
    public void onInterstitialFailed(Mediator mediator, Object tag, int error, String message) {
        ChocolateLogger.d("medlogs", "Interstitial Failed from : " + mediator + "..with error ..." + error);
        MediationStateManager.setAdRequestInProgress2(MediatorUtils.getPartnerName(mediator), adType, false);
        handleNoFill(mediator, error, message);
        onMediatorResponse(mediator, null, null);
    }

    @Override
    public void onInterstitialLoaded(Mediator mediator, Object responseInfo) {
        // Only prefetch managers clear the in-progress flag on load; otherwise it stays set until
        // dismissal or failure.
        if (isPrefetch()) {
            MediationStateManager.setAdRequestInProgress2(MediatorUtils.getPartnerName(mediator), adType, false);
        }
        handleFill(mediator);
        onMediatorResponse(mediator, null, null);
    }

    @Override
    public void onInterstitialShown(Mediator mediator, Object tag) {
        ChocolateLogger.d("medlogs", "InterstitialMediationManager.onInterstitialShown() fire impression: " + mediator);
        // The paid event goes to the current winner, not to the mediator passed in.
        winner.sendPaidEvent();
        ElvizaInternal.recordImpression2(contextRef.get(), adType, adSize, 0, capInterval, partnerLimit);
        LVDOAdUtil.runOnUiThread(()-> {
            if (listener != null) {
                listener.onInterstitialShown(interstitialAd, placementId);
            }
        });
    }

    @Override
    public void pause() {
        if (winner != null) {
            winner.pause();
        }
    }

    @Override
    public void resume() {
        if (winner != null) {
            winner.resume();
        }
    }

    @Override
    protected void setMediationListener(Partner partner, Mediator mediator) {
        // This manager becomes each mediator's interstitial listener, so every mediator event
        // comes through its overrides.
        mediator.setInterstitialListener(this);
    }

    void loadAd(Context context, AdRequest adRequest, String placementId, LVDOInterstitialAdListener listener) {
        this.listener = listener;
        super.loadAdWithFormat(context, adRequest, placementId);
    }
}
