package com.elviza.android.ads;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks in-progress ad requests per partner and ad type, keyed by the two strings concatenated
 * with no separator.
 */
final class MediationStateManager {

    private static final String TAG = "MediationStateManager";

    /**
     * After 45 seconds a request mark is treated as stale, so a request that never cleared its
     * mark cannot block its partner forever.
     */
    private static final long requestTimeoutMillis = 45 * 1000L;  // time until a request is considered stale, in millis

    private static Map<String, Long> requestsInProgress = new HashMap<String, Long>(128);

    /**
     * Marks or clears an in-progress request for the given partner name and ad type
     */
    static void setAdRequestInProgress2(String partnerName, String adType, boolean inProgress) {
        synchronized (requestsInProgress) {
            if (inProgress) {
                ChocolateLogger.d(TAG, "setAdRequestInProgress(true) " + partnerName + adType);
                // A second call overwrites the start time, restarting the 45 second window.
                requestsInProgress.put(partnerName + adType, System.currentTimeMillis());
            } else {
                ChocolateLogger.d(TAG, "setAdRequestInProgress(false) " + partnerName + adType);
                requestsInProgress.remove(partnerName + adType);
            }
        }
    }

    /**
     * Check if a request is already in progress for the given partner name
     */

    public static boolean isAdRequestInProgress(String partnerName, String adType) {
        synchronized (requestsInProgress) {
            Long reqTime = requestsInProgress.get(partnerName + adType);

            if (reqTime == null) {
                ChocolateLogger.d(TAG, "isAdRequestInProgress(false) " + partnerName + adType);
                return false;
            }

            // request data expired if older than 45 seconds
            boolean requestTimedOut = (System.currentTimeMillis() - reqTime) > requestTimeoutMillis;

            if (requestTimedOut) {
                // Removing a stale entry here means the next check finds no entry and skips the
                // time test.
                requestsInProgress.remove(partnerName + adType);
                ChocolateLogger.d(TAG, "isAdRequestInProgress(false) timeout: " + partnerName + adType);
            } else {
                ChocolateLogger.d(TAG, "isAdRequestInProgress(true) " + partnerName + adType);
            }
            return !requestTimedOut;
        }
    }

    /**
     * Clears the in-progress request of each mediator's partner for the given ad type
     */
    static void clearAdRequestInProgress2(final List<Mediator> mediators, String adType) {
        if (mediators == null || mediators.isEmpty()) {
            return;
        }
        try {
            for(int i=0; i< mediators.size(); i++) {
                Mediator mediator = mediators.get(i);
                setAdRequestInProgress2(MediatorUtils.getPartnerName(mediator), adType, false);
                ChocolateLogger.e(TAG, "clearAdRequestInProgress() " + MediatorUtils.getPartnerName(mediator) + " adType: " + adType);
            }
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "clearAdRequestInProgress() failed: ", e);
        }
    }
}
