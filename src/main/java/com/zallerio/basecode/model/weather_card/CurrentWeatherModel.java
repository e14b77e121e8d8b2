package com.zallerio.basecode.model.weather_card;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the weather service's "current/" call for one zip code; also a row of the saved
 * locations list, where callFromPage tells the permission row from a location.
 */
public class CurrentWeatherModel {

    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("zipcode")
    private String zipCode;
    @SerializedName("conditions")
    private String conditions;
    /**
     * Boxed Doubles: null when the key is absent, and unboxing a null throws NullPointerException.
     */
    @SerializedName("temperature")
    private Double currentTemp;
    @SerializedName("high")
    private Double highTemp;
    @SerializedName("low")
    private Double lowTemp;
    @SerializedName("icon")
    private String iconCode;
    /**
     * The time is kept as the raw string; nothing here parses it.
     */
    @SerializedName("time")
    private String currentTime;
    /**
     * Has no annotation, so Gson would still fill it from a "callFromPage" key; otherwise the
     * initial empty value from the default constructor stays until setCallFromPage.
     */
    private String callFromPage = "";

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getConditions() {
        return conditions;
    }

    public Double getCurrentTemp() {
        return currentTemp;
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

    public String getCurrentTime() {
        return currentTime;
    }

    public String getCallFromPage() {
        return callFromPage;
    }

    public void setCallFromPage(String callFromPage) {
        this.callFromPage = callFromPage;
    }
}
