package com.elviza.android.ads;

import android.content.Context;
import android.view.View;

/**
 * Preroll ad that wraps an {@link LVDOPreRollAd} view.
 */
public class PrerollAd {

    private LVDOPreRollAd preRollAd;

    /**
     * The wrapped view is created once, and every call on this object is passed to it.
     */
    public PrerollAd(Context context) {
        preRollAd = new LVDOPreRollAd(context);
    }

    /**
     * Destroys the ad view.
     */
    public void destroyView() {
        preRollAd.destroyView();
    }

    public View getAdView() {
        return preRollAd;
    }

    /**
     * @return The name of the current winning partner.
     */
    public String getWinningPartnerName() {
        return preRollAd.getWinningPartnerName();
    }

    /**
     * @return True if the ad is ready to be shown to the user.
     */
    public boolean isReady() {
        return preRollAd.isReady();
    }

    /**
     * Loads an ad specifying size, ad request, and load ad callback.
     *
     * @param adRequest    The ad request.
     * @param desiredSize  The desired size.
     * @param adLoadCallback The ad load listener.
     */
    public void loadAd(AdRequest adRequest, AdSize desiredSize, PrerollAdListener adLoadCallback) {
        // Same as the four-argument loadAd with a null contextUserId.
        loadAd(adRequest, desiredSize, null, adLoadCallback);
    }

    /**
     * Forward the host's lifecycle events here so the wrapped view can pause and resume.
     */
    public void onPause() {
        preRollAd.onPause();
    }

    public void onResume() {
        preRollAd.onResume();
    }

    /**
     * Sets the listener for paid events.
     * @param paidEventListener OnPaidEventListener
     */
    public void setOnPaidEventListener(OnPaidEventListener paidEventListener) {
        preRollAd.setPaidEventListener(paidEventListener);
    }

    /**
     * Shows the ad.
     */
    public void showAd() {
        preRollAd.showAd();
    }

    /**
     * Loads an ad specifying size, ad request, and load ad callback.
     *
     * @param adRequest    The ad request.
     * @param desiredSize  The desired size.
     * @param contextUserId The context user id, may be null.
     * @param adLoadCallback  The ad load listener.
     */
    public void loadAd(AdRequest adRequest, AdSize desiredSize, String contextUserId, PrerollAdListener adLoadCallback) {
        preRollAd.loadAd(adRequest, desiredSize, contextUserId, adLoadCallback);
    }
}
