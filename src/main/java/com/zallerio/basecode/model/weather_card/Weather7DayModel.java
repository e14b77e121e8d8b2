package com.zallerio.basecode.model.weather_card;

import com.google.gson.annotations.SerializedName;

/**
 * One day of the weather service's daily forecast.
 */
public class Weather7DayModel {

    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    /**
     * Raw string of "day"; no date parsing happens here.
     */
    @SerializedName("day")
    private String day;
    /**
     * high and low are boxed Doubles: null when missing, and unboxing a null throws.
     */
    @SerializedName("high")
    private Double highTemp;
    @SerializedName("low")
    private Double lowTemp;
    @SerializedName("icon")
    private String iconCode;

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getDay() {
        return day;
    }

    public Double getHighTemp() {
        return highTemp;
    }

    public Double getLowTemp() {
        return lowTemp;
    }

    public String getIconCode() {
        return iconCode;
    }
}
