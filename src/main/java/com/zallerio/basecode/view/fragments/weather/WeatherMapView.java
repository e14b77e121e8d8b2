/*
 * Shows a weather card with a map centered on the device's last known location and a marker there.
 * initializeObject binds the views and starts fetchLocation, which either asks for location
 * permission and stops, or reads the last location asynchronously. When a location arrives it is
 * stored, the MapView is started by hand and tied to the owning activity's lifecycle, and the map
 * is requested; onMapReady then reads the stored location, so it must be set before getMapAsync.
 * Tapping the map opens the full weather map screen.
 */
package com.zallerio.basecode.view.fragments.weather;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zallerio.basecode.R;
import com.zallerio.basecode.interfaceCallback.SettingZipcodeListener;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NotificationTopicModel;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.model.WeatherDataModel;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.view.activities.WeatherMapActivity;
import com.zallerio.basecode.view.adapterViewHolder.WeatherHolder;

import java.util.ArrayList;

/**
 * Receives the map through OnMapReadyCallback once fetchLocation has found a location.
 */
public class WeatherMapView extends WeatherCardBaseClass implements OnMapReadyCallback {
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    private LinearLayout llWeatherContainer,locationLayout;
    private TextView tvBlockTittle;
    /**
     * Written in the location success listener just before getMapAsync, and read in onMapReady.
     */
    private Location currentLocation;
    GoogleMap mapCurrent;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Passed to requestPermissions, so the permission result arrives at the activity with this
     * code.
     */
    private static final int REQUEST_CODE = 101;
    private MapView mapView;

    public WeatherMapView(Activity activity, BlocksModel blocksModel, WeatherHolder mViewHolder,
                          int homeWeatherPosition, SetUpModel setUpModel, WeatherDataModel alertModel, ArrayList<NotificationTopicModel> setAlertTopic, SettingZipcodeListener callbackListener) {
        super(activity, blocksModel, mViewHolder, homeWeatherPosition, setUpModel, alertModel, setAlertTopic, callbackListener);
    }

    /**
     * Styling happens in initializeObject; the map appears later, only once a location is found.
     */
    public View getView() {
        super.getView();
        initializeObject();
        return view;
    }

    void initializeObject() {
        googleAnalyticsMethods = new GoogleAnalyticsMethods(activity);
        llWeatherContainer = view.findViewById(R.id.llWeatherContainer);
        tvBlockTittle = view.findViewById(R.id.blockTittle);
        mapView = view.findViewById(R.id.my_map_view);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        // Starts the asynchronous location lookup before the title styling below, which does not
        // depend on it.
        fetchLocation();

        if (!utilityClass.isNullOrEmpty(assestModel.getTitle())) {
            tvBlockTittle.setVisibility(View.VISIBLE);
            tvBlockTittle.setText(assestModel.getTitle());
        }

        if (!utilityClass.isNullOrEmpty(setUpModel.getBackGroundTextColor())) {
            //light
            if (setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")) {
                tvBlockTittle.setTextColor(ContextCompat.getColor(activity, R.color.applicationLightTextColor));

            } else {
                tvBlockTittle.setTextColor(ContextCompat.getColor(activity, R.color.blockDarkTitleTextColor));
            }
        } else {
            tvBlockTittle.setTextColor(ContextCompat.getColor(activity, R.color.blockDarkTitleTextColor));
        }
    }

    private void fetchLocation() {
        // Proceeds if either fine or coarse location is granted; only when both are missing is
        // fine location requested, and the card then stays without a map.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE);
            return;
        }
        // A null last location leaves the map uninitialized, with no retry.
        mFusedLocationClient.getLastLocation().addOnSuccessListener(location -> {
            if (location != null) {
                currentLocation = location;
                // A MapView must receive lifecycle calls from its host; no saved state is passed,
                // and resume starts it at once because the activity is already running.
                mapView.onCreate(null);
                mapView.onResume();
                final MapView map = mapView;
                // Application-wide callbacks fire for every activity, so each handler compares
                // against the card's own activity before forwarding.
                activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity a, Bundle b) {
                    }

                    @Override
                    public void onActivityStarted(Activity a) {
                    }

                    @Override
                    public void onActivityResumed(Activity a) {
                        if (a == activity) map.onResume();
                    }

                    @Override
                    public void onActivityPaused(Activity a) {
                        if (a == activity) map.onPause();
                    }

                    @Override
                    public void onActivityStopped(Activity a) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity a, Bundle b) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity a) {
                        // Destroys the map and unregisters this callback together, so it is not
                        // kept by the Application after the activity ends.
                        if (a == activity) {
                            map.onDestroy();
                            a.getApplication().unregisterActivityLifecycleCallbacks(this);
                        }
                    }
                });
                // Called only after currentLocation is set, which onMapReady depends on.
                mapView.getMapAsync(this);
                mapView.setClickable(false);
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Initializes the Maps SDK before the camera and marker factories below are used.
        MapsInitializer.initialize(activity);
        mapCurrent = googleMap;

        // currentLocation is non-null here, since the map is requested only from a non-null
        // location.
        LatLng latLng = new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude());
        MarkerOptions markerOptions=new MarkerOptions().position(latLng).title("");
        mapCurrent.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        mapCurrent.addMarker(markerOptions);

        // Any tap on the map opens WeatherMapActivity with request code 420.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Intent intent = new Intent(activity, WeatherMapActivity.class);
                activity.startActivityForResult(intent,420);
            }
        });
    }
}
