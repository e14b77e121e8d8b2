/*
 * The weather service stand-in (see NewsServer), under /weather/: it answers the current
 * conditions, the hourly and daily forecasts and the alerts of each zip code from the weather a
 * run gives it, and the map data from the map image a run gives it.
 */
package newsserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

final class WeatherService {

    static final String BASE = "/weather/";

    /** zip code -> {city, state, conditions, temperature, high, low, icon, hourly: [..], daily: [..], alerts: [..]}. */
    private final Map<String, JSONObject> weather = new LinkedHashMap<>();
    private String mapImageUrl;

    private WeatherService() {
    }

    static WeatherService register(NewsServer server) {
        WeatherService service = new WeatherService();
        server.call(BASE + "current/", service::current);
        server.call(BASE + "forecast/", service::forecast);
        server.call(BASE + "alerts/", service::alerts);
        server.call(BASE + "maps/", service::maps);
        return service;
    }

    synchronized void putWeather(String zipCode, String weatherJson) {
        try {
            weather.put(zipCode, new JSONObject(weatherJson));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    synchronized void putMapImage(String imageUrl) {
        mapImageUrl = imageUrl;
    }

    private static NewsServer.Answer notFound() {
        return new NewsServer.Answer(404, "text/plain; charset=utf-8", "Unknown zip code");
    }

    private synchronized NewsServer.Answer current(NewsServer.Request request) {
        String zipCode = request.query.get("zipcode");
        JSONObject place = weather.get(zipCode);
        if (place == null) {
            return notFound();
        }
        try {
            JSONObject current = new JSONObject();
            for (String key : new String[]{"city", "state", "conditions", "temperature", "high", "low", "icon"}) {
                current.put(key, place.opt(key));
            }
            current.put("zipcode", zipCode);
            current.put("time", place.optString("time", OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"))));
            return NewsServer.Answer.json(current.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first "period" hours (type=hourly) or days (any other type), each day with the place's city and state. */
    private synchronized NewsServer.Answer forecast(NewsServer.Request request) {
        JSONObject place = weather.get(request.query.get("zipcode"));
        if (place == null) {
            return notFound();
        }
        boolean hourly = "hourly".equals(request.query.get("type"));
        JSONArray entries = place.optJSONArray(hourly ? "hourly" : "daily");
        int period;
        try {
            period = Integer.parseInt(request.query.getOrDefault("period", ""));
        } catch (NumberFormatException e) {
            period = Integer.MAX_VALUE;
        }
        JSONArray answer = new JSONArray();
        try {
            for (int i = 0; entries != null && i < entries.length() && i < period; i++) {
                JSONObject entry = new JSONObject(entries.getJSONObject(i).toString());
                if (!hourly) {
                    entry.put("city", place.opt("city"));
                    entry.put("state", place.opt("state"));
                }
                answer.put(entry);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return NewsServer.Answer.json(answer.toString());
    }

    private synchronized NewsServer.Answer alerts(NewsServer.Request request) {
        JSONObject place = weather.get(request.query.get("zipcode"));
        if (place == null) {
            return notFound();
        }
        JSONArray alerts = place.optJSONArray("alerts");
        return NewsServer.Answer.json((alerts == null ? new JSONArray() : alerts).toString());
    }

    private synchronized NewsServer.Answer maps(NewsServer.Request request) {
        if (mapImageUrl == null) {
            return notFound();
        }
        try {
            return NewsServer.Answer.json(new JSONObject().put("url", mapImageUrl).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
