package com.zallerio.basecode.interfaceCallback;

import com.zallerio.basecode.model.weather_card.HourlyWeatherModel;
import com.zallerio.basecode.model.weather_card.Weather7DayModel;

import java.util.List;

/**
 * Answer of a weather forecast call: the hourly or the daily list, the other one null.
 */
public interface WeatherCallbackResponse {
    /**
     * Exactly one list is non-null per call; check which before using it.
     */
    void setHourlyDataResponse(List<HourlyWeatherModel> hourlyList, List<Weather7DayModel> dailyList);
}
