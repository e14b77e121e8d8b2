/*
 * Stand-in for the part of the Cast SDK's remote display service that the SDK's own helpers
 * zzab and zzac (in src/) reach: its callbacks, its notification settings and the static
 * helpers they run. Remote display needs a cast device, which can't be had here; the helpers
 * log what they are asked.
 */
package com.google.android.gms.cast;

import android.hardware.display.VirtualDisplay;
import android.util.Log;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

public abstract class CastRemoteDisplayLocalService {

    private static final String TAG = "CastRemoteDisplay";

    public interface Callbacks {
        void onRemoteDisplaySessionError(Status errorReason);
    }

    public static class NotificationSettings {
    }

    final WeakReference<Callbacks> zzbt;

    protected CastRemoteDisplayLocalService(Callbacks callbacks) {
        this.zzbt = new WeakReference<>(callbacks);
    }

    static void access$4900(CastRemoteDisplayLocalService service, String message) {
        Log.d(TAG, message);
    }

    static void access$6900(CastRemoteDisplayLocalService service, NotificationSettings notificationSettings) {
        Log.d(TAG, "notification settings updated");
    }

    static void access$7900(CastRemoteDisplayLocalService service, VirtualDisplay virtualDisplay) {
        Log.d(TAG, "virtual display " + (virtualDisplay == null ? "released" : "set"));
    }
}
