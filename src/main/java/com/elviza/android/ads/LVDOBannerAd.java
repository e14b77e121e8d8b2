/*
 * Public banner ad object that passes every call to an InternalBannerAd created in the constructor
 * and holds no state of its own. Refresh seconds, listener, size, pause and resume all act on that
 * internal ad. The two static methods act on the shared Cache, not on any single banner.
 */
package com.elviza.android.ads;

import android.content.Context;

public class LVDOBannerAd implements ChocolatePlatformAd {

    /**
     * Clears the shared prefetch cache for all banners, not just this one.
     */
    @Deprecated
    public static void clearPrefetchCache() {
        Cache.clearAll();
    }

    @Deprecated
    public static int getNumPrefetchedAds() {
        return Cache.getPrefetchedCount();
    }

    public LVDOBannerAd(final Context context) {
        internalAd = new InternalBannerAd(context);
    }

    /**
     * Final, but assigned in both constructors, so it is never null after construction.
     */
    private final InternalBannerAd internalAd;

    public LVDOBannerAd(final Context context, AdSize size, final LVDOBannerAdListener adListener) {
        internalAd = new InternalBannerAd(context, size, adListener);
    }

    /**
     * Stored through the internal ad's setPriority and read back with getPriority, so the two
     * round-trip the same value.
     */
    public void setBannerAdRefreshSeconds(int seconds) {
        internalAd.setPriority(seconds);
    }

    public int getBannerAdRefreshSeconds() {
        return internalAd.getPriority();
    }

    public void setAdListener(LVDOBannerAdListener lvdAutoDestroyAdListener) {
        internalAd.setListener(lvdAutoDestroyAdListener);
    }

    @Override
    public void destroyView() {
        internalAd.destroyView();
    }

    /**
     * Passes a null ad unit id, leaving the internal ad to use its default.
     */
    public void loadAd(AdRequest adRequest) {
        internalAd.loadAd(adRequest, null);
    }

    public void loadAd(AdRequest adRequest, String adUnitId) {
        internalAd.loadAd(adRequest, adUnitId);
    }

    @Override
    public boolean isReady() {
        return internalAd.isReady();
    }

    @Override
    public String getWinningPartnerName() {
        return internalAd.getWinningPartnerName();
    }

    public String getWinningAuctionId() {
        return internalAd.getAuctionId();
    }

    public void onPause() {
        internalAd.pauseMediator();
    }

    public void onResume() {
        internalAd.resumeMediator();
    }

    public void setAdSize(AdSize adSize) {
        internalAd.setAdSize(adSize);
    }

    BannerMediationManager getMediationManager() {
        return internalAd.getMediationManager();
    }

    void setPaidEventListener(OnPaidEventListener optionalPaidEventListener) {
        internalAd.setPaidEventListener(optionalPaidEventListener);
    }

    void setConfigListener(ConfigListener configListener) {
        internalAd.setConfigListener(configListener);
    }

    /**
     * Reports the winning partner's yield from the internal ad.
     */
    float getEcpm() {
        return internalAd.getPartnerYield();
    }

    /**
     * True while the internal ad reports its mediation as active.
     */
    boolean isPrefetched() {
        return internalAd.isMediationActive();
    }

    void setRefreshEnabled(boolean enabled) {
        internalAd.setMediationFlag(enabled);
    }
}
