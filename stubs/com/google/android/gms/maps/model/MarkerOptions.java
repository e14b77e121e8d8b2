/*
 * Stand-in for Google Maps' MarkerOptions (see com.google.android.gms.maps.MapView).
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /** The map draws no markers, so a marker's title is not kept. */
    public MarkerOptions title(String title) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
