/*
 * Loads and shows mediated interstitials, reusing ready ads through a static cache keyed by
 * placement, orientation and an app-open flag. loadAd wraps the caller's listener in initListener,
 * checks GDPR status and calls loadInternal. loadInternal throttles loads, then reuses this
 * instance's ready ad or a qualified cached one, or else starts a new
 * InterstitialMediationManager. The wrapper caches each newly loaded ad and, after a dismissal or
 * a failure other than throttling, calls prefetch to refill the cache. lastLoadTime, prefetched
 * and adCache are static, so the throttle and the cache are shared by every instance.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class InternalInterstitialAd implements ChocolatePlatformAd {

  private static final String TAG = "InternalInterstitialAd";

  /*
   * minimum time between two load requests.
   */
  private static final long MIN_REQ_WINDOW_MS = 2 * 1000L;

  /**
   * Shared by all instances. 0 means the next load is not throttled, and the wrapper listener
   * resets it to 0 after a dismissal or a failure other than 5.
   */
  private static long lastLoadTime;
  /**
   * Set as soon as prefetch is called and cleared when loadInternal starts a fresh load. While it
   * is set, a load served from the cache skips the RECYCLED tracking event.
   */
  private static boolean prefetched;

  private final LVDOInterstitialAd ad;
  private final Context context;
  /**
   * Captured at construction and refreshed before each cache lookup. Cached entries are keyed by
   * it, so after a rotation the lookup uses a different key.
   */
  private int orientation;
  private String placement;
  /**
   * The wrapper built by initListener. Internal failures and cache-served successes are reported
   * through it rather than directly to userListener.
   */
  private LVDOInterstitialAdListener listener;
  private final LVDOInterstitialAdListener userListener;
  /**
   * 0 means no expiry. It is set from a cached ad or by extendExpiry.
   */
  private long expiryTime; // cache expiry time.
  /**
   * Set by show() and cleared only by the load paths in loadInternal. isReady returns false while
   * it is set.
   */
  private boolean showing; // whether an ad is currently showing.

  /**
   * A Hashtable, so single puts and gets are synchronized. It holds one ad per key, and a later
   * put replaces the earlier ad.
   */
  private final static Map<String, LVDOInterstitialAd> adCache = new Hashtable<>();
  private InterstitialMediationManager mediationManager;

  private OnPaidEventListener paidEventListener;

  InternalInterstitialAd(Context ctx, LVDOInterstitialAdListener userListener, LVDOInterstitialAd ad) {
    ElvizaMainInternal.initAppContext(ctx);
    this.ad = ad;
    context = ctx;
    orientation = ctx.getResources().getConfiguration().orientation;
    this.userListener = userListener;
  }

  @Override
  public void destroyView() {
    LVDOAdUtil.runOnUiThread(() -> {
      /* a ready ad keeps its mediation manager */
      if (!isReady()) {
          if (mediationManager != null) {
              try {
                  mediationManager.clear();
              } catch (Exception e) {
                  ChocolateLogger.e(TAG, "mediationManager.clear() failed ", e);
              }
              mediationManager = null;
          }
      }
    });
  }

  void resumeMediation() {
    if (mediationManager != null) {
      try {
        mediationManager.resume();
      } catch (Exception e) {
        ChocolateLogger.e(TAG, "resume() failed", e);
      }
    }
  }

  @Override
  @SuppressWarnings("WeakerAccess")
  public String getWinningPartnerName() {
    return mediationManager != null ? mediationManager.getMediatorId() : "";
  }

  void extendExpiry() {
    // Example: called at time T, the ad expires at T plus 3,600,000 ms, after which isExpired
    // returns true.
    expiryTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(60);
  }

  @Override
  @SuppressWarnings("WeakerAccess")
  public boolean isReady() {
    boolean ready = false;

    try {
      // Any exception thrown during these checks is logged and the ad is reported as not ready.
      ready = mediationManager != null &&
          mediationManager.winner != null &&
          mediationManager.winner.isAdReadyToShow() &&
          !isExpired() &&
          !TextUtils.isEmpty(getWinningPartnerName())
          && !showing;
    } catch (Exception e) {
      ChocolateLogger.e(TAG, "isReady() failed: " + e);
    }

    return ready;
  }

  public void show() {
    if (showing) {
      // ignore show() while an ad is showing, but report the failure
      if (listener != null) {
        listener.onInterstitialFailed(ad, placement, 7);
      }

      return;
    }

    // A non-empty partner name means a mediation manager exists. An expired ad is reported to the
    // manager and fails with code 11 without being shown.
    if (!TextUtils.isEmpty(getWinningPartnerName())) {
      if (isExpired()) {
        mediationManager.onAdExpired();
        if (listener != null) {
          listener.onInterstitialFailed(ad, placement, 11);
        }
        return;
      } else {
        try {
          // showing is set before showAd, so a second show() during display fails with 7. If
          // showAd throws, the flag stays set and the call falls through to failure code 3.
          showing = true;
          mediationManager.showAd();
          return;
        } catch (Exception e) {
          ChocolateLogger.e(TAG, "show() interstitial failed", e);
        }
      }
    }

    // Reached when no partner won or when showAd threw.
    ChocolateLogger.e(TAG, "Could not show interstitial ad.  winning partner -> " + getWinningPartnerName());

    if (listener != null) {
      listener.onInterstitialFailed(ad, placement, 3);
    }
  }

  static String cacheKey(String placement, int orientation, boolean isAppOpenAd) {
    StringBuilder key = new StringBuilder("interstitial/" + placement);
    // The orientation part of the key is included only while ElvizaStateData.enabled is set.
    // Toggling that flag changes every key, so existing entries are no longer found. For example,
    // placement "p" in orientation 1 gives the key "interstitial/p/1".
    if (ElvizaStateData.enabled) {
      key.append('/').append(orientation);
    }
    if (isAppOpenAd) {
      key.append('/').append("appOpenAd");
    }
    return key.toString();
  }

  private boolean isExpired() {
    // The check is strictly after expiryTime, and an ad whose expiryTime is 0 never expires.
    return expiryTime != 0 && System.currentTimeMillis() > expiryTime;
  }

  void pauseMediation() {
    if (mediationManager != null) {
      try {
        mediationManager.pause();
      } catch (Exception e) {
        ChocolateLogger.e(TAG, "pause() failed", e);
      }
    }
  }

  //
  // private methods
  //

  private void loadInternal(AdRequest req, String placement) {
    // Loads less than 2000 ms after the previous accepted load fail with code 5. The dismissed
    // callback and failures other than 5 reset lastLoadTime to 0 so an immediate retry is allowed.
    if (System.currentTimeMillis() - lastLoadTime > MIN_REQ_WINDOW_MS) {
      lastLoadTime = System.currentTimeMillis();
      // A ready ad from an earlier load is reported as loaded again instead of starting a new
      // auction.
      if (isReady()) {
        mediationManager.setOnPaidEventListener(getPaidEventListener());
        if (listener != null) {
          LVDOAdUtil.fireTrackEvent3(mediationManager.winner, LVDOConstants.LVDOAdStatus.RECYCLED.getValue());
          listener.onInterstitialLoaded(ad, placement);
        }
      } else {
        orientation = context.getResources().getConfiguration().orientation;
        // The orientation is re-read so that the cache key matches the current configuration.
        LVDOInterstitialAd cachedAd = getCachedAd(placement, orientation, req.isAppOpenAdRequest());
        if (cachedAd != null && cachedAd.isReady() && listener != null) {
          ChocolateLogger.i(TAG, "loadAd. found cached ad: " + cachedAd.getWinningPartnerName() +
                " key: " + cacheKey(placement, orientation, req.isAppOpenAdRequest()));

          // A cached ad whose winning partner this request does not allow is left in the cache,
          // and a fresh load starts instead.
          if (req.isPartnerQualified(cachedAd.getWinningPartnerName())) {
            // Adoption moves the cached manager to this instance, redirects its callbacks to this
            // listener and removes the cache entry, so the same cached ad is not served twice.
            mediationManager = cachedAd.getMediationManager();
            mediationManager.setInterstitialListener(listener);
            mediationManager.setOnPaidEventListener(getPaidEventListener());
            // The expiry is taken from the cached ad.
            expiryTime = cachedAd.getExpiryTime();
            showing = false;
            removeFromCache(placement, orientation,req.isAppOpenAdRequest());
            // The winner's context is switched to this instance's context before the ad can be
            // shown.
            mediationManager.winner.mContext = context;

            if (!prefetched) {
              LVDOAdUtil.fireTrackEvent3(mediationManager.winner, LVDOConstants.LVDOAdStatus.RECYCLED.getValue());
            }
            listener.onInterstitialLoaded(ad, placement);
            return;
          }
        }

        InternalInterstitialAd.this.placement = placement;
        // A fresh load clears prefetched, showing and expiryTime, so the new ad has no expiry
        // until extendExpiry or a cache adoption sets one.
        prefetched = false;
        showing = false;
        expiryTime = 0;
        mediationManager = new InterstitialMediationManager(context, ad);
        mediationManager.setOnPaidEventListener(getPaidEventListener());
        // Results arrive through listener, which caches the ad on success.
        mediationManager.loadAd(context, req, placement, listener);
      }
    } else {
      // No state changes on this path, so lastLoadTime keeps its value and the window is still
      // measured from the last accepted load.
      if (listener != null) {
        listener.onInterstitialFailed(ad, placement, 5);
      }
    }
  }

  private static LVDOInterstitialAd getCachedAd(String placement, int orientation, boolean isAppOpenAd) {
    return adCache.get(cacheKey(placement, orientation, isAppOpenAd));
  }

  private void initListener(final boolean isAppOpenAd) {
    // Replaces any earlier wrapper. Every callback hands the caller this instance's ad, not the ad
    // object passed in by mediation.
    listener = new LVDOInterstitialAdListener() {
      @Override
      public void onInterstitialLoaded(LVDOInterstitialAd ad, String placementId) {
        // A newly loaded ad is cached unless a ready ad already holds the key, so a ready cached
        // ad is never replaced here.
        LVDOInterstitialAd cachedAd = getCachedAd(placementId, orientation, isAppOpenAd);
        if (cachedAd == null || !cachedAd.isReady()) {
          cacheAd(ad, placementId, orientation, isAppOpenAd);
        }

        if (userListener != null) {
          userListener.onInterstitialLoaded(InternalInterstitialAd.this.ad, placementId);
        }
      }

      @Override
      public void onInterstitialFailed(LVDOInterstitialAd ad, String placementId, int errorCode) {
        // A throttled load (5) neither resets the limit nor prefetches.
        boolean refill = errorCode != 5;
        if (refill) {
          lastLoadTime = 0;
        }

        if (userListener != null) {
          userListener.onInterstitialFailed(InternalInterstitialAd.this.ad, placementId, errorCode);
        }

        // prefetch a new interstitial ad after the failure of one.
        // the ensuing loaded callback will add the newly loaded ad to the cache
        if (refill) {
          // The refill reuses the current manager's request so the same partner rules apply, or a
          // default AdRequest when there is no manager.
          prefetch(context, mediationManager != null ? mediationManager.adRequest : new AdRequest(context), placementId);
        }
      }

      @Override
      public void onInterstitialClicked(LVDOInterstitialAd ad, String placementId) {
        if (userListener != null) {
          userListener.onInterstitialClicked(InternalInterstitialAd.this.ad, placementId);
        }
      }

      @Override
      public void onInterstitialDismissed(LVDOInterstitialAd ad, String placementId) {
        // Resetting the throttle lets the caller load again right after the ad is closed.
        lastLoadTime = 0;
        if (userListener != null) {
          userListener.onInterstitialDismissed(InternalInterstitialAd.this.ad, placementId);
        }

        // prefetch a new ad after the current one is dismissed.  a new item will be
        // added to the cache after the ensuing onLoaded callback.
        // use the same ad request object from current request
        prefetch(context, mediationManager != null ? mediationManager.adRequest : new AdRequest(context), placementId);
      }

      @Override
      public void onInterstitialShown(LVDOInterstitialAd ad, String placementId) {
        if (userListener != null) {
          userListener.onInterstitialShown(InternalInterstitialAd.this.ad, placementId);
        }
      }
    };
  }

  void loadAd(final AdRequest request, final String placement) {
    // The app-open flag is fixed into the wrapper here and selects which cache key it writes to.
    initListener(request.isAppOpenAdRequest());
    GDPRUtil.requestGdprStatus(context, new GDPRUtil.GDPRStatusListener() {
      @Override
      public void onGDPRStatus(int status) {
        // Status 0 continues to loadInternal. Any other status fails with code 12 and is passed to
        // TrackingHelper.
        if (status == 0) {
          loadInternal(request, placement);
        } else {
          if (listener != null) {
            listener.onInterstitialFailed(ad, placement, 12);
          }
          TrackingHelper.trackGdprStatus(context, status);
        }
      }
    });

  }

  // the prefetch itself runs on the UI thread
  static void prefetch(final Context context, final AdRequest adRequest, final String placementId) {
    prefetched = true;

    LVDOAdUtil.runOnUiThread(() -> {
      ChocolateLogger.d(TAG, "interstitial prefetch.  isAppOpenAdRequest: " + adRequest.isAppOpenAdRequest());
      // The orientation is captured when the prefetch starts and used for the cache key on
      // success, even if the device rotates before the ad loads.
      final int orientation = context.getResources().getConfiguration().orientation;
      LVDOInterstitialAd cachedAd = getCachedAd(placementId, orientation, adRequest.isAppOpenAdRequest());
      // A ready, qualified cached ad ends the prefetch. An unqualified one stays in the cache
      // until the new load succeeds and overwrites it.
      if (cachedAd != null && cachedAd.isReady()) {
        if (adRequest.isPartnerQualified(cachedAd.getWinningPartnerName())) {
          ChocolateLogger.d(TAG, "prefetch. interstitial ad already in cache: " +
              cachedAd.getWinningPartnerName() +
              " key: " + cacheKey(placementId, context.getResources().getConfiguration().orientation, adRequest.isAppOpenAdRequest()));
          return;
        } else {
          ChocolateLogger.d(TAG, "prefetch. " + cachedAd.getWinningPartnerName() + " in cache, but not qualified in partner list");
        }
      }

      // The prefetched ad has no caller listener; only onInterstitialLoaded is overridden below,
      // and it writes the ad into the cache.
      final LVDOInterstitialAd fAd = new LVDOInterstitialAd(context, null);
      fAd.setMediationManager(new InterstitialMediationManager(context, fAd));
      fAd.getMediationManager().setPrefetch(true);
      fAd.getMediationManager().loadAd(context, adRequest, placementId, new LVDOInterstitialAdListenerImpl() {
        @Override
        public void onInterstitialLoaded(LVDOInterstitialAd ad, String placementId) {
          ChocolateLogger.i(TAG, "prefetch. success: " + ad.getWinningPartnerName() +
                " key: " + cacheKey(placementId, context.getResources().getConfiguration().orientation, adRequest.isAppOpenAdRequest()));
          cacheAd(ad, placementId, orientation, adRequest.isAppOpenAdRequest());
        }
      });
    });
  }

  private OnPaidEventListener getPaidEventListener() {
    return paidEventListener == null ? ElvizaStateData.getOnPaidEventListener(): paidEventListener;
  }

  private static void removeFromCache(String placement, int orientation,boolean isAppOpenAd) {
    adCache.remove(cacheKey(placement, orientation, isAppOpenAd));
  }

  //
  // getters + setters
  //

  void setMediationManager(InterstitialMediationManager mediationManager) {
    this.mediationManager = mediationManager;
  }

  long getExpiry() {
    return expiryTime;
  }

  static boolean isCached(Context context, String placement, boolean isAppOpenAd) {
    // True for any entry under the key, ready or not, using the current orientation.
    return adCache.containsKey(cacheKey(placement, context.getResources().getConfiguration().orientation, isAppOpenAd));
  }

  static void cacheAd(LVDOInterstitialAd ad, String placement, int orientation, boolean isAppOpenAd) {
    // Overwrites any ad already stored under the same key.
    adCache.put(cacheKey(placement, orientation, isAppOpenAd), ad);
  }


  void setPaidEventListener(OnPaidEventListener paidEventListener) {
    this.paidEventListener = paidEventListener;
  }

  InterstitialMediationManager getMediationManager() {
    return mediationManager;
  }
}
