package com.zallerio.basecode.interfaceCallback;

import com.zallerio.basecode.model.weather_card.CurrentWeatherModel;

/**
 * Told when a saved location is tapped ("CardClick") or deleted ("Delete").
 */
public interface CurrentWeatherClickListener {
    /**
     * action is the literal "CardClick" or "Delete"; compare with these exact strings.
     */
    void WeatherCardClicked(CurrentWeatherModel currentWeatherModel, String action);
}
