/*
 * For any broadcast it receives, forwards the intent to ChocolateJobIntentService and reschedules
 * TrackingManager, logging any Throwable instead of rethrowing it.
 */
package com.elviza.android.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ChocolateLogger.d("BootCompleteReceiver", "action: " + intent.getAction());

            ChocolateJobIntentService.enqueueWork(context, intent);

            TrackingManager.schedule(context);
        } catch (Throwable t) {
            ChocolateLogger.e("BootCompleteReceiver", "onReceive failed: ", t);
        }
    }
}
