/*
 * Receives broadcasts, queues each intent on the job service for background work and schedules
 * tracking; any Throwable is logged, so onReceive never throws.
 */
package com.elviza.android.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ChocolateLogger.d("ScreenStateReceiver", "action: " + intent.getAction());

            ChocolateJobIntentService.enqueueWork(context, intent);

            TrackingManager.schedule(context);
        } catch (Throwable t) {
            ChocolateLogger.e("ScreenStateReceiver", "onReceive failed: ", t);
        }
    }
}
