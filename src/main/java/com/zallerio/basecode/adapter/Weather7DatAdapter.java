/*
 * Fills the rows of a weekly weather card from a list of day models. Each bind reads the
 * temperature unit setting afresh, looks the day's icon code up in WeatherIconClass's map to get
 * the icon text, and formats the high and the low through temperature(). A tap on a row builds the
 * weather page address from the setup's URL and the block's current zip code, and opens it with
 * the day as the title.
 */
package com.zallerio.basecode.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.model.WeatherDataModel;
import com.zallerio.basecode.model.weather_card.Weather7DayModel;
import com.zallerio.basecode.utility.SharedPreferenceHelper;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.utility.WeatherIconClass;

import java.util.List;

/**
 * The days of the week card: day, icon, high and low, in °C when the "temp_unit" setting is "c".
 * A tap on a day opens the setup's weather page for the card's zip code.
 */
public class Weather7DatAdapter extends RecyclerView.Adapter<Weather7DatAdapter.DayHolder> {

    private final Activity activity;
    /**
     * Must not be null, since getItemCount calls size on it directly.
     */
    private final List<Weather7DayModel> days;
    private final BlocksModel blocksModel;
    private final SetUpModel setUpModel;
    private final WeatherDataModel weatherDataModel;
    private final UtilityClass utilityClass;
    private final WeatherIconClass weatherIconClass = new WeatherIconClass();

    public Weather7DatAdapter(Activity activity, List<Weather7DayModel> days, BlocksModel blocksModel, SetUpModel setUpModel,
                              WeatherDataModel weatherDataModel) {
        this.activity = activity;
        this.days = days;
        this.blocksModel = blocksModel;
        this.setUpModel = setUpModel;
        this.weatherDataModel = weatherDataModel;
        this.utilityClass = new UtilityClass(activity);
    }

    @NonNull
    @Override
    public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(activity).inflate(R.layout.weather_day_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DayHolder holder, int position) {
        Weather7DayModel day = days.get(position);
        // Read from shared preferences on every bind, so a change of unit shows as rows are bound
        // again. Any value other than "c" in either case, including a missing one, means
        // Fahrenheit.
        boolean celsius = SharedPreferenceHelper.getSharedPreferenceString(activity, "temp_unit", "").equalsIgnoreCase("c");
        holder.tvDay.setText(day.getDay());
        holder.tvWeatherIcon.setText(weatherIconClass.getWeatherIconMap().get(day.getIconCode()));
        holder.tvHighTemp.setText(temperature(day.getHighTemp(), celsius));
        holder.tvLowTemp.setText(temperature(day.getLowTemp(), celsius));
        // The zip code is worked out when the row is tapped, not when it is bound, so the tap uses
        // the latest one.
        holder.llContainer.setOnClickListener(v -> {
            // With no weather page URL in the setup, a tap does nothing.
            if (utilityClass.isNullOrEmpty(setUpModel.getWeatherPageUrl())) {
                return;
            }
            utilityClass.openPage(activity, utilityClass.getWeatherUrl(setUpModel.getWeatherPageUrl(),
                    utilityClass.getUpdatedZipCode(activity, blocksModel, weatherDataModel)), day.getDay(), setUpModel);
        });
    }

    private String temperature(Double fahrenheit, boolean celsius) {
        // A missing temperature shows as an empty string rather than as a number.
        if (fahrenheit == null) {
            return "";
        }
        // Day temperatures are taken as Fahrenheit. For Celsius they go through convertToCelcious
        // first; either way the value is rounded to zero decimals and given the Celsius or the
        // Fahrenheit degree sign.
        return celsius ? utilityClass.roundFloatValue(utilityClass.convertToCelcious(fahrenheit.floatValue()), 0) + "\u2103"
                : utilityClass.roundFloatValue(fahrenheit.floatValue(), 0) + "\u2109";
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        private final TextView tvDay;
        private final TextView tvWeatherIcon;
        private final TextView tvHighTemp;
        private final TextView tvLowTemp;
        private final LinearLayout llContainer;

        DayHolder(View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.tvDay);
            tvWeatherIcon = itemView.findViewById(R.id.tvWeatherIcon);
            tvHighTemp = itemView.findViewById(R.id.tvHighTemp);
            tvLowTemp = itemView.findViewById(R.id.tvLowTemp);
            llContainer = itemView.findViewById(R.id.llContainer);
        }
    }
}
