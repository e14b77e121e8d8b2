/*
 * Stand-in for Google Play services' FusedLocationProviderClient (see LocationServices).
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private static Location lastLocation;

    /** The device's last known location, for the run or test; null means no fix. */
    public static synchronized void setLastLocation(Location location) {
        lastLocation = location;
    }

    public synchronized Task<Location> getLastLocation() {
        return Tasks.forResult(lastLocation);
    }
}
