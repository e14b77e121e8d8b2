/*
 * Loads and shows pre-roll video ads in two modes chosen by AdSize. Auto sizes, with auto height
 * and full width, open ChocolatePrerollActivity, and its local broadcasts (Fail, Click, Close,
 * Load, ShownError) are passed on to the listener. Other sizes use a PrerollMediationManager
 * directly. loadAd2 reuses an ad this instance already holds, else takes one from the static cache
 * keyed by placement and size, else starts a fresh load, and show plays it once after checking
 * expiry and readiness. prefetch2 fills that cache, and a static timestamp throttles loads across
 * instances.
 */
package com.elviza.android.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

class InternalPreRollVideoAd implements ChocolatePlatformAd {
    private static final String TAG = "PreRollVideoAd";
    /**
     * Shared by all instances and keyed "preroll/" + placement + "/" + size. loadAd2 removes an
     * entry when it takes the entry over.
     */
    private static final Map<String, LVDOPreRollAd> adCache = new Hashtable<>();
    /**
     * Being static, the two-second throttle in loadAd2 covers all instances. It is updated only
     * when a load is accepted.
     */
    private static long lastLoadTimeMs;
    /**
     * prefetch2 sets it and a fresh load in loadAd2 clears it. While it is set, taking over a
     * cached ad skips the RECYCLED tracking event.
     */
    private static boolean prefetching;

    private PrerollAdListener listener;
    private Context context;
    private String placement;
    private AdRequest adRequest;
    private AdSize adSize;
    private PrerollMediationManager mediationManager;
    /**
     * Zero means no expiry. It is set by setExpireTime or copied from a cached ad.
     */
    private long expireTimeMs;
    private boolean shown;
    private LVDOPreRollAd preRollAd;
    private OnPaidEventListener paidEventListener;

    /**
     * Passes broadcasts from the full-screen activity on to the UI thread, reading the message and
     * an optional PaidEvent extra.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            ChocolateLogger.d(TAG, "onReceive ");
            LVDOAdUtil.runOnUiThread(() -> {
                String message = intent.getStringExtra("ChocolateLocalBroadcastMessage");
                PaidEvent paidEvent = null;
                if (intent.hasExtra("paidEvent")) {
                    paidEvent = intent.getParcelableExtra("paidEvent");
                }
                ChocolateLogger.i(TAG, message + "");
                triggerListener2(message, paidEvent);
                // After Close or Fail the receiver is unregistered. Later broadcasts reach it only
                // after startFullScreenActivity registers it again.
                if (message.equals("Close") || message.equals("Fail")) {
                    unregisterReceiver2();
                }
            });
        }

        // Each message goes to the listener with a null view, since this mode has no view object.
        // Fail reports error code 0, unknown messages are ignored, and with no listener nothing
        // happens. On Load the paid event is forwarded only when both a paid-event listener and
        // the event exist.
        private void triggerListener2(String event, PaidEvent paidEvent) {
            ChocolateLogger.d(TAG, "triggerListener() " + event);

            if(listener != null) {
                switch(event) {
                    case "Fail":
                        listener.onPrerollAdFailed(null, placement, 0);
                        unregisterReceiver2();
                        break;
                    case "Click":
                        listener.onPrerollAdClicked(null, placement);
                        break;
                    case "Close":
                        listener.onPrerollAdCompleted(null, placement);
                        unregisterReceiver2();
                        break;
                    case "Load":
                        listener.onPrerollAdShown(null, placement);
                        if (getPaidEventListener() != null && paidEvent != null) {
                            getPaidEventListener().onPaidEvent(paidEvent);
                        }
                        break;
                    case "ShownError":
                        listener.onPrerollAdShownError(null, placement);
                        break;
                }
            }
        }
    };

    InternalPreRollVideoAd(Context context, LVDOPreRollAd preRollAd) {
        ElvizaMainInternal.initAppContext(context);
        this.context = context;
        this.preRollAd = preRollAd;
        // Makes the preroll view fill and center in a RelativeLayout parent.
        centerView(preRollAd);
    }

    /**
     * Example: with expireTimeMs at T + 3,600,000, a call at T + 3,600,001 returns true.
     */
    private boolean isExpired() {
        return (expireTimeMs != 0 && System.currentTimeMillis() > expireTimeMs);
    }

    private void startFullScreenActivity() {
        try {
            ChocolateLogger.i(TAG, "startFullScreenPrerollActivity");
            // Registered before the activity starts, so its broadcasts are received. The filter
            // passes only intents with exactly this action.
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("com.vdopia.ads.lw.CHOCOLATE_BROADCAST"));

            Intent intent = new Intent(context, ChocolatePrerollActivity.class);
            intent.putExtra("extra_chocolate_ad_request", adRequest);
            intent.putExtra("extra_chocolate_ad_placement", placement);

            context.startActivity(intent);
            // Only an Activity can override the transition, and 0, 0 turns off the enter and exit
            // animations.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0,0);
            }
        } catch (Throwable t) {
            ChocolateLogger.e(TAG, "", t);
        }
    }

    private void unregisterReceiver2(){
        if(receiver != null && context != null) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
                ChocolateLogger.d(TAG, "unregisterReceiver()");
            } catch (Exception e) {
                ChocolateLogger.e(TAG, "Exception : " + e);
            }
        }
        // The receiver is kept, so a later startFullScreenActivity can register it again.
    }

    @Override
    public void destroyView() {
        // Only non-auto sizes have a mediation manager to clear. A ready ad, loaded but neither
        // shown nor expired, is left intact so it can still be shown.
        if(adSize != null && !isAutoSize(adSize)) {
            LVDOAdUtil.runOnUiThread(() -> {
                if (!isReady()) {
                    PrerollMediationManager manager = mediationManager;

                    if (manager != null) {
                        try {
                            manager.clear();
                        } catch (Exception e) {
                            ChocolateLogger.e(TAG, "destroyView failed", e);
                        }
                    }
                }
            });
        }
    }

    Mediator getMediator() {
        if(mediationManager != null && mediationManager.winner != null) {
            return mediationManager.winner;
        }
        return null;
    }

    @Override
    public String getWinningPartnerName() {
        return mediationManager != null ? mediationManager.getMediatorId() : "";
    }

    void pauseMediator() {
        if(adSize != null && !isAutoSize(adSize)) {
            if (mediationManager != null && mediationManager.winner != null) {
                mediationManager.winner.pauseMediator();
            }
        }
    }

    @Override
    public boolean isReady() {
        // False once the ad is shown or past expiry, even with a winner, so a loaded ad plays
        // once.
        return (mediationManager != null && !TextUtils.isEmpty(mediationManager.getMediatorId()) && !isExpired() && !shown);
    }

    void resumeMediator() {
        if(adSize != null && !isAutoSize(adSize)) {
            if (mediationManager != null && mediationManager.winner != null) {
                mediationManager.winner.resumeMediator();
            }
        }
    }

    void setExpireTime() {
        // 60 minutes, or 3,600,000 ms from now.
        expireTimeMs = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(60);
    }

    /**
     * Does nothing for auto sizes or before loadAd2 has set a size. The checks run in order:
     * expiry fails with 11 after telling the manager, not ready fails with 7 if already shown and
     * 3 otherwise, and a showAd that throws fails with 6.
     */
    public void show() {
        if(adSize != null && !isAutoSize(adSize)) {
            if (isExpired()) {
                if (mediationManager != null) {
                    mediationManager.onAdExpired();
                }
                if (listener != null) {
                    listener.onPrerollAdFailed(preRollAd, placement, 11);
                }
                return;
            }

            if (!isReady()) {
                ChocolateLogger.e(TAG, "Ad not ready. winner: [" + getWinningPartnerName() + "]  isExpired? " + isExpired() + " manager: " + mediationManager + " this: " + this
                        + " expireDate: " + new Date(expireTimeMs) + " isAlreadyShown: " + shown);
                if (listener != null) {
                    if (shown) {
                        listener.onPrerollAdFailed(preRollAd, placement, 7);
                    } else {
                        listener.onPrerollAdFailed(preRollAd, placement, 3);
                    }
                }
                return;
            }

            try {
                // Set before showAd, so even a failed show counts as shown, and a second call gets
                // 7 unless the ad has expired by then.
                shown = true;
                mediationManager.showAd();
            } catch (Exception e) {
                ChocolateLogger.e(TAG, "PreRoll not good", e);
                if (listener != null) {
                    listener.onPrerollAdFailed(preRollAd, placement, 6);
                }
            }
        }
    }

    /**
     * Empties the cache for every instance.
     */
    static void clearCache() {
        if(adCache != null) {
            adCache.clear();
        }
    }

    private OnPaidEventListener getPaidEventListener() {
        if(paidEventListener == null) {
            return ElvizaStateData.getOnPaidEventListener();
        }

        return paidEventListener;
    }

    long getExpireTimeMs() {
        return expireTimeMs;
    }

    PrerollMediationManager getMediationManager() {
        return mediationManager;
    }

    void setMediationManager(PrerollMediationManager manager) {
        mediationManager = manager;
    }

    void setPaidEventListener(OnPaidEventListener listener) {
        this.paidEventListener = listener;
    }

    private void centerView(View v) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        v.setLayoutParams(params);
    }

    /**
     * Both must hold, so a full-width ad with fixed height still uses mediation.
     */
    private static boolean isAutoSize(AdSize adSize) {
        return (adSize.isAutoHeight() && adSize.isFullWidth());
    }

    void loadAd2(final AdRequest request, final AdSize _adSize, String placement, final PrerollAdListener l) {
        // Auto sizes skip the throttle and the cache and go straight to the full-screen activity.
        if(isAutoSize(_adSize)) {
            this.placement = placement;
            launchActivity(request, _adSize, l);
            return;
        }

        // Example: loads at 10,000 and 11,500 ms are 1,500 apart, so the second fails with 5,
        // while a call at 12,001 is accepted. A gap of exactly 2,000 is rejected.
        if (System.currentTimeMillis() - lastLoadTimeMs > 2000) {
            lastLoadTimeMs = System.currentTimeMillis();

            this.adRequest = request;
            this.adSize = _adSize;

            // An unshown, unexpired ad this instance already holds is reused. When l is non-null,
            // RECYCLED is tracked and l is told at once. The stored listener is not replaced.
            if (isReady()) {
                if (l != null) {
                    LVDOAdUtil.fireTrackEvent3(mediationManager.winner, LVDOConstants.LVDOAdStatus.RECYCLED.getValue());
                    l.onPrerollAdLoaded(preRollAd, placement);
                }
                return;
            }

            // Wraps l so that callbacks report preRollAd instead of the mediation view. On load
            // the view is cached unless a ready ad already sits under the key, so a good cached ad
            // is not overwritten.
            this.listener = new PrerollAdListener() {
                @Override
                public void onPrerollAdLoaded(View view, String placement) {
                    LVDOPreRollAd ad = adCache.get("preroll/" + placement + "/" + _adSize.toString());
                    if(ad == null || !ad.isReady()) {
                        adCache.put("preroll/" + placement + "/" + _adSize.toString(), (LVDOPreRollAd)view);
                    }
                    if(l != null) {
                        l.onPrerollAdLoaded(preRollAd, placement);
                    }
                }

                @Override
                public void onPrerollAdClicked(View view, String placement) {
                    if(l != null) {
                        l.onPrerollAdClicked(preRollAd, placement);
                    }
                }

                @Override
                public void onPrerollAdCompleted(View view, String placement) {
                    if(l != null) {
                        l.onPrerollAdCompleted(preRollAd, placement);
                    }
                }

                @Override
                public void onPrerollAdFailed(View view, String placement, int errorCode) {
                    if(l != null) {
                        l.onPrerollAdFailed(preRollAd, placement, errorCode);
                    }
                }

                @Override
                public void onPrerollAdShown(View view, String placement) {
                    if(l != null) {
                        l.onPrerollAdShown(preRollAd, placement);
                    }
                }

                @Override
                public void onPrerollAdShownError(View view, String placement) {
                    if(l != null) {
                        l.onPrerollAdShownError(preRollAd, placement);
                    }
                }
            };

            LVDOPreRollAd ad = adCache.get("preroll/" + placement + "/" + adSize.toString());
            // listener was just assigned, so it is never null here. A null request accepts any
            // partner; otherwise the cached winner must qualify.
            if(ad != null && ad.isReady() && listener != null && (request == null || request.isPartnerQualified(ad.getWinningPartnerName()))) {
                ChocolateLogger.i(TAG, "loadAd() found cached ad: " + ad.getWinningPartnerName() + " key: " + "preroll/" + placement + "/" + adSize.toString());
                // This instance takes over the cached ad's manager and rebinds its listener, ad
                // and paid-event listener, so later callbacks reach this object.
                this.setMediationManager(ad.getMediationManager());
                mediationManager.setListener(listener);
                mediationManager.setAd(preRollAd);
                mediationManager.setOnPaidEventListener(getPaidEventListener());
                // The expiry is taken from the cached ad, not from setExpireTime.
                expireTimeMs = ad.getExpireTimeMs();
                shown = false;
                // Removed so the same loaded ad is not handed to another instance.
                adCache.remove("preroll/" + placement + "/" + adSize.toString());
                if(!prefetching) {
                    LVDOAdUtil.fireTrackEvent3(mediationManager.winner, LVDOConstants.LVDOAdStatus.RECYCLED.getValue());
                }
                // Goes through the wrapper. Its lookup misses because the entry was just removed,
                // so it caches preRollAd under this key before calling l.
                listener.onPrerollAdLoaded(preRollAd, placement);
                return;
            } else {
                // A fresh load resets the state. The expiry stays 0 until setExpireTime is called.
                this.placement = placement;
                this.prefetching = false;
                this.shown = false;
                this.expireTimeMs = 0;
                mediationManager = new PrerollMediationManager(context, preRollAd);
                mediationManager.setOnPaidEventListener(getPaidEventListener());
                mediationManager.loadAd(context, adRequest, adSize, placement, this.listener);
            }
        } else {
            ChocolateLogger.w(TAG, "loadAd called too quickly from previous loadAd");
            if (l != null) {
                l.onPrerollAdFailed(preRollAd, placement, 5);
            }
        }
    }

    /**
     * Stores the caller's listener directly, so receiver events reach it with a null view.
     */
    private void launchActivity(AdRequest request, AdSize adSize, PrerollAdListener l) {
        adRequest = request;
        this.adSize = adSize;
        listener = l;

        startFullScreenActivity();
    }

    /**
     * Loads into the shared cache with no placement passed to mediation. The ad is stored under
     * the requested placement.
     * It returns early if a ready ad is already cached.
     */
    static void prefetch2(final Context context, final AdRequest request, final String placement, final AdSize _adSize) {
        // Set even when the cached ad returns early below.
        prefetching = true;
        LVDOPreRollAd ad = adCache.get("preroll/" + placement + "/" + _adSize.toString());
        if(ad != null && ad.isReady()) {
            ChocolateLogger.i(TAG, "prefetch() preroll ad already in cache: " + ad.getWinningPartnerName() + " key: " + "preroll/" + placement + "/" + _adSize.toString());
            return;
        }

        // Only a successful load matters: it stores the ad and replaces any entry left under the
        // key. Failures are only logged.
        PrerollAdListener prerollAdListener = new PrerollAdListener() {
            @Override
            public void onPrerollAdLoaded(View view, String reportedPlacement) {
                LVDOPreRollAd ad = (LVDOPreRollAd)view;
                ChocolateLogger.i(TAG, "prefetch() preroll ad success. saved " + ad.getWinningPartnerName() + " key: " + "preroll/" + placement + "/" + _adSize.toString());
                adCache.put("preroll/" + placement + "/" + _adSize.toString(), ad);
            }

            @Override
            public void onPrerollAdFailed(View view, String placement, int errorCode) {
                ChocolateLogger.i(TAG, "prefetch() preroll ad failed: " + errorCode);
            }

            @Override
            public void onPrerollAdClicked(View view, String placement) {

            }

            @Override
            public void onPrerollAdCompleted(View view, String placement) {

            }

            @Override
            public void onPrerollAdShown(View view, String placement) {

            }

            @Override
            public void onPrerollAdShownError(View view, String placement) {

            }
        };

        // A separate LVDOPreRollAd with its own manager in prefetch mode does the load, so no
        // existing instance's state changes.
        LVDOPreRollAd preRollAd = new LVDOPreRollAd(context);
        preRollAd.setMediationManager(new PrerollMediationManager(context, preRollAd));
        preRollAd.getMediationManager().setPrefetch(true);
        preRollAd.getMediationManager().loadAd(context, request, _adSize, null, prerollAdListener);
    }
}
