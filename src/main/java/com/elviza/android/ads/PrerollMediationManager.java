/*
 * Runs mediation for a preroll video ad that plays inside an LVDOPreRollAd view, and turns partner
 * callbacks into PrerollAdListener events. loadAd stores the listener before it starts the base
 * mediation. Each partner then reports a load or a failure through the
 * MediationPrerollVideoListener callbacks, which feed handleFill or handleNoFill and then
 * onMediatorResponse. When a winner is picked, loadWinner tells the listener the ad is loaded, and
 * showAd plays it in the view. Once the ad is shown a skip button may be added after a delay;
 * completion, from the partner or from that button, is reported once and empties the view.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

class PrerollMediationManager extends MediationManager
        implements MediationPrerollVideoListener {
    public static final String TAG = "PrerollMediationManager";
    /**
     * Used when the winning partner gives no skip delay; 8000 ms is eight seconds.
     */
    private static final int SKIP_BUTTON_DEFAULT_DELAY_MS = 8000;
    /**
     * Set by the first completion, so any later completion, such as a skip click after the partner
     * has already finished, returns at once.
     */
    private boolean completed;
    private PrerollAdListener prerollAdListener;
    /**
     * Becomes true when loadWinner reports a load and is reset by an ad error; while true,
     * loadWinner reports no second load.
     */
    private boolean adShown = false;
    private LVDOPreRollAd preRollAd;

    PrerollMediationManager(Context context, LVDOPreRollAd preRollAd) {
        super(context);
        adType = "preroll";
        this.preRollAd = preRollAd;
    }

    /**
     * The removal is posted to the UI thread because views may only be changed there, and partner
     * callbacks can arrive on other threads.
     */
    private void clearAdViews() {
        LVDOAdUtil.runOnUiThread(() -> {
            if (preRollAd != null) {
                preRollAd.removeAllViews();
            }
        });
    }

    /**
     * Runs when the posted skip delay ends. It inflates the button into the bottom-right corner of
     * the preroll view, raised by the bottom-margin dimension. A click clears the winner and
     * completes the ad as if the partner had finished, so the listener gets onPrerollAdCompleted
     * and the view is emptied. Errors from inflating the button or from the click are logged, not
     * thrown.
     */
    private void addSkipButton() {
        // Add Skip Button after skipDelay
        try {
            View skipButtonView = LayoutInflater.from(preRollAd.getContext()).
                    inflate(R.layout.fs_skip_next_button, null);

            final int skipButtonBottomMargin = preRollAd.getContext().
                    getResources().getDimensionPixelSize(R.dimen.fs_skip_button_bottom_margin);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            layoutParams.bottomMargin = skipButtonBottomMargin;
            preRollAd.addView(skipButtonView, layoutParams);
            skipButtonView.setOnClickListener(view -> {
                try {
                    ChocolateLogger.d("medlogs", "Preroll Ad skip button clicked: " + winner);
                    winner.clear();

                    onPrerollAdCompleted(winner, preRollAd);
                } catch (Throwable t) {
                    ChocolateLogger.e(TAG, "preroll skip button clicked error: ", t);
                }
            });
        } catch (Throwable t) {
            ChocolateLogger.e(TAG, "Error adding skip button after delay: ", t);
        }
    }

    void setAd(LVDOPreRollAd ad) {
        this.preRollAd = ad;
    }

    /**
     * Frees each partner's resources and clears their in-progress flags so new requests are not
     * blocked, then empties the preroll view. A null or empty mediator list skips only the first
     * part.
     */
    @Override
    public void clear() {
        if (mediators != null && !mediators.isEmpty()) {
            LVDOAdUtil.clearResources2(mediators);
            MediationStateManager.clearAdRequestInProgress2(mediators, adType);
        }
        clearAdViews();
    }

    @Override
    protected void handleAdError(int errorCode, Mediator mediator) {
        super.handleAdError(errorCode, mediator);
        ChocolateLogger.d("prefetch_preroll", "Ad is failed to play.." + ErrorCodes.getErrorDescription(errorCode) + "...is Ad shown..." + adShown);

        if (adShown) {
            notifyAdFailed(preRollAd, errorCode);
            adShown = false;
        } else {
            notifyAdFailed(preRollAd, errorCode);
        }
    }

    /**
     * Only a winner that reports itself ready is shown. A winner of the GOOGLE partner sends its
     * paid event first, and an impression is recorded with the cap interval and partner limit
     * before the partner plays the ad in the preroll view. With no winner, or one that is not
     * ready, the listener gets failure code 3.
     */
    void showAd() {
        if (winner != null && winner.isAdReadyToShow()) {
            ChocolateLogger.d(TAG, "Showing preroll ad from for partner ::" + winner);
            if (winner.mPartner.getPartnerName().equalsIgnoreCase(
                    LVDOConstants.PARTNER.GOOGLE.toString())) {
                winner.sendPaidEvent();
            }
            ElvizaInternal.recordImpression2(contextRef.get(), adType, adSize, 0, capInterval, partnerLimit);
            winner.showPreRollAd(preRollAd);
        } else {
            ChocolateLogger.d(TAG, "showPrerollAd error");
            notifyAdFailed(preRollAd, 3);
        }
    }

    @Override
    protected void loadWinner(Mediator winnerMediator) {
        ChocolateLogger.d("prefetch_preroll", "Preroll Mediation manager... load ad to show.");
        if (preRollAd != null && !adShown) {
            adShown = true;
            preRollAd.release();
            if (prerollAdListener != null) {
                prerollAdListener.onPrerollAdLoaded(preRollAd, placementId);
            }
        }
    }

    @Override
    public void onPrerollAdClicked(Mediator mediator, View view) {
        ChocolateLogger.d("medlogs", "Preroll Clicked from : " + mediator);
        LVDOAdUtil.fireImpressionOrClickTrack2(mediator,
                (LVDOConstants.LVDOAdStatus.CLICK_IMPRESSION.getValue()));

        if (prerollAdListener != null) {
            prerollAdListener.onPrerollAdClicked(view, placementId);
        }
    }

    @Override
    public void onPrerollAdCompleted(Mediator mediator, View view) {
        // Call completed once.
        if (completed) {
            return;
        }
        completed = true;
        ChocolateLogger.d("medlogs", "Preroll Ad Completed for partner..." + mediator);
        MediationStateManager.setAdRequestInProgress2(
                MediatorUtils.getPartnerName(mediator), adType, false);
        if (prerollAdListener != null) {
            prerollAdListener.onPrerollAdCompleted(view, placementId);
        }
        clearAdViews();
    }

    @Override
    public void onPrerollAdFailed(Mediator mediator, View view, int errorCode,
                                  String errorMessage) {
        // Unset the in-progress flag so the next request can proceed.
        MediationStateManager.setAdRequestInProgress2(
                MediatorUtils.getPartnerName(mediator), adType, false);

        // This code forwards error to super class.
        handleNoFill(mediator, errorCode, errorMessage);
        // Failure and fill both end in onMediatorResponse, so the base class receives every
        // partner answer, whatever the result.
        onMediatorResponse(mediator, null, view);
    }

    @Override
    public void onPrerollAdLoaded(Mediator mediator, View view) {
        // For a prefetch the in-progress flag is cleared when the ad loads; otherwise it stays set
        // until the ad completes or fails.
        if (isPrefetch()) {
            MediationStateManager.setAdRequestInProgress2(
                    MediatorUtils.getPartnerName(mediator), adType, false);
        }
        // This code forwards fill to super class.
        handleFill(mediator);
        onMediatorResponse(mediator, null, view);
    }

    @Override
    public void onPrerollAdShown(Mediator mediator, View view) {
        ChocolateLogger.d(TAG, "onPrerollAdShown()");
        if (prerollAdListener != null) {
            prerollAdListener.onPrerollAdShown(view, placementId);
        }

        int skipDelayMs = SKIP_BUTTON_DEFAULT_DELAY_MS;

        if (winner != null && winner.mPartner != null) {
            if (winner.mPartner.getSkipDelay() != null && winner.mPartner.getSkipDelay() < 0) {
                // a negative skip delay means no skip button
                return;
            }
            // Check if skip button overlay is enabled for this mediator
            if (!winner.isSkipButtonOverlayEnabled()) {
                return;
            }
            if (winner.mPartner.getSkipDelay() != null && winner.mPartner.getSkipDelay() >= 0) {
                skipDelayMs = winner.mPartner.getSkipDelay() * 1000;
            }
            preRollAd.postDelayed(this::addSkipButton, skipDelayMs);
        } else {
            ChocolateLogger.e(TAG, "onPrerollAdShown.  winner mediator is null.");
        }
    }

    @Override
    public void onPrerollAdShownError(Mediator mediator, View view, int errorCode) {
        ChocolateLogger.e(TAG, "onPrerollAdShownError.  error: " + ErrorCodes.getErrorDescription(errorCode));
        if (prerollAdListener != null) {
            prerollAdListener.onPrerollAdShownError(view, placementId);
        }
    }

    @Override
    public void pause() {
        // Do not call pause() or resume() for preroll ads.
    }

    @Override
    public void resume() {
        // Do not call pause() or resume() for preroll ads.
    }

    /**
     * Each mediator reports its preroll events back to this manager.
     */
    @Override
    protected void setMediationListener(Partner partner,
                                        Mediator mediator) {
        mediator.setPrerollVideoListener(this);
    }

    /**
     * The listener is stored before the base load starts, so it is in place when partner callbacks
     * arrive.
     */
    void loadAd(Context context, AdRequest request, AdSize size, String placementId, PrerollAdListener listener) {
        this.prerollAdListener = listener;
        super.loadAd(context, request, size, placementId);
    }

    @Override
    public void onPrerollAdLoaded(Mediator mediator, Object prerollAd) {
        handleFill(mediator);
        onMediatorResponse(mediator, prerollAd, null);
    }

    /**
     * The listener is read on the UI thread when the post runs, so whichever listener is set at
     * that moment is the one notified.
     */
    private void notifyAdFailed(View view, int errorCode) {
        LVDOAdUtil.runOnUiThread(() -> {
            if (prerollAdListener != null) {
                prerollAdListener.onPrerollAdFailed(view, placementId, errorCode);
            }
        });
    }

    void setListener(PrerollAdListener prerollAdListener) {
        this.prerollAdListener = prerollAdListener;
    }
}
