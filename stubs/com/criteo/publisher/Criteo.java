/*
 * Stand-in for the Criteo publisher SDK (an ad service, not rebuilt here). Init registers the ad
 * units the app sells; a bid request answers on the main looper through the listener: a unit
 * registered at init gets a bid, any other none (no fill). A won interstitial shows in a plain
 * full-screen window of its own, as the service shows it in a screen of its own that needs no
 * activity of the app's; a banner shows as a plain view of its size.
 */
package com.criteo.publisher;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.criteo.publisher.model.AdUnit;

import java.util.ArrayList;
import java.util.List;

public final class Criteo {

    /** The CPM of the stand-in's bids. */
    public static final double BID_PRICE = 1.0;

    private static Criteo instance;

    private final List<AdUnit> adUnits;
    private final boolean debugLogs;
    private final Application application;

    private Criteo(Application application, List<AdUnit> adUnits, boolean debugLogs) {
        this.adUnits = new ArrayList<>(adUnits);
        this.debugLogs = debugLogs;
        this.application = application;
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

    Application getApplication() {
        return application;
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
