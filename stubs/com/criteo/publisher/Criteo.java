/*
 * Stand-in for the Criteo publisher SDK (an ad service, not rebuilt here). Init registers the ad
 * units the app sells; a bid request answers on the main looper through the listener: a unit
 * registered at init gets a bid, any other none (no fill). A won interstitial shows as a plain
 * full-screen dialog over the app's current activity, a banner as a plain view of its size.
 */
package com.criteo.publisher;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.criteo.publisher.model.AdUnit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class Criteo {

    /** The CPM of the stand-in's bids. */
    public static final double BID_PRICE = 1.0;

    private static Criteo instance;

    private final List<AdUnit> adUnits;
    private final boolean debugLogs;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private Criteo(Application application, List<AdUnit> adUnits, boolean debugLogs) {
        this.adUnits = new ArrayList<>(adUnits);
        this.debugLogs = debugLogs;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static synchronized Criteo getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You must call Criteo.Builder.init() before calling Criteo.getInstance()");
        }
        return instance;
    }

    public boolean isDebugLogsEnabled() {
        return debugLogs;
    }

    Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public void loadBid(AdUnit adUnit, BidResponseListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(adUnits.contains(adUnit) ? new Bid(adUnit, BID_PRICE) : null));
    }

    public static final class Builder {
        private final Application application;
        private final String publisherId;
        private List<AdUnit> adUnits = new ArrayList<>();
        private boolean debugLogs;

        public Builder(Application application, String publisherId) {
            this.application = application;
            this.publisherId = publisherId;
        }

        public Builder adUnits(List<AdUnit> adUnits) {
            this.adUnits = adUnits;
            return this;
        }

        public Builder debugLogsEnabled(boolean enabled) {
            this.debugLogs = enabled;
            return this;
        }

        public Criteo init() {
            synchronized (Criteo.class) {
                if (publisherId == null || publisherId.trim().isEmpty()) {
                    throw new IllegalArgumentException("Criteo Publisher Id is required");
                }
                instance = new Criteo(application, adUnits, debugLogs);
                return instance;
            }
        }
    }
}
