/*
 * Runs mediation for one native ad request and reports the outcome to a single NativeAdListener.
 * startNativeLoad records the listener and starts the inherited load. Each mediator reports back
 * through the MediationNativeAdListener methods here, which record fill or no-fill and pass the
 * response to onMediatorResponse. For the winner, loadWinner renders its view on the UI thread,
 * hands it to the listener and drops the partner's cached ad object. fireImpression later sends
 * the winner's paid event and records the impression.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

class NativeAdMediationManager extends MediationManager implements MediationNativeAdListener {
    private static final String TAG = "NativeAdMediationManager";

    private NativeAdListener listener;

    NativeAdMediationManager(Context ctx) {
        super(ctx);
    }

    void startNativeLoad(Context context, AdRequest request,
                         int type, Integer resId, String placement, NativeAdListener listener) {
        // adType is set before loading because the in-progress marks and impression records here
        // use it.
        super.adType = "native";

        this.listener = listener;

        loadNativeAd(context, request, type, resId, placement);
    }

    @Override
    protected void clear() {
        List<Mediator> mediators = this.mediators;
        // Acts only on a non-empty list: it releases the mediators' resources, then clears their
        // in-progress marks for this adType.
        if (mediators != null && !mediators.isEmpty()) {
            LVDOAdUtil.clearResources2(this.mediators);
            MediationStateManager.clearAdRequestInProgress2(this.mediators, adType);
        }
    }

    @Override
    protected void handleAdError(int code, Mediator mediator) {
        super.handleAdError(code, mediator);

        if (listener != null) {
            // Failures are delivered on the UI thread, like loaded views.
            LVDOAdUtil.runOnUiThread(() -> listener.onNativeAdFailed(placementId, code));
        }
    }

    @Override
    protected void loadWinner(final Mediator mediator) {
        try {
            LVDOAdUtil.runOnUiThread(() -> {
                try {
                    // Rendering and the listener call run inside the UI-thread task, because the
                    // listener adds the view to a layout.
                    View adView = mediator.renderNativeAdView();

                    listener.onNativeAdLoaded(adView, placementId);

                    ChocolateLogger.i(TAG, "loadWinner: " + mediator.mPartner.getPartnerName() + " " + mediator.getNativeAdObject());
                } catch (Throwable t) {
                    try {
                        ChocolateLogger.e(TAG, "loadWinner. failed: " + mediator.getNativeAdObject() + " exception: ", t);

                        // A rendering failure reaches the listener as error 3, the same code used
                        // when posting the task itself fails.
                        listener.onNativeAdFailed(placementId, 3);
                    } finally {
                        // The cached object is removed whether rendering succeeded or failed; its
                        // key is partner name, NATIVE plus layout type, and placement.
                        Cache.removeAdObject(mediator.mPartner.getPartnerName(), AdSize.NATIVE.toString() + nativeLayoutType, placementId);
                    }

                    return;
                }

                Cache.removeAdObject(mediator.mPartner.getPartnerName(), AdSize.NATIVE.toString() + nativeLayoutType, placementId);
            });

            String partnerName = MediatorUtils.getPartnerName(mediator);
            // Cleared right after posting, before the posted rendering has run.
            MediationStateManager.setAdRequestInProgress2(partnerName, adType, false);
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "loadWinner: ", e);

            handleAdError(3, mediator);
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void onNativeAdClicked(Mediator caller) {
        ChocolateLogger.d("medlogs","Native Ad Clicked from : "+caller);
        LVDOAdUtil.fireImpressionOrClickTrack2(caller, LVDOConstants.LVDOAdStatus.CLICK_IMPRESSION.getValue());

        listener.onNativeAdClicked(placementId);
    }

    @Override
    public void onNativeAdFailed(Mediator mediator, int error, String errorMessage) {
        String partnerName = MediatorUtils.getPartnerName(mediator);
        // A failing partner is unmarked as in progress, counted as no-fill, and passed on with no
        // ad object.
        MediationStateManager.setAdRequestInProgress2(partnerName, adType, false);

        handleNoFill(mediator, error, errorMessage);
        onMediatorResponse(mediator, null, null);
    }

    @Override
    public void onNativeAdLoaded(Mediator mediator, Object nativeAdObject) {
        // Only a prefetch clears the in-progress mark here.
        if (isPrefetch()) {
            String partnerName = MediatorUtils.getPartnerName(mediator);
            MediationStateManager.setAdRequestInProgress2(partnerName, adType, false);
        }

        handleFill(mediator);
        onMediatorResponse(mediator, nativeAdObject, null);
    }

    @Override
    protected void setMediationListener(Partner partner, Mediator mediator) {
        mediator.setNativeAdListener(this);
    }

    void fireImpression(int percentVisible, String source) {
        Mediator winner = this.winner;
        // Without a winner, nothing is sent or recorded.
        if (winner == null) {
            ChocolateLogger.w(TAG, "fireNativeAdImpression() failed. mWinnerMediator is null");

            return;
        }

        winner.sendPaidEvent();

        ElvizaInternal.recordImpression2(contextRef.get(), adType, adSize, nativeLayoutType, capInterval, partnerLimit);

        ChocolateLogger.d(TAG, "Fire native ad impression: " + percentVisible + "% visible.  Source: " + source + " Winning partner: " + this.winner);
    }
}
