/*
 * Stand-in for Google Maps' MapsInitializer (see MapView); the stand-in needs no setup.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
