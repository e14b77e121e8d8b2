/*
 * Hosts a native ad inside a FrameLayout and keeps it refreshed on a timer while it stays on
 * screen. Construction reads placement and template from XML, then setUp creates an
 * InternalNativeAd and may request the first ad. Each loaded view replaces the frame's children. A
 * refresh builds a second InternalNativeAd, so the shown ad stays until its replacement loads and
 * is then swapped into internalAd. Attach, detach, pause, resume and window-focus changes cancel
 * or restart the timer, which counts from lastRefreshTime. A refresh skipped while less than half
 * visible is retried on the next scroll change.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class NativeAd extends FrameLayout implements ViewTreeObserver.OnScrollChangedListener {
    private static final String TAG = "NativeAd";

    @SuppressWarnings("WeakerAccess")
    public static final int TEMPLATE_SMALL = 0;
    @SuppressWarnings("WeakerAccess") public static final int TEMPLATE_MEDIUM = 1;
    /**
     * A refresh needs strictly more than this percentage of the view shown inside its parent;
     * exactly 50 counts as not visible.
     */
    private static final int MIN_VISIBLE_PERCENT = 50;

    /**
     * Current ad source; getCpm, the partner name and the refresh interval are read through it,
     * and a successful refresh replaces it with a new instance.
     */
    private InternalNativeAd internalAd;

    String placement;
    @SuppressWarnings("WeakerAccess") int template = TEMPLATE_SMALL;
    private Integer customTemplateResourceId;
    /**
     * Set only by markDestroyed; once true, isRefreshEnabled returns false and startRefreshTimer
     * stops before scheduling anything.
     */
    private boolean destroyed;
    private CountDownTimer refreshTimer;
    /**
     * Wall-clock millis of the last load or refresh result. startRefreshTimer(0) stamps it, and
     * attach, resume and focus regain pass it back so only the remaining time is waited, not a
     * full interval.
     */
    private long lastRefreshTime;
    /**
     * True only after focus was lost, so regaining focus restarts the timer just when a focus loss
     * had cancelled it.
     */
    private boolean pausedForFocus;
    /**
     * Set when a refresh came due while the view was not visible; the next scroll change that
     * finds the view visible runs that refresh.
     */
    private boolean refreshPending;

    /**
     * Blocks overlapping refreshes; the refresh listener clears it on both load and failure.
     */
    private boolean refreshInProgress;
    /**
     * Request used for loads; on the constructor path it is still null, so setUp builds a fresh
     * AdRequest.
     */
    AdRequest adRequest;
    /**
     * Kept so each new refresh instance gets the same paid-event listener.
     */
    private OnPaidEventListener paidEventListener;

    public NativeAd(Context context) {
        this(context, null);
    }

    /**
     * Reads the placement and template from the xml attributes and loads right away when a template is given.
     */
    @SuppressWarnings("unused")
    public NativeAd(Context context, AttributeSet attrs) {
        super(context, attrs);

        boolean load = false;

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NativeAd, 0, 0);

        try {
            placement = array.getString(R.styleable.NativeAd_ElvizaNativeAdPlacement);

            // Gives -1 when the attribute is absent. Only 0 and 1 start an immediate load, so any
            // other value leaves template at TEMPLATE_SMALL and loads nothing.
            int tmp = array.getInteger(R.styleable.NativeAd_ElvizaNativeAdTemplate, -1);

            switch (tmp) {
                case TEMPLATE_SMALL:
                    template = TEMPLATE_SMALL;
                    load = true;
                    break;
                case TEMPLATE_MEDIUM:
                    template = TEMPLATE_MEDIUM;
                    load = true;
                    break;
            }
        } catch (Throwable t) {
            // still load with the defaults when the attributes can't be read
            load = true;
            ChocolateLogger.e(TAG, "NativeAd(Context context, AttributeSet attrs) failed: " + t);
        } finally {
            array.recycle();

            // Runs whether or not reading succeeded, so internalAd is created even when reading
            // the attributes failed.
            setUp(context, load);
        }
    }

    public void destroyView() {
        try {
            internalAd.destroyView();
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "destroyView", e);
        }

        // The timer is cancelled even if destroying the view threw, so no refresh fires
        // afterwards; destroyed itself is set only by markDestroyed.
        cancelRefreshTimer();

        ChocolateLogger.i(TAG, "destroyView. refresh timer cancelled");
    }

    public float getCpm() {
        // CPM comes from internalAd's yield, so after a refresh it reflects the newest ad.
        return internalAd.getYield();
    }

    @SuppressWarnings("unused")
    public Integer getCustomTemplateResourceId() {
        return customTemplateResourceId;
    }

    @SuppressWarnings("unused")
    public int getTemplate() {
        return template;
    }

    @SuppressWarnings("unused")
    public String getWinningPartnerName() {
        return internalAd.getWinningPartnerName();
    }

    @SuppressWarnings("unused")
    public boolean isReady() {
        return internalAd.isReady();
    }

    @SuppressWarnings("unused")
    public void loadAd(AdRequest request) {
        // Passes a null placement, which replaces any placement read from XML.
        loadAd(request, null);
    }

    /**
     * Replaces the placement specified by the xml attribute
     */
    @SuppressWarnings("unused")
    public void loadAd(AdRequest request, String placement) {
        // Stops any pending refresh so it can't fire while the new request is running.
        cancelRefreshTimer();

        adRequest = request;
        this.placement = placement;

        // The result arrives on whichever listener the current internalAd holds; for the instance
        // made in setUp that is internalListener, which shows the view and starts the timer.
        internalAd.requestAd();
    }

    /**
     * Will do scheduled refresh while ad is visible
     */
    @Override
    protected void onAttachedToWindow() {
        ChocolateLogger.i(TAG, "onAttachedToWindow");

        super.onAttachedToWindow();

        try {
            // Scroll changes let a refresh deferred while hidden run once the view comes into
            // view.
            getViewTreeObserver().addOnScrollChangedListener(this);
        } catch (Throwable ignored) {
        }

        // Resumes the countdown from the last refresh; while lastRefreshTime is still 0 (no ad
        // yet), a full interval is counted from now.
        startRefreshTimer(lastRefreshTime);
    }

    /**
     * Cancel if scheduled while not visible
     */
    @Override
    protected void onDetachedFromWindow() {
        ChocolateLogger.i(TAG, "onDetachedFromWindow. refresh timer cancelled");

        super.onDetachedFromWindow();
        try {
            getViewTreeObserver().removeOnScrollChangedListener(this);
        } catch (Throwable ignored) {
        }

        // Cancelled while detached; onAttachedToWindow restarts it with the time already elapsed
        // taken off.
        cancelRefreshTimer();
    }

    @SuppressWarnings("unused")
    public void onPause() {
        // Pause stops the timer and onResume restarts it from lastRefreshTime, so time spent
        // paused counts toward the interval.
        try {
            internalAd.pauseMediator();
        } catch (Exception e) {
            ChocolateLogger.i(TAG, "onPause", e);
        }

        cancelRefreshTimer();
    }

    @SuppressWarnings("unused")
    public void onResume() {
        try {
            internalAd.resumeMediator();
        } catch (Exception e) {
            ChocolateLogger.i(TAG, "onResume", e);
        }

        startRefreshTimer(lastRefreshTime);
    }

    @Override
    public void onScrollChanged() {
        try {
            // The flag is cleared before refreshing, so a burst of scroll events starts at most
            // one refresh from this path.
            if (isVisible() && refreshPending) {
                refreshPending = false;

                refreshAd();
            }
        } catch (Throwable e) {
            ChocolateLogger.e(TAG, "onScrollChanged: " + e);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        ChocolateLogger.i(TAG, "onWindowFocusChanged: " + hasWindowFocus + " isVisible: " + isVisible());

        if (hasWindowFocus) {
            if (pausedForFocus) {
                pausedForFocus = false;
                startRefreshTimer(lastRefreshTime);
            }
        } else {
            pausedForFocus = true;
            cancelRefreshTimer();
        }
    }

    @SuppressWarnings("unused")
    public void setCustomTemplateResourceId(int id) {
        customTemplateResourceId = id;
    }

    @SuppressWarnings("unused")
    public void setNativeAdListener(NativeAdListener listener) {
        nativeAdListener = listener;
    }

    @SuppressWarnings("unused")
    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
        // Also pushed to the current internalAd; refreshAd copies it to each new instance.
        internalAd.setPaidEventListener(paidEventListener);
    }

    @SuppressWarnings("unused")
    public void setTemplate(int templateUsage) {
        template = templateUsage;
    }

    private NativeAdListener nativeAdListener;
    /**
     * Receives results of the InternalNativeAd created in setUp; refreshed instances report to
     * their own listener in refreshAd.
     */
    private final NativeAdListener internalListener = new NativeAdListener() {
        @Override
        public void onNativeAdClicked(String placement) {
            if (nativeAdListener != null) {
                nativeAdListener.onNativeAdClicked(placement);
            }
        }

        @Override
        public void onNativeAdFailed(String placement, int error) {
            if (nativeAdListener != null) {
                nativeAdListener.onNativeAdFailed(placement, error);
            }
        }

        @Override
        public void onNativeAdLoaded(View nativeAdView, String placement) {
            try {
                // An Android view can have only one parent, so it is detached from any previous
                // parent before addView.
                if (nativeAdView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
                }
            } catch (Throwable t) {
                ChocolateLogger.e(TAG, "onNativeAdLoaded 1: ", t);
            }

            // clean up
            try {
                // Removes the previous ad view so the frame holds only the new one.
                removeAllViews();
                addView(nativeAdView);
            } catch (Throwable t) {
                ChocolateLogger.e(TAG, "onNativeAdLoaded.  failed to add view: ", t);
            }

            if (nativeAdListener != null) {
                nativeAdListener.onNativeAdLoaded(NativeAd.this, placement);
            }

            // Passing 0 stamps lastRefreshTime and waits a full interval from now.
            startRefreshTimer(0);

            ChocolateLogger.i(TAG, "onNativeAdLoaded. start refresh timer: " + getAdRefreshSeconds() + " "
                    + getWinningPartnerName() + " nativeAdView: " + nativeAdView +
                    " nativeAdView.isAttached: " + nativeAdView.isAttachedToWindow());
        }
    };

    /**
     * Loads a new ad in place of the current one while the view is visible
     */
    private void refreshAd() {
        // A due refresh while hidden is deferred, not dropped; onScrollChanged runs it once more
        // than half the view shows.
        if (!isVisible()) {
            ChocolateLogger.i(TAG, "refresh. not visible. do not refresh.");

            refreshPending = true;
            return;
        }

        if (refreshInProgress) {
            ChocolateLogger.i(TAG, "refresh already in progress...");
            return;
        }

        ChocolateLogger.i(TAG, "refreshing...");

        // A separate instance loads in the background, so the current ad stays on screen until the
        // replacement is ready.
        final InternalNativeAd n = new InternalNativeAd(getContext(), this);
        n.setPaidEventListener(paidEventListener);

        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onNativeAdClicked(String placement) {
                if (nativeAdListener != null) {
                    nativeAdListener.onNativeAdClicked(placement);
                }
            }

            @Override
            public void onNativeAdFailed(String placement, int error) {
                // A failed refresh is not reported to nativeAdListener; the current ad stays and a
                // full new interval starts.
                refreshInProgress = false;
                startRefreshTimer(0);
            }

            @Override
            public void onNativeAdLoaded(View nativeAdView, String placement) {
                // The old ad's view is destroyed before the swap, so only the new instance remains
                // as internalAd.
                if (internalAd != null) {
                    internalAd.destroyView();
                }

                internalAd = n;

                try {
                    if (nativeAdView.getParent() != null) {
                        if (nativeAdView.getParent() instanceof ViewGroup) {
                            ViewGroup g = (ViewGroup) nativeAdView.getParent();
                            g.removeView(nativeAdView);

                            ChocolateLogger.i(TAG, "refresh. onNativeAdLoaded. parent removed native.");
                        }
                    }
                } catch (Throwable t) {
                    ChocolateLogger.e(TAG, "refresh. onNativeAdLoaded. nativeAdView [" + nativeAdView +
                            "] attempted to remove parent failed: " + t);
                }

                try {
                    // clean up
                    removeAllViews();

                    // add new
                    addView(nativeAdView);

                    ChocolateLogger.i(TAG, "refresh. onNativeAdLoaded. added native view to frame");
                } catch (Throwable t) {
                    ChocolateLogger.e(TAG, "refresh. onNativeAdLoaded. exception adding native view.", t);
                }

                refreshInProgress = false;

                startRefreshTimer(0);

                ChocolateLogger.i(TAG, "refreshed: " + getWinningPartnerName());
            }
        };

        // Set before requestAd, so a refresh triggered during the request returns early.
        refreshInProgress = true;
        n.setListener(listener);

        n.requestAd();
    }

    private int getAdRefreshSeconds() {
        // The refresh interval, in seconds, is whatever internalAd.getPriority() returns.
        return internalAd.getPriority();
    }

    @SuppressWarnings("SameParameterValue")
    private boolean isRefreshEnabled() {
        // Refresh runs only for intervals from 11 to 999 seconds; 10 or 1000 disable it, as does
        // markDestroyed.
        return !destroyed && getAdRefreshSeconds() > 10 && getAdRefreshSeconds() < 1000;
    }

    private boolean isVisible() {
        try {
            if (!isAttachedToWindow()) {
                ChocolateLogger.i(TAG, "isVisible: not attached to window");

                return false;
            }

            // Measures the shown part against the parent; when the parent is not a View, the view
            // is treated as visible.
            if (getParent() instanceof View) {
                return LVDOAdUtil.getViewDisplayPercentage(this, (View) getParent()) > MIN_VISIBLE_PERCENT;
            }

            return true;
        } catch (Throwable t) {
            ChocolateLogger.e(TAG, "isVisible: " + t);
        }

        // Any exception counts as not visible, which defers the refresh.
        return false;
    }

    void markDestroyed() {
        destroyed = true;
    }

    private void setUp(Context context, boolean load) {
        internalAd = new InternalNativeAd(context, NativeAd.this, internalListener);

        if (load) {
            AdRequest request = adRequest;

            // On the constructor path no request was set yet, so a default one is built from the
            // context.
            if (request == null) {
                request = new AdRequest(context);
            }

            loadAd(request, placement);
        }
    }

    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            ChocolateLogger.i(TAG, "cancelRefreshTimer");

            refreshTimer.cancel();
        }
    }

    private void startRefreshTimer(long startTime) {
        // A start time of 0 means a fresh load or refresh: lastRefreshTime is stamped now and the
        // full interval is waited.
        if (startTime == 0) {
            lastRefreshTime = System.currentTimeMillis();
        }

        cancelRefreshTimer();

        if (!isRefreshEnabled()) {
            ChocolateLogger.i(TAG, "startRefreshTimer.  refresh not enabled: " + getAdRefreshSeconds());

            return;
        }

        // Example: with a 30 s interval and lastRefreshTime 12 s ago, timeElapsed is 12000 and
        // runTime is 18000 ms; after 40 s paused, runTime is -10000 and refreshAd runs at once.
        long timeElapsed = startTime != 0 ? System.currentTimeMillis() - startTime : startTime;

        long runTime = getAdRefreshSeconds() * 1000 - timeElapsed;

        if (runTime < 0) {
            refreshAd();
        } else {
            ChocolateLogger.i(TAG, "startRefreshTimer: " + runTime / 1000);

            // Only onFinish acts, since the 1-second tick does nothing; a failing refresh is
            // logged rather than thrown out of the timer callback.
            refreshTimer = new CountDownTimer(runTime, 1000) {
                @Override
                public void onFinish() {
                    try {
                        refreshAd();
                    } catch (Throwable t) {
                        ChocolateLogger.e(TAG, "onFinish.  refresh failed: " + t);
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                }
            }.start();
        }
    }
}
