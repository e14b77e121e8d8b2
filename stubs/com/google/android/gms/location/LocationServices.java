/*
 * Stand-in for Google Play services' fused location (a device's location, which can't be had
 * here): the last location is the one a run or test sets with
 * FusedLocationProviderClient.setLastLocation; none is null, as on a device without a fix.
 */
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient();
    }
}
