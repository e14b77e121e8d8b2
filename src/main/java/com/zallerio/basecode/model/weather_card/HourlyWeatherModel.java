package com.zallerio.basecode.model.weather_card;

import com.google.gson.annotations.SerializedName;

/**
 * One hour of the weather service's hourly forecast.
 */
public class HourlyWeatherModel {

    @SerializedName("hour")
    private String hourIndex;
    /**
     * Boxed Double: null when "temperature" is missing, so unboxing needs a check.
     */
    @SerializedName("temperature")
    private Double temperature;
    /**
     * Raw text of "precip_chance"; no number is parsed here.
     */
    @SerializedName("precip_chance")
    private String precipChance;
    @SerializedName("icon")
    private String iconCode;

    public String getHourIndex() {
        return hourIndex;
    }

    public Double getTemperature() {
        return temperature;
    }

    public String getPrecipChance() {
        return precipChance;
    }

    public String getIconCode() {
        return iconCode;
    }
}
