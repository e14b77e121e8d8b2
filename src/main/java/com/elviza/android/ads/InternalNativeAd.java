/*
 * Loads one native ad through a NativeAdMediationManager, while a static queue shared by all
 * instances lets only its head request load at a time. requestAd adds a timestamped Request and
 * starts loading when the queue was empty. DecoratedListener passes load and failure results to
 * the caller on the UI thread, then calls processQueue, which starts the next head. After a load,
 * the ad view reports scroll, layout and attach events here, and checkImpression uses them to fire
 * one impression and to pause or resume the winning mediator.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

class InternalNativeAd implements ChocolatePlatformAd, ViewTreeObserver.OnScrollChangedListener, View.OnLayoutChangeListener, View.OnAttachStateChangeListener {
    private static final String TAG = "InternalNativeAd";

    /**
     * requestAd rejects a request only when more than this many entries remain after purging, so
     * the queue can reach 11. With 10 pending the request is added; with 11 pending the caller
     * gets error 5.
     */
    private static final int MAX_PENDING_REQUESTS = 10;
    /**
     * Three minutes, or 180,000 ms. purgeRequests drops entries older than this whichever ad owns
     * them, so a head whose load never reports back stops blocking the queue.
     */
    private static final long REQUEST_TIMEOUT_MS = 1000 * 60 * 3;
    /**
     * Its own monitor guards it. The entry at index 0 is the one whose load is in progress.
     */
    private static final ArrayList<Request> pendingRequests = new ArrayList<>(16);
    /**
     * checkImpression needs strictly more than this share visible, so exactly 50 percent neither
     * counts an impression nor resumes the mediator.
     */
    private static final int IMPRESSION_THRESHOLD_PERCENT = 50;

    private NativeAd nativeAd;
    private Context context;

    /**
     * Mediation gets this wrapper instead of the caller's listener. Load results therefore pass
     * through DecoratedListener, which attaches the view listeners and advances the queue. It is
     * created only for a non-null listener.
     */
    private NativeAdListener decoratedListener;
    private NativeAdListener listener;
    private NativeAdMediationManager mediationManager;

    private Integer priority;
    private boolean prefetchEnabled;

    /**
     * attached follows the view's window state. impressionCounted latches after the first
     * impression. paused and resumed record the last mediator state, so checkImpression does not
     * repeat a call on every scroll.
     */
    private boolean attached;
    private boolean impressionCounted;
    private boolean paused;
    private boolean resumed;
    private OnPaidEventListener paidEventListener;

    InternalNativeAd(Context context, NativeAd ad, NativeAdListener listener) {
        this(context, ad);
        this.listener = listener;

        if(listener != null) {
            this.decoratedListener = new DecoratedListener(this);
        }
    }

    InternalNativeAd(Context context, NativeAd nativeAd) {
        this.context = context;
        this.nativeAd = nativeAd;
        ElvizaMainInternal.initAppContext(context);
    }

    /**
     * These events drive checkImpression and the cache removal in the attach callbacks. Errors are
     * logged rather than thrown, so the caller's load callback still runs.
     */
    private void setViewListeners(View v) {
        try {
            v.getViewTreeObserver().addOnScrollChangedListener(this);
            v.addOnLayoutChangeListener(this);
            v.addOnAttachStateChangeListener(this);

        } catch (Throwable t) {
            ChocolateLogger.e(TAG, "setViewListeners. exception: ", t);
        }
    }

    String getAuctionId() {
        if(mediationManager != null && mediationManager.winner != null) {
            return mediationManager.winner.getAuctionId();
        }

        return null;
    }

    /**
     * Each call builds a new manager and replaces any earlier one. The paid-event listener and the
     * prefetch flag are set before startNativeLoad, because the load begins there. Runs from
     * requestAd or from purgeRequests when this ad becomes head.
     */
    private void startLoad() {
        mediationManager = new NativeAdMediationManager(context);
        mediationManager.setOnPaidEventListener(getPaidEventListener());
        if (prefetchEnabled) {
            mediationManager.setPrefetch(true);
        }
        mediationManager.startNativeLoad(context, nativeAd.adRequest, nativeAd.template, nativeAd.getCustomTemplateResourceId(), nativeAd.placement, decoratedListener);
    }

    /**
     * Holding the lock across purge, size check and add stops two callers from both seeing an
     * empty queue and starting two loads.
     */
    void requestAd() {
        synchronized (pendingRequests) {
            // Expired entries go first, so they don't count toward the limit: 11 pending with 2
            // expired leaves 9, and the request is accepted. If the old head expired, this also
            // starts the new head.
            purgeRequests(null);

            if(pendingRequests.size() > MAX_PENDING_REQUESTS) {
                notifyFailed(listener, 5);
            } else {
                pendingRequests.add(new Request(System.currentTimeMillis(), this));
                // A size of 1 means nothing else is loading. Otherwise this request waits until
                // purgeRequests makes it head.
                if(pendingRequests.size() == 1) {
                    startLoad();
                }
            }
        }
    }

    /**
     * Called after this ad loads or fails. It drops this ad's entries and any expired ones, then
     * starts the new head of the queue, unless that head was already running.
     */
    private void processQueue() {
        synchronized (pendingRequests) {
            purgeRequests(this);
        }
    }

    @Override
    public void destroyView() {
        // The winner and the manager are released in separate try blocks, so a failed
        // destroyNative still lets clear run. A null manager makes getWinningPartnerName return an
        // empty string and isReady return false.
        LVDOAdUtil.runOnUiThread(() -> {
            try {
                if(mediationManager != null && mediationManager.winner != null) {
                    mediationManager.winner.destroyNative();
                }
            } catch (Exception e) {
                ChocolateLogger.e(TAG, "destroyView() failed 1", e);
            }

            try {
                if(mediationManager != null) {
                    mediationManager.clear();
                }
            } catch (Exception e) {
                ChocolateLogger.e(TAG, "destroyView() failed 2", e);
            }

            mediationManager = null;
        });
    }

    /**
     * Walks the list backwards so that remove(i) does not shift entries not yet visited. Pass null
     * to drop only expired requests. The request then at the head starts loading, unless it was
     * already running. Callers must hold the pendingRequests lock.
     */
    private void purgeRequests(InternalNativeAd ad) {
        Request head = pendingRequests.isEmpty() ? null : pendingRequests.get(0);
        try {
            ArrayList<Request> tmp = pendingRequests;
            if(!tmp.isEmpty()) {
                for (int i = tmp.size() - 1; i >= 0; i--) {
                    Request req = tmp.get(i);
                    // This class does not override equals, so only entries of this exact instance
                    // match. A null argument matches nothing, so only the timeout branch removes
                    // entries.
                    if (req.ad.equals(ad)) {
                        tmp.remove(i);
                    } else if (System.currentTimeMillis() - req.timestamp > REQUEST_TIMEOUT_MS) {
                        tmp.remove(i);
                    }
                }
            }
        } catch (Throwable ignore) {}
        // Starts a load only when the head changed. Example: with queue [A, B, C], A finishes,
        // purge(A) removes A, and B becomes head and loads. If B had expired instead, A stays head
        // and nothing restarts.
        if(!pendingRequests.isEmpty() && pendingRequests.get(0) != head) {
            pendingRequests.get(0).ad.startLoad();
        }
    }

    @Override
    public String getWinningPartnerName() {
        return (mediationManager != null ? mediationManager.getMediatorId() : "");
    }

    @Override
    public boolean isReady() {
        return !TextUtils.isEmpty(getWinningPartnerName());
    }

    /**
     * The flags change only if pauseMediator returns normally, so a failed pause is tried again on
     * the next visibility check.
     */
    private void pause() {
        try {
            pauseMediator();
            paused = true;
            resumed = false;
            ChocolateLogger.d(TAG, "native pause.  partner: " + this.getWinningPartnerName());
        } catch (Throwable t) {
            ChocolateLogger.e(TAG, "native pause failed: " + t);
        }
    }

    private void resume() {
        try {
            resumeMediator();
            paused = false;
            resumed = true;
            ChocolateLogger.d(TAG, "native resume.  partner: " + this.getWinningPartnerName());
        } catch (Throwable t) {
            ChocolateLogger.e(TAG, "native resume failed: " + t);
        }
    }

    void pauseMediator() {
        if(mediationManager != null && mediationManager.winner != null) {
            mediationManager.winner.pauseMediator();
        }
    }

    void resumeMediator() {
        if(mediationManager != null && mediationManager.winner != null) {
            mediationManager.winner.resumeMediator();
        }
    }

    private void checkImpression(String source) {
        // A parent that is not a View, including no parent at all, counts as 100 percent visible.
        int percent = (!(nativeAd.getParent() instanceof View) ? 100 : LVDOAdUtil.getViewDisplayPercentage(nativeAd, (View)nativeAd.getParent()));

        // Fires once per instance, on the first check that finds the view attached and more than
        // half visible.
        if(!impressionCounted && attached && percent > IMPRESSION_THRESHOLD_PERCENT) {
            impressionCounted = true;
            mediationManager.fireImpression(percent, source);
            ChocolateLogger.d(TAG, "checkImpression. source: " + source + " impression counted.");
        }

        // An attached view at 30 percent matches neither branch, so the mediator keeps its last
        // state.
        if (attached && percent > IMPRESSION_THRESHOLD_PERCENT && !resumed) {
            resume();
        } else if (!attached && !paused) {
            pause();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        try {
            checkImpression("onLayoutChange");
        } catch (Throwable t) {
            ChocolateLogger.e(TAG, "onLayoutChange: " + t);
        }
    }

    @Override
    public void onScrollChanged() {
        try {
            checkImpression("onScrollChanged");
        } catch (Throwable t) {
            ChocolateLogger.e(TAG, "onScrollChanged: " + t);
        }
    }

    /**
     * The winner's cached view is removed under the partner name, the NATIVE size string joined
     * with the template, and the placement. Detaching removes the same entry.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        attached = true;
        try {
            if(mediationManager != null && mediationManager.winner != null) {
                if(mediationManager.winner.mPartner.getPartnerName() != null) {
                    String partnerName = mediationManager.winner.mPartner.getPartnerName();
                    String actualAdSize = AdSize.NATIVE.toString() + nativeAd.template;
                    View removed = Cache.removeView(partnerName, actualAdSize, nativeAd.placement);
                    ChocolateLogger.d(TAG, "onViewAttachedToWindow: " + mediationManager.winner.mPartner.getPartnerName()
                            + " cache item removed: " + removed);
                }
            }
        } catch (Throwable t) {
            ChocolateLogger.e(TAG, "onViewAttachedToWindow: " + t);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Only clears the flag. The next checkImpression does the pausing.
        attached = false;
        try {
            if(mediationManager != null && mediationManager.winner != null) {
                if(mediationManager.winner.mPartner.getPartnerName() != null) {
                    String partnerName = mediationManager.winner.mPartner.getPartnerName();
                    String actualAdSize = AdSize.NATIVE.toString() + nativeAd.template;
                    View removed = Cache.removeView(partnerName, actualAdSize, nativeAd.placement);
                    ChocolateLogger.d(TAG, "onViewDetachedFromWindow: " + mediationManager.winner.mPartner.getPartnerName()
                            + " cache item removed: " + removed);
                }
            }
        } catch (Throwable t) {
            ChocolateLogger.e(TAG, "onViewDetachedFromWindow: " + t);
        }
    }

    int getPriority() {
        if(priority != null) {
            return priority.intValue();
        }

        return (mediationManager != null ? mediationManager.maxFillCount : 0);
    }

    float getYield() {
        if(mediationManager != null && mediationManager.winner != null && mediationManager.winner.mPartner != null) {
            return mediationManager.winner.mPartner.getYield();
        }

        return 0.0f;
    }

    /**
     * A listener set on this ad overrides the one from ElvizaStateData. It is read when startLoad
     * builds the manager.
     */
    private OnPaidEventListener getPaidEventListener() {
        if(paidEventListener == null) {
            return ElvizaStateData.getOnPaidEventListener();
        }

        return paidEventListener;
    }

    void setPrefetchEnabled(boolean enabled) {
        this.prefetchEnabled = enabled;
    }

    /**
     * The wrapper reads ad.listener when each callback runs, so it forwards to whatever listener
     * is current then.
     */
    void setListener(NativeAdListener listener) {
        this.listener = listener;

        if(listener != null) {
            this.decoratedListener = new DecoratedListener(this);
        }
    }

    void setPriority(int priority) {
        this.priority = priority;
    }

    void setPaidEventListener(OnPaidEventListener listener) {
        this.paidEventListener = listener;
    }

    /**
     * Each callback moves to the UI thread and swallows exceptions from the caller's listener.
     * Clicks don't touch the queue.
     */
    private static class DecoratedListener implements NativeAdListener {
        InternalNativeAd ad;

        DecoratedListener(InternalNativeAd ad) {
            this.ad = ad;
        }

        @Override
        public void onNativeAdLoaded(final View view, final String placement) {
            ChocolateLogger.d(TAG, "loaded: " + ad.getWinningPartnerName() + " auction id: " + ad.getAuctionId());

            LVDOAdUtil.runOnUiThread(() -> {
                try {
                    ad.setViewListeners(view);
                    ad.listener.onNativeAdLoaded(view, placement);
                } catch (Throwable t) {
                }

                // Sits outside the try, so the next queued ad starts even when the caller's
                // listener throws.
                ad.processQueue();
            });
        }

        @Override
        public void onNativeAdClicked(final String placement) {
            ChocolateLogger.d(TAG, "clicked: " + ad.getWinningPartnerName() + " auction id: " + ad.getAuctionId());

            LVDOAdUtil.runOnUiThread(() -> {
                try {
                    ad.listener.onNativeAdClicked(placement);
                } catch (Throwable t) {
                }
            });
        }

        @Override
        public void onNativeAdFailed(final String placement, final int errorCode) {
            ChocolateLogger.d(TAG, "failed to load: " + ErrorCodes.getErrorDescription(errorCode));

            LVDOAdUtil.runOnUiThread(() -> {
                try {
                    ad.listener.onNativeAdFailed(placement, errorCode);
                } catch (Throwable t) {
                }

                ad.processQueue();
            });
        }
    }

    /**
     * The callback runs on the UI thread. A null listener is not notified.
     */
    private void notifyFailed(final NativeAdListener listener, final int errorCode) {
        if(listener == null) {
            return;
        }
        LVDOAdUtil.runOnUiThread(() -> listener.onNativeAdFailed(nativeAd.placement, errorCode));
    }

    private static class Request {
        long timestamp;
        InternalNativeAd ad;

        Request(long timestamp, InternalNativeAd ad) {
            this.timestamp = timestamp;
            this.ad = ad;
        }
    }
}
