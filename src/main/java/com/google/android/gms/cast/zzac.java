/*
 * Listens for a Void task on a CastRemoteDisplayLocalService to finish. On failure it passes a
 * failure message to a static accessor and, if zzbt currently holds a Callbacks object, reports a
 * session error with status 2202. On success it passes a stopped message instead, and in both
 * cases it then passes null to a second accessor.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzac implements OnCompleteListener<Void> {
    private final CastRemoteDisplayLocalService zzcj;

    zzac(CastRemoteDisplayLocalService remoteDisplayLocalService) {
        this.zzcj = remoteDisplayLocalService;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        if (!task.isSuccessful()) {
            CastRemoteDisplayLocalService.access$4900(this.zzcj, "Unable to stop the remote display, result unsuccessful");
            // zzbt.get() is checked for null before casting, so the error callback is skipped when
            // no Callbacks object is held.
            if (this.zzcj.zzbt.get() != null) {
                ((CastRemoteDisplayLocalService.Callbacks) this.zzcj.zzbt.get()).onRemoteDisplaySessionError(new Status(2202));
            }
        } else {
            CastRemoteDisplayLocalService.access$4900(this.zzcj, "remote display stopped");
        }
        CastRemoteDisplayLocalService.access$7900(this.zzcj, null);
    }
}
