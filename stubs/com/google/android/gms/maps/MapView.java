/*
 * Stand-in for Google Maps (a map renderer, not rebuilt here). The map view draws no tiles: it
 * reports ready once created, and its GoogleMap keeps the camera's target and the markers, and
 * passes a tap on the map to the click listener.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;

public class MapView extends FrameLayout {

    private final GoogleMap googleMap = new GoogleMap();
    private boolean created;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xC8, 0xE6, 0xC9));
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Hands the map to the callback on the main looper once the view is created. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (created) {
                callback.onMapReady(googleMap);
            }
        });
    }

    /** A tap on the map: the camera's target is where it lands. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The click reports the camera's target, not the touched point, as a real map would.
        if (event.getAction() == MotionEvent.ACTION_UP && googleMap.getCameraTarget() != null) {
            googleMap.click(googleMap.getCameraTarget());
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** The map this view shows. */
    public GoogleMap getMap() {
        return googleMap;
    }

    /** A tap on the map at the position. */
    public void tapAt(LatLng position) {
        googleMap.click(position);
    }
}
