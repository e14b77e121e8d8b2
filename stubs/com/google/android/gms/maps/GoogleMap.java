/*
 * Stand-in for Google Maps' GoogleMap (see MapView): the camera's target, the markers and the
 * click listener.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private OnMapClickListener onMapClickListener;

    GoogleMap() {
    }

    /**
     * Moves at once, unlike the real map, which animates the camera over time.
     */
    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        return marker;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    /**
     * Not in the real GoogleMap, which has getCameraPosition.
     */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    void click(LatLng position) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(position);
        }
    }
}
