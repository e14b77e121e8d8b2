package com.elviza.android.ads;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

/**
 * The SDK's background job of the device's boot and screen events: it sends the tracking events
 * still queued (at most every 30 minutes, see TrackingManager).
 */
public class ChocolateJobIntentService extends JobIntentService {

    /**
     * JobIntentService needs one fixed job id for all the work of this class.
     */
    private static final int JOB_ID = 0x0e1f2a;

    static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, ChocolateJobIntentService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        TrackingManager.schedule(getApplicationContext());
    }
}
