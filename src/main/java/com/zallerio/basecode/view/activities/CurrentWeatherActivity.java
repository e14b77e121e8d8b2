/*
 * Keeps a comma-joined list of zip codes in shared preferences and reloads the weather of all of
 * them after each change. A zip code can be added from the text field, from the incoming
 * "weather_zipcode" extra, or from the device's location. loadLocations sends one request per zip
 * code and builds the list only after every request has answered, in saved order with the active
 * code first. The adapter calls back into this activity for card taps, deletes, the unit toggle
 * and the location request.
 */
package com.zallerio.basecode.view.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationServices;
import com.zallerio.basecode.R;
import com.zallerio.basecode.adapter.CurrentWeatherAdaptar;
import com.zallerio.basecode.interfaceCallback.AllowLocationPermission;
import com.zallerio.basecode.interfaceCallback.CurrentWeatherClickListener;
import com.zallerio.basecode.interfaceCallback.ToggleClickListener;
import com.zallerio.basecode.model.weather_card.CurrentWeatherModel;
import com.zallerio.basecode.utility.Constants;
import com.zallerio.basecode.utility.RetrofitClientInstance;
import com.zallerio.basecode.utility.RetrofitGetData;
import com.zallerio.basecode.utility.SharedPreferenceHelper;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.utility.WeatherIconClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The weather locations: the active zip code first, then the saved ones, each with its current
 * weather. A zip code is added by hand or, once the location is allowed, from where the device
 * is; tapping one makes it active and returns it (Constants.UPDATED_ZIP_CODE) to the weather
 * cards. The unit toggle keeps "temp_unit" ("c" or "f").
 */
public class CurrentWeatherActivity extends AppCompatActivity implements AllowLocationPermission, CurrentWeatherClickListener,
        ToggleClickListener {

    /**
     * Preference key whose value is the saved codes joined by commas, for example "10001,94105".
     */
    private static final String SAVED_ZIP_CODES = "weatherZipCodes";
    /**
     * Request code of the location permission, matched in onRequestPermissionsResult.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 101;

    private UtilityClass utilityClass;
    /**
     * The zip code passed in as "weather_zipcode"; it may be null. When it is saved, loadLocations
     * puts it first.
     */
    private String activeZipCode;
    private RecyclerView rvLocations;
    private ProgressBar progressBar;
    private CurrentWeatherAdaptar currentWeatherAdaptar;
    private Geocoder geocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_weather);
        utilityClass = new UtilityClass(this);
        geocoder = new Geocoder(this, Locale.getDefault());
        activeZipCode = getIntent().getStringExtra("weather_zipcode");
        try {
            findViewById(R.id.rlHeader).setBackgroundColor(Color.parseColor(getIntent().getStringExtra("background_color")));
        } catch (RuntimeException e) {
            // No or no valid header colour: the layout's stays.
        }
        rvLocations = findViewById(R.id.rvLocations);
        progressBar = findViewById(R.id.progressBar);
        rvLocations.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.ivBackImgTop).setOnClickListener(v -> finish());
        EditText etZipCode = findViewById(R.id.etZipCode);
        findViewById(R.id.btnAddZip).setOnClickListener(v -> {
            addZipCode(etZipCode.getText().toString().trim());
            // The field is cleared whether or not the code was accepted.
            etZipCode.setText("");
        });
        // The incoming zip code is also saved, so it stays in the list on later visits.
        if (!utilityClass.isNullOrEmpty(activeZipCode)) {
            addZipCode(activeZipCode);
        } else {
            loadLocations();
        }
    }

    private List<String> savedZipCodes() {
        String saved = SharedPreferenceHelper.getSharedPreferenceString(this, SAVED_ZIP_CODES, "");
        // "10001,94105" gives ["10001", "94105"], and "" gives an empty list. The values are
        // copied into an ArrayList because the list from Arrays.asList has a fixed size, and
        // callers add to and remove from it.
        return saved.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(saved.split(",")));
    }

    private void saveZipCodes(List<String> zipCodes) {
        // An empty list is stored as "", which savedZipCodes reads back as an empty list.
        SharedPreferenceHelper.setSharedPreferenceString(this, SAVED_ZIP_CODES, TextUtils.join(",", zipCodes));
    }

    private void addZipCode(String zipCode) {
        List<String> zipCodes = savedZipCodes();
        // Rejects an empty code, a code with a comma (it would split into two on reading) and a
        // duplicate. The list is reloaded either way.
        if (!utilityClass.isNullOrEmpty(zipCode) && !zipCode.contains(",") && !zipCodes.contains(zipCode)) {
            zipCodes.add(zipCode);
            saveZipCodes(zipCodes);
        }
        loadLocations();
    }

    /** The current weather of every saved zip code, the active one first; one the service doesn't know is left out. */
    private void loadLocations() {
        List<String> zipCodes = savedZipCodes();
        // remove returns false when the active code is null or not saved, so the code moves to the
        // front only if it is saved. For example, saved [A, B, C] with active C gives [C, A, B].
        if (zipCodes.remove(activeZipCode)) {
            zipCodes.add(0, activeZipCode);
        }
        // The LinkedHashMap keeps that order however the answers arrive; a null value marks a code
        // with no weather yet.
        Map<String, CurrentWeatherModel> answers = new LinkedHashMap<>();
        for (String zipCode : zipCodes) {
            answers.put(zipCode, null);
        }
        progressBar.setVisibility(View.VISIBLE);
        RetrofitGetData service = RetrofitClientInstance.getRetrofitWeatherInstance().create(RetrofitGetData.class);
        // The codes still awaited. The list is shown when this becomes empty, that is, once every
        // request has answered in either callback.
        List<String> pending = new ArrayList<>(zipCodes);
        // With no codes no callback ever comes, so the empty list is shown at once, which also
        // hides the progress bar.
        if (pending.isEmpty()) {
            showLocations(answers);
        }
        for (String zipCode : zipCodes) {
            service.getCurrentWeatherData(zipCode).enqueue(new Callback<CurrentWeatherModel>() {
                @Override
                public void onResponse(Call<CurrentWeatherModel> call, Response<CurrentWeatherModel> response) {
                    // body() is null for an error response, so that code keeps its null and drops
                    // out of the list.
                    answers.put(zipCode, response.body());
                    answered(zipCode);
                }

                @Override
                public void onFailure(Call<CurrentWeatherModel> call, Throwable t) {
                    // A failed request still counts as answered, so one failure cannot hold back
                    // the list.
                    answered(zipCode);
                }

                private void answered(String zipCode) {
                    pending.remove(zipCode);
                    if (pending.isEmpty()) {
                        showLocations(answers);
                    }
                }
            });
        }
    }

    private void showLocations(Map<String, CurrentWeatherModel> answers) {
        progressBar.setVisibility(View.GONE);
        ArrayList<CurrentWeatherModel> locations = new ArrayList<>();
        for (CurrentWeatherModel model : answers.values()) {
            if (model != null) {
                locations.add(model);
            }
        }
        // Celsius only when "temp_unit" is "c" in any case; when it is unset or anything else,
        // fahrenheit.
        boolean celsius = SharedPreferenceHelper.getSharedPreferenceString(this, "temp_unit", "").equalsIgnoreCase("c");
        // A new adapter is built on every load; this activity is passed as each of its three
        // listeners.
        currentWeatherAdaptar = new CurrentWeatherAdaptar(this, locations, new WeatherIconClass(), celsius, utilityClass, this, this, this);
        rvLocations.setAdapter(currentWeatherAdaptar);
    }

    @Override
    public void WeatherCardClicked(CurrentWeatherModel currentWeatherModel, String action) {
        // The "Delete" action removes the card's zip code; any other action selects it.
        if ("Delete".equals(action)) {
            List<String> zipCodes = savedZipCodes();
            // If the deleted code is the active one, it is no longer saved, so loadLocations stops
            // putting it first.
            zipCodes.remove(currentWeatherModel.getZipCode());
            saveZipCodes(zipCodes);
            loadLocations();
        } else {
            // The chosen zip code goes back to the caller, and the screen closes.
            setResult(RESULT_OK, new Intent().putExtra(Constants.UPDATED_ZIP_CODE, currentWeatherModel.getZipCode()));
            finish();
        }
    }

    @Override
    public void toggleButtonClicked(ToggleButton toggleButton) {
        // Saved so that the next showLocations starts in the same unit.
        SharedPreferenceHelper.setSharedPreferenceString(this, "temp_unit", toggleButton.isChecked() ? "c" : "f");
        // The adapter is null until the first list has been shown; the saved unit covers that
        // case.
        if (currentWeatherAdaptar != null) {
            currentWeatherAdaptar.updateTemperature(toggleButton.isChecked());
            currentWeatherAdaptar.notifyDataSetChanged();
        }
    }

    /** Asks for the location, or, when it is allowed, adds the zip code of where the device is. */
    @Override
    public void allowPermission() {
        // Either fine or coarse location is enough to go on, but only fine location is requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            addCurrentPlace();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because only one permission is requested.
        if (requestCode == LOCATION_PERMISSION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            addCurrentPlace();
        }
    }

    private void addCurrentPlace() {
        // The last known location may be null; postalCode then returns null and nothing is added.
        LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(location -> {
            String zipCode = postalCode(location);
            if (zipCode != null) {
                addZipCode(zipCode);
            }
        });
    }

    private String postalCode(Location location) {
        if (location == null) {
            return null;
        }
        try {
            // Only the first address is used; its postal code may be null, and then nothing is
            // added.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getPostalCode();
        } catch (IOException e) {
            // When the geocoder cannot be reached, no code is added.
            return null;
        }
    }
}
