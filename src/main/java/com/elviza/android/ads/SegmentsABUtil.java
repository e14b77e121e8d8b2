/*
 * Keeps a user id and an in-app purchase total in the default shared preferences, and also caches
 * the user id in a static field. Writes run in the background, and failures are only logged.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.preference.PreferenceManager;

class SegmentsABUtil {

    private final static String TAG = "SegmentsAB";
    /**
     * The sentinel not_initialized means the stored id has not been read yet; null means a read
     * has started or nothing is stored.
     */
    private static String userId = "not_initialized";
    @SuppressWarnings("squid:S1313")
    private final static String USER_ID_KEY = "com.elviza.android.ads.userid";
    private final static String TOTAL_IN_APP_PURCHASES_KEY =
            "com.vdopia.ads.lw.total-inapp-purchases";

    /**
     * The new total replaces any earlier stored value; it is not added to it.
     */
    static void setTotalInAppPurchases2(Context context, final float totalInAppPurchases) {
        LVDOAdUtil.runInBackground(() -> {
            try {
                PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .edit()
                        .putFloat(TOTAL_IN_APP_PURCHASES_KEY, totalInAppPurchases).apply();
            } catch (Exception e) {
                ChocolateLogger.e(TAG, "setTotalInAppPurchases() failed", e);
            }
        });
    }

    /**
     * The cache is set at once, so getUserId2 returns the new id even before the background write
     * finishes.
     */
    static void setUserId3(Context context, final String userId) {
        SegmentsABUtil.userId = userId;
        LVDOAdUtil.runInBackground(() -> {
            try {
                PreferenceManager
                        .getDefaultSharedPreferences(context).edit()
                        .putString(USER_ID_KEY, userId).apply();
            } catch (Exception e) {
                ChocolateLogger.e(TAG, "setUserId() failed", e);
            }
        });
    }

    /**
     * Reads on the calling thread and returns 0 when nothing is stored or the read fails.
     */
    static float getTotalInAppPurchases2(Context context) {
        try {
            return PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .getFloat(TOTAL_IN_APP_PURCHASES_KEY, 0f);
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "getTotalInAppPurchases() failed", e);
        }
        return 0;
    }

    /**
     * On the first call the sentinel is swapped for null and the stored id is read in the
     * background, so that call returns null. Later calls return whatever the read set.
     */
    static String getUserId2(Context context) {
        if (userId != null && userId.equals("not_initialized")) {
            userId = null;
            LVDOAdUtil.runInBackground(() -> {
                try {
                    userId = PreferenceManager
                            .getDefaultSharedPreferences(context)
                            .getString(USER_ID_KEY, null);
                } catch (Exception e) {
                    ChocolateLogger.e(TAG, "getUserId() failed", e);
                }
            });
        }
        return userId;
    }
}
