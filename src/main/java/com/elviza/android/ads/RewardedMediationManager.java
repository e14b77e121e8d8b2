/*
 * Runs mediation for a rewarded video and reports the outcome to an LVDORewardedAdListener on the
 * UI thread. loadAd stores the listener and starts the base default-ad load. Partners answer
 * through the MediationRewardVideoListener callbacks, which feed handleFill or handleNoFill and
 * then onMediatorResponse. The handled flag is shared by loadWinner and handleAdError, so only the
 * first of loaded or failed reaches the listener; showAd resets it so that a show failure can
 * still be reported. On completion, reward tracking is fired with the data stored on the rewarded
 * ad before the listener is told.
 */
package com.elviza.android.ads;

import android.content.Context;

import java.lang.ref.WeakReference;

class RewardedMediationManager extends MediationManager
        implements MediationRewardVideoListener {

    private static final String TAG = "RewardedMediationManager";
    /**
     * False until a load or an error has been reported; after that, further reports are dropped
     * until showAd resets it.
     */
    private boolean handled;
    private LVDORewardedAd rewardedAd;
    private LVDORewardedAdListener rewardedAdListener;

    RewardedMediationManager(Context context, LVDORewardedAd ad) {
        super(context);
        adType = "rewardvideo";
        // A weak reference keeps the manager from holding the context alive, so contextRef.get()
        // can return null once the context is collected.
        contextRef = new WeakReference<>(context);
        rewardedAd = ad;
    }

    /**
     * The listener is set before the load begins, so callbacks find it.
     */
    void loadAd(AdRequest request, String placementId, LVDORewardedAdListener listener) {
        rewardedAdListener = listener;
        super.loadDefaultAd(contextRef.get(), request, placementId);
    }

    @Override
    protected void clear() {
        if (mediators != null && !mediators.isEmpty()) {
            LVDOAdUtil.clearResources2(mediators);
            MediationStateManager.clearAdRequestInProgress2(mediators, adType);
        }
        rewardedAd = null;
        rewardedAdListener = null;
    }

    @Override
    protected void handleAdError(int errorCode, Mediator winner) {
        super.handleAdError(errorCode, winner);
        if (handled) {
            return;
        }
        handled = true;
        ChocolateLogger.d("medlogs", "Reward AD Error From : " + errorCode);
        LVDOAdUtil.runOnUiThread(() -> {
            if (rewardedAdListener != null) {
                rewardedAdListener.onRewardedVideoFailed(rewardedAd,
                        placementId, errorCode);
            }
        });
    }

    /**
     * Any exception while checking or showing, including one from a missing winner, is logged and
     * falls through to failure code 3.
     */
    void showAd() {
        try {
            if (winner.isAdReadyToShow()) {
                winner.showRewardedAd();
                return;
            }
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "showRewardedAd() failed", e);
        }
        // The flag is reset so that handleAdError reports the show failure after a load outcome.
        handled = false;
        handleAdError(3, winner);
    }

    @Override
    protected void loadWinner(Mediator winnerMediator) {
        if (handled) {
            return;
        }
        handled = true;
        if (rewardedAd == null) {
            ChocolateLogger.e("medlogs", "loadWinner() failed since mLvdoRewardedAd is null");
            handleAdError(3, winnerMediator);
            return;
        }
        rewardedAd.release();
        ChocolateLogger.d("medlogs", "Rewarded AD Winner from : " + winnerMediator);
        LVDOAdUtil.runOnUiThread(() -> {
            if (rewardedAdListener != null) {
                rewardedAdListener.onRewardedVideoLoaded(rewardedAd,
                        placementId);
            }
        });
    }

    @Override
    public void onRewardedVideoCompleted(Mediator mediator, Object rewardAd) {
        ChocolateLogger.i(TAG, "onRewardedVideoCompleted uuuuu: " + mediator);
        try {
            ChocolateLogger.d("medlogs", "Rewarded Completed from : " + mediator);
            LVDOAdUtil.fireRewardAdCompleteTrack2(
                    mediator,
                    rewardedAd.getRewardAmount(),
                    rewardedAd.getRewardCustomData(),
                    rewardedAd.getRewardUserId(),
                    rewardedAd.getRewardName(),
                    auctionEnabled);
            LVDOAdUtil.runOnUiThread(() -> {
                if (rewardedAdListener != null) {
                    ChocolateLogger.d(TAG, "mLvdoRewardedAdListener: " + rewardedAdListener);
                    rewardedAdListener.onRewardedVideoCompleted(rewardedAd,
                            placementId);
                }
            });
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "onRewardedVideoCompleted() failed."
                    + " mediator: " + mediator
                    + " rewardAd: " + rewardAd, e);
        }
    }

    @Override
    public void onRewardedVideoDismissed(Mediator mediator, Object rewardAd) {
        ChocolateLogger.d("medlogs", "Rewarded Ad Dismissed from : " + mediator);
        MediationStateManager.setAdRequestInProgress2(
                MediatorUtils.getPartnerName(mediator), adType, false);
        LVDOAdUtil.runOnUiThread(() -> {
            if (rewardedAdListener != null) {
                rewardedAdListener.onRewardedVideoDismissed(rewardedAd,
                        placementId);
            }
        });
    }

    @Override
    public void onRewardedVideoFailed(Mediator mediator, Object rewardAd, int errorCode,
                                      String errorMessage) {
        MediationStateManager.setAdRequestInProgress2(
                MediatorUtils.getPartnerName(mediator), adType, false);
        try {
            handleNoFill(mediator, errorCode, errorMessage);
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "onRewardedVideoFailed() failed."
                    + " mediator: " + mediator
                    + " rewardAd: " + rewardAd
                    + " errorCode: " + errorCode, e);
        }
        onMediatorResponse(mediator, null, null);
    }

    @Override
    public void onRewardedVideoLoaded(Mediator mediator, Object rewardAd) {
        if (isPrefetch()) {
            MediationStateManager.setAdRequestInProgress2(
                    MediatorUtils.getPartnerName(mediator), adType, false);
        }
        try {
            handleFill(mediator);
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "onRewardedVideoLoaded() failed."
                    + " mediator: " + mediator
                    + " rewardAd: " + rewardAd, e);
        }

        onMediatorResponse(mediator, null, null);
    }

    @Override
    public void onRewardedVideoShown(Mediator mediator, Object rewardAd) {
        try {
            ElvizaInternal.recordImpression2(contextRef.get(), adType, adSize, 0, capInterval, partnerLimit);
            ChocolateLogger.d("medlogs", "Rewarded Ad Shown from : " + mediator);
            winner.sendPaidEvent();
            LVDOAdUtil.runOnUiThread(() -> {
                if (rewardedAdListener != null) {
                    rewardedAdListener.onRewardedVideoShown(rewardedAd,
                            placementId);
                }
            });
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "onRewardedVideoShown() failed."
                    + " mediator: " + mediator
                    + " rewardAd: " + rewardAd, e);
        }
    }

    @Override
    public void onRewardedVideoShownError(Mediator mediator,
                                          Object rewardAd,
                                          int errorCode) {
        ChocolateLogger.d("medlogs", "Rewarded Ad Shown Error From : " + mediator);
        MediationStateManager.setAdRequestInProgress2(
                MediatorUtils.getPartnerName(mediator), adType, false);
        LVDOAdUtil.runOnUiThread(() -> {
            if (rewardedAdListener != null) {
                rewardedAdListener.onRewardedVideoShownError(rewardedAd,
                        placementId, errorCode);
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
    protected void setMediationListener(Partner partner,
                                        Mediator mediator) {
        mediator.setRewardVideoListener(this);
    }

    /**
     * Replacing the listener or the ad after a load changes which objects later callbacks use.
     */
    void setListener(LVDORewardedAdListener listener) {
        rewardedAdListener = listener;
    }

    void setRewardedAd(LVDORewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }
}
