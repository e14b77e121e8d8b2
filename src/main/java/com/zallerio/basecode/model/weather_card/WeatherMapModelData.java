package com.zallerio.basecode.model.weather_card;

import com.google.gson.annotations.SerializedName;

/**
 * The weather map data: the URL of the map layer.
 */
public class WeatherMapModelData {

    /**
     * Null when the answer has no "url" key.
     */
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
