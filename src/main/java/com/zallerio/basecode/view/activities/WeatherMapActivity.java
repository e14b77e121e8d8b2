/*
 * Shows a map centred on the device's last known location with a marker there, and above it the
 * weather service's map image for the same coordinates. The activity forwards its lifecycle to the
 * MapView; once the map is ready, the last location is fetched, and that answer both places the
 * marker and starts the image request. Without a last location the map stays where it starts and
 * no image loads.
 */
package com.zallerio.basecode.view.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zallerio.basecode.R;
import com.zallerio.basecode.model.weather_card.WeatherMapModelData;
import com.zallerio.basecode.utility.RetrofitClientInstance;
import com.zallerio.basecode.utility.RetrofitGetData;
import com.zallerio.basecode.utility.UtilityClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The weather map: the map at the device's last location with its marker, under the weather
 * service's map image of that place.
 */
public class WeatherMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private MapView mapView;
    private ImageView ivMapData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_map);
        findViewById(R.id.ivBackImgTop).setOnClickListener(v -> finish());
        ivMapData = findViewById(R.id.ivMapData);
        mapView = findViewById(R.id.my_map_view);
        // MapView needs the activity's onCreate, with the saved state, before getMapAsync;
        // getMapAsync later calls onMapReady on this activity.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused and destroyed before the activity's own super calls, the reverse of
        // onResume, where the activity resumes first.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(location -> {
            // getLastLocation can succeed with a null location when none is cached, and its answer
            // can arrive after the activity has closed; both cases end here without touching the
            // map.
            if (location == null || isDestroyed()) {
                return;
            }
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            googleMap.addMarker(new MarkerOptions().position(latLng).title(""));
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            loadMapData(latLng);
        });
    }

    private void loadMapData(LatLng latLng) {
        // For latitude 40.5 and longitude -3.25 the URL ends in maps/?lat=40.5&lon=-3.25, appended
        // to the weather service base URL string.
        String url = getString(R.string.weatherServiceUrl) + "maps/?lat=" + latLng.latitude + "&lon=" + latLng.longitude;
        RetrofitClientInstance.getRetrofitWeatherInstance().create(RetrofitGetData.class).getWeatherMapData(url)
                .enqueue(new Callback<WeatherMapModelData>() {
                    @Override
                    public void onResponse(Call<WeatherMapModelData> call, Response<WeatherMapModelData> response) {
                        // A null body, as on an HTTP error, or a closed activity leaves the image
                        // empty; the null last argument fills the setup model slot.
                        if (response.body() != null && !isDestroyed()) {
                            new UtilityClass(WeatherMapActivity.this).loadImageView(WeatherMapActivity.this, response.body().getUrl(), ivMapData, null);
                        }
                    }

                    // Failures are dropped, and the image simply stays empty.
                    @Override
                    public void onFailure(Call<WeatherMapModelData> call, Throwable t) {
                    }
                });
    }
}
