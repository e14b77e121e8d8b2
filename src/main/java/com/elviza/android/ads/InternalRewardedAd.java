/*
 * Wraps a rewarded ad's mediation manager and keeps one process-wide cache of rewarded ads, keyed
 * by placement and, when ElvizaStateData.enabled is set, by orientation. loadAd first asks for
 * GDPR status. loadAdInternal then allows one request per two seconds and does one of three
 * things: reuses a ready manager, adopts a qualifying cached ad, or starts a fresh
 * RewardedMediationManager. The wrapping listener forwards events to the caller's callback with
 * this instance's rewardedAd, caches loaded ads, and calls prefetchAd to refill the cache after a
 * dismissal or a failure that was not a throttle. The static prefetching, lastLoadTime and adCache
 * are shared by all instances.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class InternalRewardedAd implements ChocolatePlatformAd {
    private OnPaidEventListener paidEventListener;
    /**
     * Set by prefetchAd before its work is posted and cleared when loadAdInternal starts a fresh
     * load; while it is set, adopting a cached ad skips the RECYCLED track event.
     */
    private static boolean prefetching;
    /**
     * Static, so the two-second throttle spans every instance; 0 lets the next load through at
     * once.
     */
    private static long lastLoadTime;
    private static final String logTag = "InternalRewardedAd";
    private static Map<String, LVDORewardedAd> adCache = new Hashtable<>();
    /**
     * 0 means no expiry; otherwise set by scheduleExpiry or copied from an adopted cached ad.
     */
    private long expiryTime;
    private RewardedMediationManager mediationManager;
    private LVDORewardedAdListener listener;
    private LVDORewardedAd rewardedAd;
    private int orientation;
    private String placementKey;
    /**
     * Set by showRewardAd just before showAd and cleared only when a load adopts or starts a
     * manager, so after a show isReady stays false until the next load.
     */
    private boolean showing;
    private Context context;

    /**
     * Filled by showRewardAd before its checks; they stay empty strings until then.
     */
    String rewardUserId = "";
    String rewardSecretKey = "";
    String rewardCustomData = "";
    String rewardExtra = "";

    InternalRewardedAd(final Context context, final LVDORewardedAdListener callback, LVDORewardedAd rewardedAd) {
        ElvizaMainInternal.initAppContext(context);

        this.rewardedAd = rewardedAd;
        this.context = context;
        orientation = context.getResources().getConfiguration().orientation;

        // Every callback passes the outer rewardedAd rather than the ad argument, so the caller
        // always sees the object it owns even when the event came from an adopted cached manager.
        listener = new LVDORewardedAdListener() {

            @Override
            public void onRewardedVideoCompleted(LVDORewardedAd ad, String placementId) {
                if (callback != null) {
                    callback.onRewardedVideoCompleted(rewardedAd, placementId);
                }
            }

            @Override
            public void onRewardedVideoDismissed(LVDORewardedAd ad, String placementId) {
                // Resetting the throttle lets a load right after dismissal pass immediately.
                lastLoadTime = 0;
                if (callback != null) {
                    callback.onRewardedVideoDismissed(rewardedAd, placementId);
                }
                // Refills the cache for the same placement, reusing the current manager's
                // adRequest when there is one.
                prefetchAd(context, mediationManager != null ? mediationManager.adRequest : new AdRequest(context), placementId, null);
            }

            @Override
            public void onRewardedVideoFailed(LVDORewardedAd ad, String placementId, int error) {
                // A throttled load (5) neither resets the limit nor prefetches.
                boolean refill = error != 5;
                if (refill) {
                    lastLoadTime = 0;
                }
                if (callback != null) {
                    callback.onRewardedVideoFailed(rewardedAd, placementId, error);
                }
                if (refill) {
                    prefetchAd(context, mediationManager != null ? mediationManager.adRequest : new AdRequest(context), placementId, null);
                }
            }

            @Override
            public void onRewardedVideoLoaded(LVDORewardedAd ad, String placementId) {
                // Caches only when no ready ad is already held for this key, so a ready cached ad
                // is not replaced; the key uses the orientation recorded on this instance.
                LVDORewardedAd cachedAd = getCachedAd(placementId, orientation);
                if (cachedAd == null || !cachedAd.isReady()) {
                    cacheAd(ad, placementId, orientation);
                }
                if (callback != null) {
                    callback.onRewardedVideoLoaded(rewardedAd, placementId);
                }
            }

            @Override
            public void onRewardedVideoShown(LVDORewardedAd ad, String placementId) {
                if (callback != null) {
                    callback.onRewardedVideoShown(rewardedAd, placementId);
                }
            }

            @Override
            public void onRewardedVideoShownError(LVDORewardedAd ad, String placementId, int error) {
                if (callback != null) {
                    callback.onRewardedVideoShownError(rewardedAd, placementId, error);
                }
            }
        };
    }

    private boolean isExpired() {
        // With scheduleExpiry run at time t, expiryTime is t + 3,600,000 ms and the ad counts as
        // expired from one millisecond past that.
        return expiryTime != 0 && System.currentTimeMillis() > expiryTime;
    }

    @Override
    public void destroyView() {
        // Runs on the UI thread; a ready manager is kept so it can still be shown, and only a
        // manager that is not ready is cleared and dropped.
        LVDOAdUtil.runOnUiThread(()-> {
            boolean ready = isReady();
            if (!ready && mediationManager != null) {
                try {
                    mediationManager.clear();
                } catch (Exception e) {
                    ChocolateLogger.e(logTag, "mediationManager.clear() failed ", e);
                }
                mediationManager = null;
            }
        });
    }

    void pauseMediation() {
        if (mediationManager != null) {
            try {
                mediationManager.pause();
            } catch (Exception e) {
                ChocolateLogger.e(logTag, "pause() failed", e);
            }
        }
    }

    void resumeMediation() {
        if (mediationManager != null) {
            try {
                mediationManager.resume();
            } catch (Exception e) {
                ChocolateLogger.e(logTag, "resume() failed", e);
            }
        }
    }

    @Override
    public String getWinningPartnerName() {
        // An empty string stands for no winner in both isReady and showRewardAd.
        return mediationManager != null ? mediationManager.getMediatorId() : "";
    }

    void scheduleExpiry() {
        long expiryTimeLength = TimeUnit.MINUTES.toMillis(60);
        expiryTime = System.currentTimeMillis() + expiryTimeLength;
    }

    @Override
    public boolean isReady() {
        // Every condition must hold, and any exception thrown while checking yields false.
        try {
            return mediationManager != null
                    && mediationManager.winner != null
                    && mediationManager.winner.isAdReadyToShow()
                    && !isExpired()
                    && !TextUtils.isEmpty(getWinningPartnerName())
                    && !showing;
        } catch (Exception e) {
            ChocolateLogger.e(logTag, "isReady() failed", e);
            return false;
        }
    }

    public void showRewardAd(String secretKey, String userId, String customData, String extra) throws IllegalArgumentException {

        // A second show while one is running reports failure 7 and leaves the reward fields
        // untouched.
        if (showing) {
            if (listener != null) {
                listener.onRewardedVideoFailed(rewardedAd, placementKey, 7);
            }
            return;
        }

        rewardUserId = userId;
        rewardSecretKey = secretKey;
        rewardCustomData = customData;
        rewardExtra = extra;
        if (!TextUtils.isEmpty(getWinningPartnerName())) {
            // An expired ad is reported to the manager and then as failure 11; the manager itself
            // is kept.
            if (isExpired()) {
                mediationManager.onAdExpired();
                if (listener != null) {
                    listener.onRewardedVideoFailed(rewardedAd, placementKey, 11);
                }
                return;
            }
            // This throws after the reward fields have been stored but before showing is set.
            if (mediationManager.auctionEnabled && TextUtils.isEmpty(secretKey)) {
                throw new IllegalArgumentException("Please enter valid secret key for getting server-to-server callback.");
            }
            try {
                // showing is set before showAd so isReady turns false at once; if showAd throws,
                // showing stays true and control falls through to the shown-error report with code
                // 3.
                showing = true;
                mediationManager.showAd();
                return;
            } catch (Exception e) {
                ChocolateLogger.e(logTag, "showRewardAd() failed", e);
            }
        }
        // Reached when there is no winning partner or showAd threw.
        ChocolateLogger.e(logTag, "Could not show rewarded ad.  winning partner -> " + getWinningPartnerName());
        if (listener != null) {
            listener.onRewardedVideoShownError(rewardedAd, placementKey, 3);
        }
    }

    private void loadAdInternal(AdRequest adRequest, String placementId) {
        // allow at most one load request every two seconds
        boolean queue = System.currentTimeMillis() - lastLoadTime > 2_000;
        if (queue) {
            lastLoadTime = System.currentTimeMillis();
            // An already loaded manager is announced again as loaded, with a RECYCLED track event.
            if (isReady()) {
                mediationManager.setOnPaidEventListener(getPaidEventListener());
                if (listener != null) {
                    LVDOAdUtil.fireTrackEvent3(mediationManager.winner, LVDOConstants.LVDOAdStatus.RECYCLED.getValue());
                    listener.onRewardedVideoLoaded(rewardedAd, placementId);
                }
            } else {
                // Re-read so the cache lookup matches the current screen orientation.
                orientation = context.getResources().getConfiguration().orientation;
                LVDORewardedAd cachedAd = getCachedAd(placementId, orientation);
                if (cachedAd != null && cachedAd.isReady() && listener != null) {
                    ChocolateLogger.i(logTag, "loadAd. found cached ad: " + cachedAd.getWinningPartnerName() + " key: rewardvideo/" + placementId);
                    // A null adRequest accepts any ready cached ad; otherwise the winner's partner
                    // must qualify.
                    if (adRequest == null || adRequest.isPartnerQualified(cachedAd.getWinningPartnerName())) {
                        // Adopts the cached manager and rewires its listener, paid listener and
                        // rewarded ad to this instance.
                        mediationManager = cachedAd.getMediationManager();
                        mediationManager.setListener(listener);
                        mediationManager.setOnPaidEventListener(getPaidEventListener());
                        mediationManager.setRewardedAd(rewardedAd);
                        // The cached ad's expiry time becomes this instance's expiry time.
                        expiryTime = cachedAd.getExpiryTime();
                        showing = false;
                        // Removes both the key without orientation and the current key, since
                        // buildCacheKey yields either form depending on ElvizaStateData.enabled.
                        adCache.remove("rewardvideo/" + placementId);
                        removeCachedAd(placementId, orientation);
                        mediationManager.winner.mContext = context;
                        if (!InternalRewardedAd.prefetching) {
                            LVDOAdUtil.fireTrackEvent3(mediationManager.winner, LVDOConstants.LVDOAdStatus.RECYCLED.getValue());
                        }
                        listener.onRewardedVideoLoaded(rewardedAd, placementId);
                        return;
                    }
                }
                // Reached when no qualifying ready cached ad exists; state is reset, so a fresh
                // load has no expiry until scheduleExpiry runs.
                placementKey = placementId;
                prefetching = false;
                showing = false;
                expiryTime = 0;
                mediationManager = new RewardedMediationManager(context, rewardedAd);
                mediationManager.setOnPaidEventListener(getPaidEventListener());
                mediationManager.loadAd(adRequest, placementId, listener);
            }
        } else {
            if (listener != null) {
                // The wrapper's failure handler neither resets the throttle nor prefetches on this
                // code.
                listener.onRewardedVideoFailed(rewardedAd, placementId, 5);
            }
        }
    }

    /**
     * The key depends on ElvizaStateData.enabled at call time, so toggling it changes which
     * entries are found.
     */
    private static LVDORewardedAd getCachedAd(String placementId, int orientation) {
        return adCache.get(buildCacheKey(placementId, orientation));
    }

    private static void removeCachedAd(String placementId, int orientation) {
        adCache.remove(buildCacheKey(placementId, orientation));
    }

    private OnPaidEventListener getPaidEventListener() {
        // An instance listener takes precedence over the one held in ElvizaStateData.
        return paidEventListener == null ? ElvizaStateData.getOnPaidEventListener() : paidEventListener;
    }

    void loadAd(AdRequest adRequest, String placementId) {
        // loadAdInternal runs only when the reported status is 0; any other status reports failure
        // 12 and tracks the status.
        GDPRUtil.requestGdprStatus(context, gdprPartnerStatus -> {
            if (gdprPartnerStatus == 0) {
                loadAdInternal(adRequest, placementId);
            } else {
                if (listener != null) {
                    listener.onRewardedVideoFailed(rewardedAd, placementId, 12);
                }
                TrackingHelper.trackGdprStatus(context, gdprPartnerStatus);
            }
        });
    }

    static void prefetchAd(Context context, AdRequest adRequest, String placementId, LVDORewardedAdListenerImpl impl) {
        // Set on the calling thread before the work is posted, so a load that adopts a cached ad
        // in between skips its track event.
        prefetching = true;
        LVDOAdUtil.runOnUiThread(() -> {
            ChocolateLogger.i(logTag, "rewarded prefetch...");
            int orientation = context.getResources().getConfiguration().orientation;
            LVDORewardedAd cachedAd = getCachedAd(placementId, orientation);
            boolean startPreload = cachedAd == null || !cachedAd.isReady();
            // Preloading is skipped only when a ready cached ad exists and a non-null adRequest
            // qualifies its partner; unlike loadAdInternal, a null adRequest still preloads.
            if (!startPreload && adRequest != null && adRequest.isPartnerQualified(cachedAd.getWinningPartnerName())) {
                ChocolateLogger.i(logTag, "prefetch. rewarded ad already in cache: " + cachedAd.getWinningPartnerName() + " key: rewardvideo/" + placementId);
            } else {
                if (!startPreload) {
                    ChocolateLogger.i(logTag, "prefetch. " + cachedAd.getWinningPartnerName() + " in cache, but not qualified in partner list: " + (adRequest != null ? adRequest.getPartnerNames() : ""));
                }
                // Failure only signals completion; success caches under the orientation captured
                // when the prefetch started. impl may be null.
                LVDORewardedAdListenerImpl listener = new LVDORewardedAdListenerImpl() {

                    @Override
                    public void onRewardedVideoFailed(LVDORewardedAd ad, String placementId, int error) {
                        if (impl != null) {
                            impl.onPrefetchComplete();
                        }
                    }

                    @Override
                    public void onRewardedVideoLoaded(LVDORewardedAd ad, String placementId) {
                        ChocolateLogger.i(logTag, "prefetch. success: " + ad.getWinningPartnerName() + " key: rewardvideo/" + placementId);
                        // Overwrites any entry for the key, unlike the main listener, which keeps
                        // a ready one.
                        cacheAd(ad, placementId, orientation);
                        if (impl != null) {
                            impl.onPrefetchComplete();
                        }
                    }
                };

                // A separate LVDORewardedAd with no listener owns the prefetch manager, which is
                // marked as a prefetch.
                LVDORewardedAd rewardedAd = new LVDORewardedAd(context, null);
                rewardedAd.setMediationManager(new RewardedMediationManager(context, rewardedAd));
                rewardedAd.getMediationManager().setPrefetch(true);
                rewardedAd.getMediationManager().loadAd(adRequest, placementId, listener);
            }
        });
    }

    RewardedMediationManager getMediationManager() {
        return mediationManager;
    }

    /**
     * put replaces any existing entry for the same key.
     */
    static void cacheAd(LVDORewardedAd rewardedAd, String placementId, int orientation) {
        adCache.put(buildCacheKey(placementId, orientation), rewardedAd);
    }

    private static String buildCacheKey(String placementId, int orientation) {
        // With ElvizaStateData.enabled, placement "abc" in orientation 1 gives
        // "rewardvideo/abc/1"; otherwise "rewardvideo/abc".
        StringBuilder builder = new StringBuilder("rewardvideo/" + placementId);

        if (ElvizaStateData.enabled) {
            builder.append('/').append(orientation);
        }

        return builder.toString();
    }

    long getExpiryTime() {
        return expiryTime;
    }

    void setMediationManager(RewardedMediationManager mediationManager) {
        this.mediationManager = mediationManager;
    }

    /**
     * When set, this takes precedence over the listener held in ElvizaStateData.
     */
    void setPaidEventListener(OnPaidEventListener paidEventListener) {
        this.paidEventListener = paidEventListener;
    }

}
