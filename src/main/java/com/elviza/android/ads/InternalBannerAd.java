/*
 * Loads one mediated banner through a BannerMediationManager and tracks how much of it is on
 * screen. Loads from all instances share the static pendingRequests queue. loadAd appends a
 * Request and starts mediation only when the queue was empty. Each finished load (success or
 * failure through DecoratedListener), and each destroyView, calls processNextRequest, which
 * removes that ad's entries and starts the next head. Once addViewListeners registers on the
 * winner's view, scroll, layout and attach callbacks feed checkVisibility. That method fires one
 * impression and pauses or resumes the winning mediator as the view crosses 50 percent visibility.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

class InternalBannerAd implements
        ChocolatePlatformAd,
        ViewTreeObserver.OnScrollChangedListener,
        View.OnLayoutChangeListener,
        View.OnAttachStateChangeListener {
  private static final String TAG = "InternalBannerAd";

  /**
   * Threshold in percent used by checkVisibility. A ratio of exactly 50 neither resumes nor
   * pauses, because both comparisons are strict.
   */
  private static final int MIN_VISIBLE_PERCENT = 50;

  /**
   * Cap checked in loadAd after the expiry sweep. The new request fails with code 5 only when more
   * than 10 entries remain, so the queue can grow to 11 entries.
   */
  private final static int MAX_PENDING_REQUESTS = 10;
  /**
   * Three minutes. A queued entry older than this is dropped by removeStaleRequests whatever state
   * its owner is in.
   */
  private final static long REQUEST_EXPIRY_MS = 3 * 60 * 1000L;
  /**
   * Shared by every instance and guarded by synchronizing on the list itself. Index 0 is the
   * request whose mediation has been started.
   */
  private static final ArrayList<Request> pendingRequests = new ArrayList<>(16);

  /**
   * Set and cleared by the attach-state callbacks. While it is false, checkVisibility fires no
   * impression and neither pauses nor resumes.
   */
  private boolean attached;
  /**
   * Set when the first impression fires and never cleared in this class, so each instance reports
   * at most one impression.
   */
  private boolean impressionTracked;
  /**
   * resumed and paused both start false, so the first visibility check either resumes or pauses,
   * depending on the ratio.
   */
  private boolean resumed;
  private boolean paused;

  private OnPaidEventListener paidEventListener;

  private Context context;
  private AdSize adSize;
  private boolean mediationFlag;
  private AdRequest adRequest;
  private String placementId;
  private LVDOBannerAdListener userListener;
  private ConfigListener configListener;
  private LVDOBannerAdListener decoratedListener;

  private BannerMediationManager mediationManager;
  /**
   * When set through setPriority, this value overrides the manager's maxFillCount in getPriority.
   */
  private Integer forcedPriority;

  /**
   * Queue entry that pairs the time the request was enqueued with the ad that will run it.
   */
  private static class Request {
    long timestamp;
    InternalBannerAd owner;

    Request(long timestamp, InternalBannerAd owner) {
      this.timestamp = timestamp;
      this.owner = owner;
    }
  }

  /*
   * drops the given ad's request and any request older than REQUEST_EXPIRY_MS, then starts the
   * request now at the head, unless that head was already running
   */
  private void removeStaleRequests(InternalBannerAd newAd) {
    // Remembered by reference so that, after the sweep, the code can tell whether the running head
    // was removed.
    Request head = pendingRequests.isEmpty() ? null : pendingRequests.get(0);
    try {
      if (pendingRequests.size() > 0) {
        // Walks backwards so that removing index i does not shift entries still to be visited.
        // Passing null, as loadAd does, removes only expired entries, because equals(null) is
        // false.
        for (int i = pendingRequests.size() - 1; i >= 0; i--) {
          Request req = pendingRequests.get(i);
          if (req.owner.equals(newAd)) {
            pendingRequests.remove(i);
          } else if (System.currentTimeMillis() - req.timestamp > REQUEST_EXPIRY_MS) {
            pendingRequests.remove(i);
          }
        }
      }
    } catch (Throwable ignored) {
    }
    // Example: queue [A, B, C] with A running. When A finishes, A is removed, B becomes a
    // different head and B starts. If B is destroyed while still waiting, the head stays A and
    // nothing new starts.
    if (!pendingRequests.isEmpty() && pendingRequests.get(0) != head) {
      pendingRequests.get(0).owner.startMediation();
    }
  }

  @Deprecated
  public static void clearPrefetchCache() {
    Cache.clearAll();
  }

  /**
   * Prefers the listener set on this ad and falls back to the one held by ElvizaStateData.
   */
  private OnPaidEventListener getPaidEventListener() {
    return paidEventListener == null ? ElvizaStateData.getOnPaidEventListener(): paidEventListener;
  }

  @Deprecated
  public static int getNumPrefetchedAds() {
    return Cache.getPrefetchedCount();
  }

  private void pauseAd() {
    try {

      pauseMediator();
      // paused and resumed are kept opposite, so checkVisibility calls pauseAd and resumeAd only
      // on transitions, not on every scroll event.
      paused = true;
      resumed = false;

      ChocolateLogger.d("InternalBannerAd", "native banner pause.  partner: " + getWinningPartnerName());
    } catch (Throwable t) {
      ChocolateLogger.e("InternalBannerAd", "native banner pause failed: " + t);
    }
  }

  private void removeViewListeners() {
    try {

      // The listeners were registered on the winner's view, so they can only be reached through
      // the mediation manager. Once the manager is null, nothing is removed.
      View view = getAdView();

      if (view == null) {
        return;
      }

      view.getViewTreeObserver().removeOnScrollChangedListener(this);
      view.removeOnLayoutChangeListener(this);
      view.removeOnAttachStateChangeListener(this);

      ChocolateLogger.d("InternalBannerAd", "removeBannerViewListeners() Removed listeners");
    } catch (Throwable t) {
      ChocolateLogger.e("InternalBannerAd", "removeBannerViewListeners() Couldn't remove listeners: " + t);
    }
  }

  /**
   * Called when a load finishes. It drops this ad's own entry and then starts whichever request is
   * now at the head, unless that head was already running. Expired heads are swept first so the
   * queue never stalls on an abandoned request.
   */
  private void processNextRequest() {
    synchronized (pendingRequests) {
      removeStaleRequests(this);
    }
  }

  private void startMediation() {
    // A new manager is created for each load, replacing any earlier one and its winner. Results
    // reach the caller through decoratedListener.
    mediationManager = new BannerMediationManager(context, this);
    mediationManager.setConfigListener(configListener);
    mediationManager.setOnPaidEventListener(getPaidEventListener());
    // mediationFlag marks this load as a prefetch on the manager.
    if (mediationFlag) {
      mediationManager.setPrefetch(true);
    }
    mediationManager.loadAd(context, adRequest, placementId, decoratedListener);
  }

  private void resumeAd() {
    try {

      resumeMediator();
      paused = false;
      resumed = true;

      ChocolateLogger.d("InternalBannerAd", "native banner resume.  partner: " + getWinningPartnerName());
    } catch (Throwable t) {
      ChocolateLogger.e("InternalBannerAd", "native banner resume failed: " + t);
    }
  }

  BannerMediationManager getMediationManager() {
    return this.mediationManager;
  }

  @Override
  public void destroyView() {
    // Order matters here. Listeners are removed while mediationManager still leads to the winner's
    // view; then the manager is cleared and nulled. Last, the queue advances, so a load that never
    // completed does not hold back other banners.
    LVDOAdUtil.runOnUiThread(() -> {
      removeViewListeners();
      try {
        if (mediationManager != null) {
          mediationManager.clear();
        }
      } catch (Exception e) {
        ChocolateLogger.e(TAG, "destroyView() mediationManager.removeBannerViewListeners() failed", e);
      }

      mediationManager = null;
      processNextRequest();
    });
  }

  float getPartnerYield() {
    // Returns 0 when there is no manager, winner or partner yet.
    if (mediationManager != null && mediationManager.winner != null && mediationManager.winner.mPartner != null) {
      return mediationManager.winner.mPartner.getYield();
    }
    return 0;
  }

  String getAuctionId() {
    if (mediationManager != null && mediationManager.winner != null) {
      return mediationManager.winner.getAuctionId();
    }
    return null;
  }

  @Override
  @SuppressWarnings("WeakerAccess")
  public String getWinningPartnerName() {
    // Returns an empty string, not null, when no load has started; isReady relies on this.
    return mediationManager != null ? mediationManager.getMediatorId() : "";
  }

  boolean isMediationActive() {
    return mediationManager != null && mediationManager.isAdaptiveBanner();
  }

  @Override
  @SuppressWarnings("WeakerAccess")
  public boolean isReady() {
    // True once the manager reports a mediator id. This does not check whether the banner view is
    // attached or visible.
    return !TextUtils.isEmpty(getWinningPartnerName());
  }

  void pauseMediator() {
    if ((mediationManager != null) && (mediationManager.winner != null)) {
      mediationManager.winner.pauseMediator();
    }
  }

  void resumeMediator() {
    if ((mediationManager != null) && (mediationManager.winner != null)) {
      mediationManager.winner.resumeMediator();
    }
  }

  @Override
  public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    try {
      checkVisibility("onLayoutChange");
    } catch (Throwable t) {
      ChocolateLogger.e("InternalBannerAd", "onLayoutChange: " + t);
    }
  }

  @Override
  public void onScrollChanged() {
    try {
      checkVisibility("onScrollChanged");
    } catch (Throwable t) {
      ChocolateLogger.e("InternalBannerAd", "onScrollChanged: " + t);
    }
  }

  @Override
  public void onViewAttachedToWindow(View v) {
    attached = true;

    try {
      // Both attach and detach drop the cache entry keyed by the winner's partner name, the ad
      // size string and the placement id. The removed view, possibly null, is only logged.
      if (mediationManager != null && mediationManager.winner != null &&
          mediationManager.winner.mPartner.getPartnerName() != null) {

        View view = Cache.removeView(
            mediationManager.winner.mPartner.getPartnerName(),
            adSize.toString(), placementId);

        ChocolateLogger.d("InternalBannerAd", "BannerCache. onViewAttachedToWindow: " +
            mediationManager.winner.mPartner.getPartnerName() +
            " cache item removed: " + view);
      }
    } catch (Throwable t) {
      ChocolateLogger.e("InternalBannerAd", "onViewAttachedToWindow: " + t);
    }
  }

  @Override
  public void onViewDetachedFromWindow(View v) {
    // Clearing attached stops checkVisibility from firing impressions or pausing and resuming
    // until the view is attached again.
    attached = false;

    try {
      if (mediationManager != null && mediationManager.winner != null &&
          mediationManager.winner.mPartner.getPartnerName() != null) {

        View view = Cache.removeView(
            mediationManager.winner.mPartner.getPartnerName(),
            adSize.toString(), placementId);

        ChocolateLogger.d("InternalBannerAd", "BannerCache. onViewDetachedFromWindow: " +
            mediationManager.winner.mPartner.getPartnerName() +
            " cache item removed: " + view);
      }
    } catch (Throwable t) {
      ChocolateLogger.e("InternalBannerAd", "onViewDetachedFromWindow: " + t);
    }
  }

  private View getAdView() {
    // Null unless a manager, a winner and the winner's view all exist. checkVisibility and
    // removeViewListeners both stop on null.
    return mediationManager != null && mediationManager.winner != null && mediationManager.winner.getAdView() != null ? mediationManager.winner.getAdView() : null;
  }

  //region CONSTRUCTORS
  InternalBannerAd(Context ctx, AdSize size, LVDOBannerAdListener listener) {
    this.context = ctx;
    adSize = size;
    ElvizaMainInternal.initAppContext(context);

    // With a null listener, decoratedListener stays null and loadAd refuses to run until
    // setListener is called.
    if (listener != null) {
      decoratedListener = new DecoratedListener(listener);
    }
  }

  /**
   * Leaves adSize and the listener unset. loadAd does nothing until setListener is called, and the
   * attach callbacks read adSize.
   */
  InternalBannerAd(Context ctx) {
    this.context = ctx;
    ElvizaMainInternal.initAppContext(context);
  }
  //endregion

  void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  void setListener(LVDOBannerAdListener listener) {
    // Wrapping also replaces userListener, through the DecoratedListener constructor.
    this.decoratedListener = new DecoratedListener(listener);
  }

  void loadAd(AdRequest req, String placementId) {
    // Without a listener the request is not queued and no callback is sent; only a log line is
    // written.
    if (decoratedListener == null) {
      ChocolateLogger.e("InternalBannerAd", "loadAdMediation.  cannot do mediation w/out setting listener");
      return;
    }

    adRequest = req;
    this.placementId = placementId;

    synchronized (pendingRequests) {
      // Sweeps expired entries first. This can itself start a new head if the running request had
      // expired.
      removeStaleRequests(null);

      if (pendingRequests.size() > MAX_PENDING_REQUESTS) {
        notifyFailed(userListener, 5);
        return;
      }

      Request newReq = new Request(System.currentTimeMillis(), this);
      pendingRequests.add(newReq);

      // Only the first entry starts at once; later ones wait until processNextRequest promotes
      // them. Calling loadAd again while queued adds a second entry for this ad, and both are
      // removed together when it finishes.
      if (pendingRequests.size() == 1) {
        startMediation();
      }
    }
  }

  int getPriority() {
    if (forcedPriority != null) {
      return forcedPriority;
    } else {
      return mediationManager != null ? mediationManager.maxFillCount : 0;
    }
  }

  /**
   * Reports on the UI thread with a null view and the stored placementId.
   */
  private void notifyFailed(LVDOBannerAdListener userListener, int error) {
    LVDOAdUtil.runOnUiThread(() -> {
      userListener.onBannerAdFailed(null, placementId, error);
    });
  }

  /**
   * Wraps the caller's listener so every callback is delivered on the UI thread. Load success and
   * load failure also advance the shared queue.
   */
  private class DecoratedListener implements LVDOBannerAdListener {

    DecoratedListener(LVDOBannerAdListener lvdoBannerAdListener) {
      // Stores the wrapped listener in the outer userListener field, which notifyFailed also uses.
      userListener = lvdoBannerAdListener;
    }


    @Override
    public void onBannerAdFailed(View banner, String placementId, int errorCode) {
      ChocolateLogger.d("InternalBannerAd", "failed to load: " + ErrorCodes.getErrorDescription(errorCode));

      LVDOAdUtil.runOnUiThread(() -> {
        // Exceptions thrown by the caller's callback are swallowed so that processNextRequest
        // below still runs.
        try {
          if (userListener != null) {
            userListener.onBannerAdFailed(banner, placementId, errorCode);
          }
        } catch (Throwable ignored) {
        }

        /*
         * the next queued request starts after the user callback
         */
        processNextRequest();
      });
    }

    @Override
    public void onBannerAdLoaded(View view, String placementId) {
      ChocolateLogger.d("InternalBannerAd", "loaded: " + getWinningPartnerName() + " auction id: " + getAuctionId());
      LVDOAdUtil.runOnUiThread(() -> {
        try {
          if (userListener != null) {
            userListener.onBannerAdLoaded(view, placementId);
          }
        } catch (Throwable ignored) {
        }

        /*
         * the next queued request starts after the user callback
         */
        processNextRequest();
      });
    }

    /**
     * Clicks and closes only forward the event; they do not advance the queue.
     */
    @Override
    public void onBannerAdClicked(View view, String placementId) {
      ChocolateLogger.d("InternalBannerAd", "clicked: " + getWinningPartnerName() + " auction id: " + getAuctionId());
      LVDOAdUtil.runOnUiThread(() -> {
        if (userListener != null) {
          userListener.onBannerAdClicked(view, placementId);
        }
      });
    }

    @Override
    public void onBannerAdClosed(View view, String placementId) {
      ChocolateLogger.d("InternalBannerAd", "closed: " + getWinningPartnerName() + " auction id: " + getAuctionId());
      LVDOAdUtil.runOnUiThread(() -> {
        if (userListener != null) {
          userListener.onBannerAdClosed(view, placementId);
        }
      });
    }
  }

  // attaches scroll, layout and attach-state listeners to the banner view
  void addViewListeners(View view) {
    // Must be given the winner's view. removeViewListeners later finds the view through getAdView,
    // so listeners added to any other view would stay registered.
    try {
      ViewTreeObserver vto = view.getViewTreeObserver();
      vto.addOnScrollChangedListener(this);
      view.addOnLayoutChangeListener(this);
      view.addOnAttachStateChangeListener(this);
    } catch (Throwable t) {
      ChocolateLogger.e("InternalBannerAd", "setBannerViewListeners exception: ", t);
    }
  }

  private void checkVisibility(String source) {
    View view = getAdView();

    if (view == null) {
      return;
    }

    // The percentage is measured against the direct parent. A view with no parent is skipped.
    View parent = (View) view.getParent();

    if (parent == null) {
      return;
    }

    int visibleRatio = LVDOAdUtil.getViewDisplayPercentage(view, parent);

    // Example: at 80 percent while attached, the first call fires the impression once and resumes
    // the mediator. A later call at 30 percent pauses it, and a call at exactly 50 changes
    // nothing.
    if (!impressionTracked && attached && visibleRatio > MIN_VISIBLE_PERCENT) {
      impressionTracked = true;
      // mediationManager is non-null here, because getAdView returned a view.
      mediationManager.fireBannerImpression2(visibleRatio, source);
    }

    if (attached && visibleRatio > MIN_VISIBLE_PERCENT && !resumed) {
      resumeAd();
    }

    if (attached && visibleRatio < MIN_VISIBLE_PERCENT && !paused) {
      pauseAd();
    }
  }

  //region GETTERS+SETTERS
  void setMediationFlag(boolean mediationFlag) {
    this.mediationFlag = mediationFlag;
  }

  AdSize getAdSize() {
    return adSize;
  }

  /**
   * Any value, including 0, takes precedence over the manager's fill count.
   */
  void setPriority(int weight) {
    forcedPriority = weight;
  }

  void setPaidEventListener(OnPaidEventListener paidEventListener) {
    this.paidEventListener = paidEventListener;
  }

  void setConfigListener(ConfigListener configListener) {
    this.configListener = configListener;
  }
  //endregion
}
