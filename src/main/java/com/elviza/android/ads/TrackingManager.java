/*
 * Flushes the stored tracking queue at most once every 30 minutes. schedule runs
 * checkAndSendTrackers on a worker thread, which throttles by a timestamp kept in the default
 * shared preferences. Then, while holding the TrackingDb lock, it builds the body and posts it
 * through TrackingHelper.postTrackerQueue to the URL stored in the first item of the first
 * auction.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.List;

import org.json.JSONObject;

class TrackingManager {
    private static final String TAG = "TrackerManager";
    private static final String LAST_TRACKER_TS_KEY = "com.vdopia.ads.lw.LAST_TRACKER_TS";
    /**
     * 30 × 60 × 1000 = 1,800,000 ms.
     */
    private static final long MIN_INTERVAL_MS = 30 * 60 * 1000;

    static void schedule(final Context context) {
        // Passes the application context so the deferred work does not keep the caller's context.
        LVDOAdUtil.runOnWorkerThread(() -> checkAndSendTrackers(context.getApplicationContext()), 1);
    }

    private static void checkAndSendTrackers(Context context) {
        try {
            // The default of 0 lets the first run through the check.
            long lastTs = PreferenceManager.getDefaultSharedPreferences(context)
                    .getLong(LAST_TRACKER_TS_KEY, 0);
            long curTs = System.currentTimeMillis();
            // do not check at a rate less than 30-minutes
            if (curTs - lastTs < MIN_INTERVAL_MS) {
                ChocolateLogger.d(TAG, "onHandleWork: checked too soon.  wait some more.");
                return;
            }
            // The time is saved before sending, so a failed send also waits the full interval. If
            // reading or saving the preference throws, the send still goes ahead.
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putLong(LAST_TRACKER_TS_KEY, System.currentTimeMillis())
                    .apply();
        } catch (Throwable t) {
            ChocolateLogger.e(TAG, "onHandleWork. failed to check LAST_TRACKER_TS: " + t);
        }

        // runs on a background thread.
        try {
            synchronized (TrackingDb.getInstance(context)) {
                List<TrackingDb.Auction> allAuctions = TrackingDb.getInstance(context).getAllAuctions();
                if (allAuctions == null
                        || allAuctions.isEmpty()) {
                    ChocolateLogger.d(TAG, "onHandleWork: no tracking work to do (111)");
                    return;
                }
                // Only the first auction's items are checked, because its first item supplies the
                // destination URL.
                if (allAuctions.get(0).items == null
                        || allAuctions.get(0).items.isEmpty()) {
                    ChocolateLogger.d(TAG, "onHandleWork: no tracking work to do (222)");
                    return;
                }

                JSONObject body = TrackingHelper.buildPostBody(context);
                String url = allAuctions.get(0).items.get(0).extra2;

                TrackingHelper.postTrackerQueue(context, body, url, "(1): ");
            }
        } catch (Throwable t) {
            ChocolateLogger.e(TAG, "onHandleWork() failed", t);
        }
    }
}
