/*
 * The constructor registers the manager for both per-activity callbacks and process-wide lifecycle
 * events, so it is live for the whole application once built. Activity start and resume store a
 * weak reference to the activity in shared ElvizaStateData, skipping WaitScreenActivity, and
 * destruction clears that reference when it matches. On a process ON_START, and only while the
 * shared showing flag is set, fetchAd may launch the wait screen and then loads an app-open
 * interstitial. That ad's callbacks close the wait screen by local broadcast, forward events to
 * the shared listener, and show the ad once it has loaded.
 */
package com.elviza.android.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

/**
 * Shows an interstitial as an app-open ad each time the process comes back to the foreground. It
 * also tracks the last started or resumed activity in ElvizaStateData so a wait screen can be
 * launched from it.
 */
class AppOpenManager implements
        Application.ActivityLifecycleCallbacks,
        LifecycleEventObserver {

    private static final String TAG = "AppOpenManager";
    private final Application application;
    private InterstitialAd interstitialAd;

    AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Returns null both when no activity was stored and when the stored activity has already been
     * garbage collected.
     */
    private Activity getCurrentActivity() {
        Activity resultActivity = null;
        if (ElvizaStateData.currentActivity != null) {
            resultActivity = ElvizaStateData.currentActivity.get();
        }
        return resultActivity;
    }

    private void startWaitScreen() {
        // Launching from the activity is used only when the stored activity is alive and neither
        // finishing nor destroyed; otherwise the application context starts the wait screen.
        if (getCurrentActivity() != null && !getCurrentActivity().isFinishing() && !getCurrentActivity().isDestroyed()) {
            ChocolateLogger.i(TAG, "startWaitScreen via Activity: " + getCurrentActivity());
            Intent intent = new Intent(getCurrentActivity(), WaitScreenActivity.class);
            // Android requires NEW_TASK when starting an activity from a non-activity context, and
            // the flag is set on both paths so the intent is the same either way.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getCurrentActivity().startActivity(intent);
        } else { // No usable activity
            ChocolateLogger.w(TAG, "startWaitScreen via Application context");
            Intent intent = new Intent(application, WaitScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ChocolateLogger.i(TAG, "onActivityDestroyed. activity: " + activity);
        try {
            // Clears the shared reference only when it points at the activity being destroyed, so
            // destroying some other activity leaves the current one recorded.
            if (ElvizaStateData.currentActivity != null && ElvizaStateData.currentActivity.get().equals(activity)) {
                ElvizaStateData.currentActivity.clear();
                ElvizaStateData.currentActivity = null;
                ChocolateLogger.i(TAG, "onActivityDestroyed. activity removed: " + activity);
            }
        } catch (Exception ex) {
            ChocolateLogger.e(TAG, "onActivityDestroyed error", ex);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ChocolateLogger.i(TAG, "onActivityResumed. save activity: " + activity);
        // WaitScreenActivity is excluded so that showing the wait screen does not replace the
        // activity it was launched from.
        if (!(activity instanceof WaitScreenActivity))
            ElvizaStateData.currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ChocolateLogger.i(TAG, "onActivityStarted. save activity: " + activity);
        if (!(activity instanceof WaitScreenActivity))
            ElvizaStateData.currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onStateChanged(
            LifecycleOwner source,
            Lifecycle.Event event
    ) {
        ChocolateLogger.i(TAG, "lifecycle Event: " + event);
        // Nothing happens unless app-open ads are enabled through ElvizaStateData.showing.
        if(!ElvizaStateData.showing) return;

        // ProcessLifecycleOwner sends ON_START when the first activity of the process starts,
        // which happens at launch and on each return from the background.
        if (event == Lifecycle.Event.ON_START) {
            fetchAd();
        }
    }

    private void sendCloseWaitScreenBroadcast() {
        // Because this uses LocalBroadcastManager, only receivers registered inside this process
        // get the close request.
        LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent("com.elviza.android.ads.CLOSE_WAIT_SCREEN"));
    }

    private void fetchAd() {
        // When an ad is already cached, both the wait screen and the onAppOpenAdLoading report are
        // skipped; they happen only for an uncached placement.
        boolean hasCachedAd = InternalInterstitialAd.isCached(application, ElvizaStateData.placement, true);
        ChocolateLogger.i(TAG, "fetchAd.  currentActivity: " + getCurrentActivity() + " hasCachedAd: " + hasCachedAd + " doShowAppOpenAdsWaitScreen: " + ElvizaStateData.appOpenShowing);

        if (ElvizaStateData.appOpenShowing && !hasCachedAd) {
            startWaitScreen();
        }

        if (ElvizaStateData.appOpenListener != null && !hasCachedAd) {
            ElvizaStateData.appOpenListener.onAppOpenAdLoading(ElvizaStateData.placement);
        }

        // Each fetch replaces the field with a new InterstitialAd, and the loaded callback calls
        // show on the field, so show acts on the most recent instance.
        interstitialAd = new InterstitialAd(application, new InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(String placementId) {
                // The wait screen is closed on both load and failure, so it does not stay up
                // whichever way the request ends.
                sendCloseWaitScreenBroadcast();

                if (ElvizaStateData.appOpenListener != null)
                    ElvizaStateData.appOpenListener.onAppOpenAdLoaded(ElvizaStateData.placement);

                interstitialAd.show();
            }

            @Override
            public void onInterstitialFailed(String placementId, int errorCode) {
                sendCloseWaitScreenBroadcast();

                if (ElvizaStateData.appOpenListener != null)
                    ElvizaStateData.appOpenListener.onAppOpenAdFailed(ElvizaStateData.placement, errorCode);
            }

            @Override
            public void onInterstitialShown(String placementId) {
                if (ElvizaStateData.appOpenListener != null)
                    ElvizaStateData.appOpenListener.onAppOpenAdShowing(ElvizaStateData.placement);
            }

            @Override
            public void onInterstitialClicked(String placementId) {
                ChocolateLogger.i(TAG, "onInterstitialClicked");
            }

            @Override
            public void onInterstitialDismissed(String placementId) {
                if (ElvizaStateData.appOpenListener != null)
                    ElvizaStateData.appOpenListener.onAppOpenAdDismissed(ElvizaStateData.placement);
            }
        });

        AdRequest request = new AdRequest(application);
        // Marks the request as app-open before loading it for the shared placement.
        request.setAppOpen(true);
        interstitialAd.loadAd(request, ElvizaStateData.placement);
    }
}
