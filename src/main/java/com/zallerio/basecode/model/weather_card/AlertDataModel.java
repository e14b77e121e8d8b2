package com.zallerio.basecode.model.weather_card;

import com.google.gson.annotations.SerializedName;

/**
 * One weather alert of the weather service's "alerts/" call.
 */
public class AlertDataModel {

    /**
     * Only "title" is read; Gson skips any other key in the alert.
     */
    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }
}
