/*
 * Tests the weather blocks of the feed against a local NewsServer serving weather.json and canned
 * weather for zip codes 10001 and 60601. Setup grants location permission and fixes the fused last
 * location before any home screen starts. Each test waits for a text to appear, follows taps to
 * the intents the home screen started, builds those activities, and hands results back with
 * receiveResult. The server's request log shows which zip code or coordinates each weather call
 * used.
 */
package com.zallerio.basecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.utility.Constants;
import com.zallerio.basecode.utility.SharedPreferenceHelper;
import com.zallerio.basecode.view.activities.ArticleDetailPage;
import com.zallerio.basecode.view.activities.CurrentWeatherActivity;
import com.zallerio.basecode.view.activities.HomeActivity;
import com.zallerio.basecode.view.activities.WeatherMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import newsserver.NewsServer;

/**
 * The weather blocks of the feed, filled from the weather service for the zip code, the
 * locations screen (zip codes, °C, the device's place) and where a tap on a card leads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class WeatherTest {

    /**
     * home and list are assigned by startHome and read by the helpers and waits that follow.
     */
    private NewsServer server;
    private HomeActivity home;
    private RecyclerView list;

    @Before
    public void startServer() throws Exception {
        server = AppRun.startServer();
        AppRun.serveFeed(server, "/feed.json", "weather.json");
        server.putWeather("10001", weather("New York", 41, "Wind advisory"));
        server.putWeather("60601", weather("Chicago", 50, "Lake effect snow"));
        // Permission and last location are set before the home screen starts. The map marker test
        // expects 40.75, -73.99, and one test denies the permission again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FusedLocationProviderClient.setLastLocation(location(40.75, -73.99));
    }

    @After
    public void stopServer() {
        server.stop();
        // The last location is set through a static call, so it is cleared here so that no later
        // test inherits it.
        FusedLocationProviderClient.setLastLocation(null);
    }

    /**
     * Builds the service reply. high is temperature plus 5 and low is temperature minus 5, so New
     * York's 41 gives 46 and 36. The hourly entry for hour 13 is shown as "1 PM", and only two of
     * the three daily entries are expected on screen.
     */
    private static String weather(String city, int temperature, String alert) {
        return "{\"city\":\"" + city + "\",\"state\":\"US\",\"conditions\":\"Cloudy\",\"temperature\":" + temperature
                + ",\"high\":" + (temperature + 5) + ",\"low\":" + (temperature - 5) + ",\"icon\":\"cloudy\","
                + "\"hourly\":[{\"hour\":\"13\",\"temperature\":" + temperature + ",\"precip_chance\":\"20\",\"icon\":\"rain\"}],"
                + "\"daily\":[{\"day\":\"Monday\",\"high\":50,\"low\":40,\"icon\":\"clear\"},{\"day\":\"Tuesday\",\"high\":52,\"low\":41,\"icon\":\"rain\"},"
                + "{\"day\":\"Wednesday\",\"high\":48,\"low\":39,\"icon\":\"snow\"}],"
                + "\"alerts\":[{\"title\":\"" + alert + "\"}]}";
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Waits until shownText appears among the list's visible texts.
     */
    private void startHome(String shownText) {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = home.findViewById(R.id.rvHome);
        AppRun.idleUntil(() -> AppRun.visibleTexts(list).contains(shownText));
    }

    /** The location row of the current-weather card opens the locations screen, as a device would. */
    private CurrentWeatherActivity openLocations() {
        startHome("New York, US");
        list.findViewById(R.id.locationLayout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(500, started.requestCode);
        CurrentWeatherActivity locations = Robolectric.buildActivity(CurrentWeatherActivity.class, started.intent).setup().get();
        RecyclerView rows = locations.findViewById(R.id.rvLocations);
        AppRun.idleUntil(() -> rows.getChildCount() == 2);
        return locations;
    }

    @Test
    public void theWeatherBlocksShowTheWeatherOfTheFeedsZipCode() {
        startHome("New York, US");
        // Waits for the hourly, daily and alert texts, which come from requests other than the
        // current-weather one.
        AppRun.idleUntil(() -> AppRun.visibleTexts(list).containsAll(List.of("1 PM", "Monday", "Wind advisory")));
        List<String> texts = AppRun.visibleTexts(list);
        assertTrue(texts.toString(), texts.containsAll(List.of("Weather now", "41.0°", "F", "Cloudy", "46.0\u2109 / 36.0\u2109",
                "This week", "Next 2 days", "Tuesday", "50\u2109", "Track the storm", "Radar")));
        // Wednesday is the third daily entry, and the "Next 2 days" block must leave it out.
        assertFalse(texts.contains("Wednesday"));
        assertEquals("10001", server.requests("/weather/current/").get(0).query.get("zipcode"));

        MapView map = list.findViewById(R.id.my_map_view);
        AppRun.idleUntil(() -> !map.getMap().getMarkers().isEmpty());
        // The marker sits at the fused location set in startServer.
        assertEquals(new LatLng(40.75, -73.99), map.getMap().getMarkers().get(0).getPosition());
    }

    @Test
    public void aChosenZipCodeTheServiceDoesNotKnowLeavesNoEmptyWeatherCards() {
        // Stores a zip code for which no weather was put on the server.
        SharedPreferenceHelper.setSharedPreferenceString(RuntimeEnvironment.getApplication(), Constants.UPDATED_ZIP_CODE, "99999");
        startHome("Track the storm");
        // Waits until the forecast and alerts requests have each been made once, so the missing
        // blocks are judged after their replies.
        AppRun.idleUntil(() -> server.requests("/weather/forecast/").size() == 1 && server.requests("/weather/alerts/").size() == 1);
        AppRun.idleUntil(() -> !AppRun.visibleTexts(list).contains("Alerts") && !AppRun.visibleTexts(list).contains("Next 2 days"));
        assertFalse(AppRun.visibleTexts(list).contains("Weather now"));
        assertEquals("99999", server.requests("/weather/current/").get(0).query.get("zipcode"));
    }

    @Test
    public void aZipCodeChosenOnTheLocationsScreenReloadsTheCardsInCelsius() {
        CurrentWeatherActivity locations = openLocations();
        RecyclerView rows = locations.findViewById(R.id.rvLocations);
        ((EditText) locations.findViewById(R.id.etZipCode)).setText("60601");
        locations.findViewById(R.id.btnAddZip).performClick();
        AppRun.idleUntil(() -> AppRun.visibleTexts(rows).contains("Chicago"));
        // getLocationInWindow fills x and y, so index 1 compares the vertical positions of the two
        // labels.
        int[] active = new int[2];
        int[] city = new int[2];
        rows.getChildAt(0).findViewById(R.id.tvLocation).getLocationInWindow(active);
        rows.getChildAt(0).findViewById(R.id.tvTittle).getLocationInWindow(city);
        assertTrue("the active row's city below its label", city[1] >= active[1] + rows.getChildAt(0).findViewById(R.id.tvLocation).getHeight());

        ((ToggleButton) rows.findViewById(R.id.toggleButton)).performClick();
        AppRun.idleUntil(() -> AppRun.visibleTexts(rows).containsAll(List.of("5°", "10°")));
        // The third row is tapped. That tap finishes the screen with RESULT_OK and a result
        // intent.
        rows.getChildAt(2).findViewById(R.id.weatherLayout).performClick();
        assertTrue(locations.isFinishing());
        Intent result = shadowOf(locations).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(locations).getResultCode());

        // Robolectric does not route results between activities, so the result is handed to the
        // home screen here.
        shadowOf(home).receiveResult(new Intent(home, CurrentWeatherActivity.class), Activity.RESULT_OK, result);
        AppRun.idleUntil(() -> AppRun.visibleTexts(list).containsAll(List.of("Chicago, US", "10°", "C", "Lake effect snow")));
        // The last forecast request, not the first, must carry the newly chosen zip code.
        assertEquals("60601", server.requests("/weather/forecast/").get(server.requests("/weather/forecast/").size() - 1).query.get("zipcode"));
    }

    @Test
    public void allowingTheLocationAddsTheZipCodeOfWhereTheDeviceIs() throws Exception {
        // Denies the permission first, so the Allow button has to request it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CurrentWeatherActivity locations = openLocations();
        locations.findViewById(R.id.btnAllow).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(locations).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);

        Address address = new Address(Locale.US);
        address.setPostalCode("60601");
        // Reaches the activity's private geocoder field by reflection, so the test can set what
        // its shadow returns for the new location.
        Field geocoder = CurrentWeatherActivity.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(locations)).setFromLocation(Collections.singletonList(address));
        FusedLocationProviderClient.setLastLocation(location(41.88, -87.62));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Calls the permission callback directly with GRANTED, after the permission, location and
        // geocoder reply are all in place.
        locations.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView rows = locations.findViewById(R.id.rvLocations);
        AppRun.idleUntil(() -> AppRun.visibleTexts(rows).contains("Chicago"));
    }

    @Test
    public void tappingTheCardsOpensTheMapTheNativeWeatherPageAndThenTheWebPage() {
        server.putWeatherMap("http://localhost:8089/radar.png");
        server.putText("/weather-native.json", "application/json",
                "{\"asset_feed\":{\"blocks\":[{\"id\":\"n1\",\"title\":\"Forecast\",\"style\":\"weather_current\",\"assets\":[]}]}}");
        startHome("New York, US");
        MapView map = list.findViewById(R.id.my_map_view);
        AppRun.idleUntil(() -> !map.getMap().getMarkers().isEmpty());
        // Taps close to the marker, which starts the weather map screen.
        map.tapAt(new LatLng(40.7, -74.0));
        ShadowActivity.IntentForResult mapScreen = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(WeatherMapActivity.class.getName(), mapScreen.intent.getComponent().getClassName());
        WeatherMapActivity weatherMap = Robolectric.buildActivity(WeatherMapActivity.class, mapScreen.intent).setup().get();
        AppRun.idleUntil(() -> server.requests("/radar.png").size() == 1);
        // The map request carries the latitude of the fused location, formatted as "40.75".
        assertEquals("40.75", server.requests("/weather/maps/").get(0).query.get("lat"));
        assertEquals(1, ((MapView) weatherMap.findViewById(R.id.my_map_view)).getMap().getMarkers().size());

        // The first tap on the weather container turns the home list into the native weather page.
        // The flag confirms the switch.
        list.findViewById(R.id.llWeatherContainer).performClick();
        AppRun.idleUntil(() -> AppRun.visibleTexts(list).contains("Forecast") && AppRun.visibleTexts(list).contains("New York, US"));
        assertTrue(home.isNativeWeatherPageScreen);
        // A second tap, now on the native page, opens ArticleDetailPage with the weather page URL
        // for 10001.
        list.findViewById(R.id.llWeatherContainer).performClick();
        ShadowActivity.IntentForResult page = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ArticleDetailPage.class.getName(), page.intent.getComponent().getClassName());
        assertEquals(5333, page.requestCode);
        assertEquals("http://localhost:8089/weather-page/10001",
                ((NewAssetModel) page.intent.getParcelableExtra(Constants.ASSEST_MODEL)).getUrl());
    }
}
