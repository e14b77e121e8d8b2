/*
 * Runnable that captures a CastRemoteDisplayLocalService and its NotificationSettings at
 * construction and, when run, passes both to a static accessor method of the service.
 */
package com.google.android.gms.cast;

final class zzab implements Runnable {
    private final CastRemoteDisplayLocalService zzcj;
    private final CastRemoteDisplayLocalService.NotificationSettings zzcn;

    zzab(CastRemoteDisplayLocalService remoteDisplayLocalService, CastRemoteDisplayLocalService.NotificationSettings notificationSettings) {
        this.zzcj = remoteDisplayLocalService;
        this.zzcn = notificationSettings;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$6900(this.zzcj, this.zzcn);
    }
}
