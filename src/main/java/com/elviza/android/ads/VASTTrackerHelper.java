/*
 * Sends VAST tracking URLs as HTTP GET requests off the calling thread. Each URL has its macros
 * replaced using the stored context before it is sent.
 */
package com.elviza.android.ads;

import android.content.Context;

class VASTTrackerHelper {
    private static final String TAG = "VASTTrackerHelper";
    private Context context;

    VASTTrackerHelper(Context context) {
        this.context = context;
    }

    void fireTrackers(final String... urls) {
        LVDOAdUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                sendTrackers(urls);
            }
        });
    }

    /**
     * Sends each URL on its own, so a failure is logged and the next one still goes out; a null or
     * empty array does nothing. It always returns null.
     */
    private Void sendTrackers(final String... urls) {
        if (urls != null && urls.length > 0) {
            LVDOAdUtil.log(TAG, "Tracker URL Size : " + urls.length);
            for (String url : urls) {
                try {
                    url = ChocolateAdUrlBuilder.replaceMacros(url, context);
                    LVDOAdUtil.executeHttpGet(url, "chocolate", null);
                } catch (Exception e) {
                    LVDOAdUtil.log(TAG, "Tracker Exception : " + e);
                }
            }
        }
        return null;
    }
}
