/*
 * Maps the weather service's icon codes to single-character glyphs, with nine entries filled in by
 * the constructor; a code not in the map looks up as null.
 */
package com.zallerio.basecode.utility;

import java.util.HashMap;
import java.util.Map;

/**
 * The glyph each icon code of the weather service is shown as.
 */
public class WeatherIconClass {

    private final Map<String, String> weatherIconMap = new HashMap<>();

    public WeatherIconClass() {
        weatherIconMap.put("clear", "\u2600");
        weatherIconMap.put("clear_night", "\u263E");
        weatherIconMap.put("partly_cloudy", "\u26C5");
        weatherIconMap.put("cloudy", "\u2601");
        weatherIconMap.put("rain", "\u2614");
        weatherIconMap.put("thunderstorm", "\u26C8");
        weatherIconMap.put("snow", "\u2744");
        weatherIconMap.put("fog", "\u2592");
        weatherIconMap.put("wind", "\u2248");
    }

    /**
     * Returns the map itself, so a change made by a caller is seen by later lookups on this
     * instance.
     */
    public Map<String, String> getWeatherIconMap() {
        return weatherIconMap;
    }
}
