/*
 * Runs one thumbnail-ad mediation load and passes its outcome to the app's ThumbnailAdListener.
 * setMediationListener makes this manager every mediator's thumbnail listener, so partner
 * callbacks arrive in the onThumbnailAd* methods below. Those methods feed handleFill or
 * handleNoFill and then onMediatorResponse in the base class, which ends a round by calling
 * loadWinner or handleAdError. The resultDelivered flag is reset by loadThumbnailAd and limits
 * each load to one loaded-or-failed report. Every app callback is posted to the UI thread, and
 * showWhenReady later displays the chosen winner.
 */
package com.elviza.android.ads;

import android.content.Context;

class ThumbnailAdMediationManager extends MediationManager implements MediationThumbnailAdListener {
    /**
     * App-facing listener; it may be null, and setThumbnailAdListener can swap it after
     * construction, so each UI task reads it only when the task runs.
     */
    private ThumbnailAdListener thumbnailAdListener;

    /**
     * Set by the first of loadWinner or handleAdError; after that both return early, so the app
     * gets at most one loaded-or-failed callback per load.
     */
    private boolean resultDelivered;

    ThumbnailAdMediationManager(Context context, ThumbnailAdListener thumbnailAdListener) {
        super(context);
        // This ad type keys the in-progress state and the impression record written below.
        adType = "thumbnail";
        this.thumbnailAdListener = thumbnailAdListener;
    }

    void setThumbnailAdListener(ThumbnailAdListener thumbnailAdListener) {
        this.thumbnailAdListener = thumbnailAdListener;
    }

    @Override
    void loadThumbnailAd(Context context, AdRequest adRequest, String placementId) {
        // Reset before the load starts so this load can report; left set from an earlier load,
        // both loadWinner and handleAdError would return early and the app would hear nothing.
        resultDelivered = false;
        super.loadThumbnailAd(context, adRequest, placementId);
    }

    @Override
    protected void clear() {
        // With no mediators there is nothing to release or unmark, so clear does nothing.
        if (mediators != null && !mediators.isEmpty()) {
            //cleanup all mediators
            LVDOAdUtil.clearResources2(mediators);

            //clear 'ad request in progress'
            MediationStateManager.clearAdRequestInProgress2(mediators, adType);
        }
    }

    @Override
    protected void setMediationListener(Partner p, Mediator mediator) {
        // Each mediator reports back through this manager's MediationThumbnailAdListener methods.
        mediator.thumbnailAdListener = this;
    }

    @Override
    protected void handleAdError(final int error, Mediator mediator) {
        // The base-class handling runs on every call, even when the guard below then suppresses
        // the app callback.
        super.handleAdError(error, mediator);

        if (resultDelivered) {
            return;
        }
        resultDelivered = true;

        //Fire task
        LVDOAdUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (thumbnailAdListener != null) {
                    thumbnailAdListener.onThumbnailAdFailed(placementId, error);
                }
            }
        });
    }

    /**
     * With no winner, or one not ready, this reports error 0 through handleAdError; after
     * loadWinner has already delivered for this load, that guard keeps the failure from reaching
     * the app.
     */
    void showWhenReady() {
        //show the ad if the winner is ready
        if (winner != null && winner.isAdReadyToShow()) {
            winner.showThumbnailAd();

        } else {
            //winner is missing or not ready
            handleAdError(0, winner);
        }
    }

    @Override
    protected void loadWinner(Mediator winner) {

        if (resultDelivered) {
            //result already delivered, so ignore
            return;
        }
        resultDelivered = true;

        // The winner argument is only logged; the app is told the placement id, not which partner
        // won.
        ChocolateLogger.i("medlogs", "ThumbnailAdMediationManager.loadWinner() : " + winner);


        //Fire OnAdLoaded()
        LVDOAdUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (thumbnailAdListener != null) {
                    thumbnailAdListener.onThumbnailAdLoaded(placementId);
                }

            }
        });
    }

    /************** listeners **************/

    @Override
    public void onThumbnailAdClicked(Mediator m) {
        ChocolateLogger.i("medlogs", "ThumbnailAd Clicked from : " + m);

        //fire click
        LVDOAdUtil.fireImpressionOrClickTrack2(m, LVDOConstants.LVDOAdStatus.CLICK_IMPRESSION.getValue());

        //Fire task
        LVDOAdUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //propagate back to caller
                if (thumbnailAdListener != null) {
                    thumbnailAdListener.onThumbnailAdClicked(placementId);
                }
            }
        });
    }

    @Override
    public void onThumbnailAdDismissed(Mediator mediator) {
        ChocolateLogger.i("medlogs", "ThumbnailAd Dismissed from : " + mediator);

        //update sequence manager
        MediationStateManager.setAdRequestInProgress2(MediatorUtils.getPartnerName(mediator), adType, false);

        //Fire task
        LVDOAdUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (thumbnailAdListener != null) {
                    thumbnailAdListener.onThumbnailAdDismissed(placementId);
                }
            }
        });
    }

    @Override
    public void onThumbnailAdFailed(final Mediator m, final int error, String errorString) {
        ChocolateLogger.i("medlogs", "ThumbnailAd Failed from : " + m + "..with error ..." + error);

        //update sequence manager
        MediationStateManager.setAdRequestInProgress2(MediatorUtils.getPartnerName(m), adType, false);

        //mediator failed
        handleNoFill(m, error, errorString);

        //mediator response, called here with no args
        onMediatorResponse(m, null, null);
    }

    @Override
    public void onThumbnailAdLoaded(Mediator m) {
        handleFill(m);

        //mediator response, called here with no args
        onMediatorResponse(m, null, null);
    }

    @Override
    public void onThumbnailAdShown(Mediator mediator) {
        ChocolateLogger.i("medlogs", "ThumbnailAdMediationManager.onThumbnailAdShown() fire impression: " + mediator);

        //update limiter
        ElvizaInternal.recordImpression2(contextRef.get(), adType, adSize, 0, capInterval, partnerLimit);

        //Fire the paid event
        winner.sendPaidEvent();

        //Fire task
        LVDOAdUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (thumbnailAdListener != null) {
                    //propagate back to caller
                    thumbnailAdListener.onThumbnailAdShown(placementId);
                }

            }
        });
    }

    @Override
    public void pause() {
        // Pause and resume go only to the winner; before one is chosen they do nothing.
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

}
