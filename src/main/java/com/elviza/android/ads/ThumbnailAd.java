/*
 * Public thumbnail ad that collects display options and delegates loading and showing to a
 * ThumbnailAdMediationManager created in the constructor. The placement and listener are set
 * before loadAd, which keeps the request and starts the thumbnail load. Margins, gravity and the
 * activity and fragment black and white lists are held here and copied into that request only when
 * show is called on a ready ad, so they can be changed at any point before show.
 */
package com.elviza.android.ads;

import android.app.Activity;
import android.content.Context;

public class ThumbnailAd {
    private final static String TAG = "ThumbnailAd";
    private final ThumbnailAdMediationManager mediationManager;
    private final Context context;
    private String placement;
    private int marginLeft;
    private int marginTop;
    private ThumbnailAdGravity gravity;
    private Class<? extends Activity>[] blacklistActivities;
    private Class<?>[] blacklistFragments;
    private String[] whitelistActivityPackages;
    private String[] whitelistFragmentPackages;
    private AdRequest request;

    public ThumbnailAd(Context context) {
        this.context = context;
        // The manager starts with the app-wide paid-event listener, which setOnPaidEventListener
        // can replace.
        mediationManager = new ThumbnailAdMediationManager(context, null);
        mediationManager.setOnPaidEventListener(
                ElvizaStateData.getOnPaidEventListener());
    }

    /**
     * Copies the held options onto the stored request; before any loadAd call the request is null
     * and nothing is copied.
     */
    private void applyOptions() {
        if (request != null) {
            request.leftMargin = marginLeft;
            request.topMargin = marginTop;
            request.blacklistActivities = blacklistActivities;
            request.blacklistFragments = blacklistFragments;
            request.whitelistFragmentPackages = whitelistFragmentPackages;
            request.whitelistActivityPackages = whitelistActivityPackages;
            request.thumbnailAdGravity = gravity;
        }
    }

    public String getWinningPartnerName() {
        final Mediator winner = mediationManager.winner;
        if (winner != null && winner.mPartner != null) {
            return winner.mPartner.getPartnerName();
        }
        return null;
    }

    /**
     * Ready means a winner exists and its mediator reports that the ad can be shown.
     */
    public boolean isReady() {
        return mediationManager.winner != null &&
                mediationManager.winner.isAdReadyToShow();
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        // The current placement field is used, so setPlacement must be called before this to
        // affect the load.
        mediationManager.loadThumbnailAd(context, request, placement);
    }

    public void onPause() {
        if (mediationManager.winner != null) {
            mediationManager.winner.pauseMediator();
        }
    }

    public void onResume() {
        if (mediationManager.winner != null) {
            mediationManager.winner.resumeMediator();
        }
    }

    public void setBlackListActivities(Class<? extends Activity>... blacklistActivities) {
        this.blacklistActivities = blacklistActivities;
    }

    public void setBlackListFragments(Class<?>... blacklistFragments) {
        this.blacklistFragments = blacklistFragments;
    }

    public void setGravity(ThumbnailAdGravity gravity) {
        this.gravity = gravity;
    }

    public void setListener(ThumbnailAdListener listener) {
        mediationManager.setThumbnailAdListener(listener);
    }

    public void setMargins(int left, int top) {
        marginLeft = left;
        marginTop = top;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        mediationManager.setOnPaidEventListener(onPaidEventListener);
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setWhiteListActivityPackages(String... whitelistActivityPackages) {
        this.whitelistActivityPackages = whitelistActivityPackages;
    }

    public void setWhiteListFragmentPackages(String... whitelistFragmentPackages) {
        this.whitelistFragmentPackages = whitelistFragmentPackages;
    }

    /**
     * A show on an ad that is not ready is only logged; the listener gets no failure callback from
     * here.
     */
    public void show() {
        if (isReady()) {
            applyOptions();
            mediationManager.showWhenReady();
        } else {
            ChocolateLogger.w(TAG, "ThumbnailAd not ready. Cannot show.");
        }
    }
}
