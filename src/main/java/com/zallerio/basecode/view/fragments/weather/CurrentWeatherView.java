/*
 * Renders a current-weather card and fills it from two chained network requests for zipCode.
 * getView runs the base setup, then initializeObject binds views, the title and the tap handlers,
 * and then it requests current conditions. When a body arrives, setCurrentData fills the city,
 * temperature, range and icon, and getHourlyWeatherData fetches hourly entries that MyAdapter
 * shows in the inherited recyclerView. Each response handler first checks that view is still
 * visible. Temperatures go through utilityClass conversion only when the saved "temp_unit"
 * preference is "c"; otherwise they are shown as received with an F label.
 */
package com.zallerio.basecode.view.fragments.weather;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.interfaceCallback.SettingZipcodeListener;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.NotificationTopicModel;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.model.WeatherDataModel;
import com.zallerio.basecode.model.weather_card.CurrentWeatherModel;
import com.zallerio.basecode.model.weather_card.HourlyWeatherModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.Constants;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.SharedPreferenceHelper;
import com.zallerio.basecode.view.activities.ArticleDetailPage;
import com.zallerio.basecode.view.activities.CurrentWeatherActivity;
import com.zallerio.basecode.view.activities.HomeActivity;
import com.zallerio.basecode.view.adapterViewHolder.WeatherHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CurrentWeatherView extends WeatherCardBaseClass {

    private CurrentWeatherModel currentWeatherModel;
    /**
     * Display string for the high/low range, built in setCurrentData.
     */
    private String tempRange;
    private LinearLayout llTitleContainer, llWeatherContainer, llHourlyContainer, locationLayout;
    /**
     * Hourly entries from the latest hourly response; MyAdapter reads its size and items.
     */
    private List<HourlyWeatherModel> list;
    private String TAG = "HourlyFragment";
    /**
     * Read once in initializeObject; "c" in any case selects the Celsius branch, and anything
     * else, including the "" default, selects Fahrenheit.
     */
    private String tempUnit;
    /**
     * Card title, or the current_weather string when the block has none; also reused as the detail
     * page's title.
     */
    private String tittle;
    private GoogleAnalyticsMethods googleAnalyticsMethods;

    public CurrentWeatherView(Activity activity, BlocksModel assestModel, WeatherHolder holder, int forcastDayCount, SetUpModel setUpModel, WeatherDataModel weatherDataModels, ArrayList<NotificationTopicModel> notificationTopicList, SettingZipcodeListener settingZipcodeListener) {
        super(activity, assestModel, holder, forcastDayCount, setUpModel, weatherDataModels, notificationTopicList, settingZipcodeListener);
    }

    @Override
    public View getView() {
        // initializeObject reads children of the inherited view, so it runs after the base call.
        super.getView();
        initializeObject();
        // The request is asynchronous: getView returns the view at once and the callbacks fill it
        // in later.
        getRetrofitInstance().getCurrentWeatherData(zipCode).enqueue(new Callback<CurrentWeatherModel>() {
                                                                         @Override
                                                                         public void onResponse(Call<CurrentWeatherModel> call, Response<CurrentWeatherModel> response) {
                                                                             // The response is dropped if the card is gone or not
                                                                             // visible, and in that case the progress bar is left
                                                                             // as it is.
                                                                             if (view != null && view.getVisibility() == View.VISIBLE) {
                                                                                 progressBar.setVisibility(View.GONE);
                                                                                 currentWeatherModel = response.body();

                                                                                 // Retrofit returns a null body for non-2xx
                                                                                 // responses, and that case hides the whole card just
                                                                                 // as a failure does.
                                                                                 if (currentWeatherModel != null) {
                                                                                     llTitleContainer.setVisibility(View.VISIBLE);
                                                                                     setCurrentData();
                                                                                     // Hourly data is requested only after current
                                                                                     // conditions have loaded.
                                                                                     getHourlyWeatherData();
                                                                                 } else hideView();
                                                                             }
                                                                         }

                                                                         @Override
                                                                         public void onFailure(Call<CurrentWeatherModel> call, Throwable t) {
                                                                             // A network failure hides the whole card, not only
                                                                             // the hourly section.
                                                                             progressBar.setVisibility(View.GONE);
                                                                             hideView();
                                                                         }
                                                                     }

        );
        return view;
    }

    @Override
    void initializeObject() {
        super.initializeObject();

        llTitleContainer = view.findViewById(R.id.llTitleContainer);
        llWeatherContainer = view.findViewById(R.id.llWeatherContainer);
        llHourlyContainer = view.findViewById(R.id.llHourlyContainer);
        googleAnalyticsMethods = new GoogleAnalyticsMethods(activity);

        // With no saved unit the default "" falls through to the Fahrenheit branches.
        tempUnit = SharedPreferenceHelper.getSharedPreferenceString(activity, "temp_unit", "");

        if (!utilityClass.isNullOrEmpty(assestModel.getTitle())) {
            tvTitle.setText(assestModel.getTitle());
            tittle = assestModel.getTitle();
        } else {
            tvTitle.setText(activity.getResources().getString(R.string.current_weather));
            tittle = activity.getResources().getString(R.string.current_weather);
        }
        try {
            // Only "light", in any case, picks the light title color; null or any other value
            // picks the dark one, and any exception leaves the layout's color in place.
            if (!utilityClass.isNullOrEmpty(setUpModel.getBackGroundTextColor()) && setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")) {
                tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.applicationLightTextColor));
            } else {
                tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.blockDarkTitleTextColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        locationLayout = view.findViewById(R.id.locationLayout);
        // A location tap opens CurrentWeatherActivity with the zip code, header color and weather
        // model; request code 500 returns to the hosting activity's onActivityResult.
        locationLayout.setOnClickListener(v -> {
            Intent intent = new Intent(activity, CurrentWeatherActivity.class);
            intent.putExtra("weather_zipcode", zipCode);
            intent.putExtra("background_color", setUpModel.getHeaderColor());
            intent.putExtra("weather_alert", weatherDataModels);
            activity.startActivityForResult(intent, 500);
        });

        // The location row is shown only when the config display string equals "true", ignoring
        // case.
        if (!utilityClass.isNullOrEmpty(weatherDataModels.getConfigDisplay()) && weatherDataModels.getConfigDisplay().equalsIgnoreCase("true")) {
            locationLayout.setVisibility(View.VISIBLE);
        } else locationLayout.setVisibility(View.GONE);

        // On phones and tablets alike, when the native weather page is enabled and the host is not
        // already on that screen, the home page reloads as "Weather"; otherwise the web detail
        // page opens. The host activity must be a HomeActivity, or the cast throws.
        llWeatherContainer.setOnClickListener(view -> {
            if (!AppController.isTablet(activity)) {
                if (utilityClass.isNativePageEnable(weatherDataModels) && !((HomeActivity) activity).isNativeWeatherPageScreen) {
                    ((HomeActivity) activity).reLoadHomePage("Weather", "");
                } else openDetailPage();
            } else {
                if (utilityClass.isNativePageEnable(weatherDataModels) && !((com.zallerio.basecode.view.activities.HomeActivity) activity).isNativeWeatherPageScreen) {
                    ((com.zallerio.basecode.view.activities.HomeActivity) activity).reLoadHomePage("Weather", "");
                } else openDetailPage();
            }
        });
    }

    private void openDetailPage() {
        // If getUpdatedZipCode throws, the weather url is built with an empty zip code.
        String updatedZipCode = "";
        try {
            updatedZipCode = utilityClass.getUpdatedZipCode(activity, assestModel, weatherDataModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (activity != null) {
                String weatherUrl = "";
                // With no weather page url, weatherUrl stays "" and the check further down opens
                // nothing.
                if (!utilityClass.isNullOrEmpty(setUpModel.getWeatherPageUrl())) {
                    weatherUrl = utilityClass.getWeatherUrl(setUpModel.getWeatherPageUrl(), updatedZipCode);
                }
                // Sets the shared static page type and sends the analytics event before the url is
                // checked, so both happen even when no page opens.
                Constants.pageType = 6;
                googleAnalyticsMethods.googleAnalyticsEvents("weather", "weather_card", assestModel.getStyle());

                NewAssetModel newAssetModel = new NewAssetModel();
                newAssetModel.setUrl(weatherUrl);
                newAssetModel.setTitle(tittle);
                newAssetModel.setType("");

                if (!utilityClass.isNullOrEmpty(newAssetModel.getUrl())) {
                    // Both branches launch ArticleDetailPage with the same extras and request code
                    // 5333.
                    if (!AppController.isTablet(activity)) {
                        Intent detailPageIntent = new Intent(activity, ArticleDetailPage.class);
                        detailPageIntent.putExtra("assestModel", newAssetModel);
                        detailPageIntent.putExtra("setUpModel", setUpModel);
                        activity.startActivityForResult(detailPageIntent, 5333);
                    } else {
                        Intent detailPageIntent = new Intent(activity, com.zallerio.basecode.view.activities.ArticleDetailPage.class);
                        detailPageIntent.putExtra("assestModel", newAssetModel);
                        detailPageIntent.putExtra("setUpModel", setUpModel);
                        activity.startActivityForResult(detailPageIntent, 5333);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCurrentData() {
        ImageView locationIcon = view.findViewById(R.id.locationIcon);
        TextView tvCurrentlyIn = view.findViewById(R.id.tvCurrentlyIn);
        TextView tvStateName = view.findViewById(R.id.tvStateName);
        TextView tvCurrentTemp = view.findViewById(R.id.tvCurrentTemp);
        TextView tvCondition = view.findViewById(R.id.tvCondition);
        TextView tvTempRange = view.findViewById(R.id.tvTempRange);
        TextView tvCurrentWeather = view.findViewById(R.id.tvCurrentWeather);
        TextView tvTempUnit = view.findViewById(R.id.tvTempUnit);
        TextView tvCityName = view.findViewById(R.id.tvCityName);
        ImageView ivLocationIcon = view.findViewById(R.id.locationIcon);
        try {
            // The same light/dark rule as the title colors the city label and the location pin.
            if (!utilityClass.isNullOrEmpty(setUpModel.getBackGroundTextColor()) && setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")) {
                tvCityName.setTextColor(ContextCompat.getColor(activity, R.color.applicationLightTextColor));
                ivLocationIcon.setColorFilter(activity.getResources().getColor(R.color.applicationLightTextColor));
            } else {
                tvCityName.setTextColor(ContextCompat.getColor(activity, R.color.blockDarkTitleTextColor));
                ivLocationIcon.setColorFilter(activity.getResources().getColor(R.color.blockDarkTitleTextColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String weatherIcon = null;
        try {
            tvStateName.setText(currentWeatherModel.getCity() + ", " + currentWeatherModel.getState());
            // In the Celsius branch each value is first truncated by intValue, so 72.6 becomes 72,
            // then converted and rounded to zero decimals.
            if (tempUnit.equalsIgnoreCase("c")) {
                tvCurrentTemp.setText((utilityClass.roundFloatValue(utilityClass.convertToCelcious(Float.valueOf(currentWeatherModel.getCurrentTemp().intValue())), 0)) + "°");
                tvTempUnit.setText("C");
                tempRange = utilityClass.roundFloatValue(utilityClass.convertToCelcious((float) currentWeatherModel.getHighTemp().intValue()), 0) + "\u2103  / " + utilityClass.roundFloatValue(utilityClass.convertToCelcious((float) currentWeatherModel.getLowTemp().intValue()), 0) + "\u2103";
            } else {
                // The Fahrenheit branch prints the raw value's string form, so a fractional
                // reading keeps its decimals.
                tvCurrentTemp.setText(currentWeatherModel.getCurrentTemp() + "°");
                tvTempUnit.setText("F");
                tempRange = currentWeatherModel.getHighTemp() + "\u2109 / " + currentWeatherModel.getLowTemp() + "\u2109";
            }

            tvCondition.setText(currentWeatherModel.getConditions());
            tvCityName.setText(activity.getString(R.string.location));
            tvTempRange.setText(tempRange);
            // The icon code is looked up in the shared glyph map; an unknown code gives null and
            // leaves the layout's text unchanged.
            weatherIcon = (String) weatherIconClass.getWeatherIconMap().get(currentWeatherModel.getIconCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (weatherIcon != null) {
            tvCurrentWeather.setText(weatherIcon);
        }
        try {
            locationIcon.setColorFilter(Color.parseColor(String.valueOf(activity.getResources().getColor(R.color.current_weather_color))), PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getHourlyWeatherData() {
        // Asks the same service for hourly data for zipCode with the arguments "hourly" and "12".
        getRetrofitInstance().getHourlyWeather(zipCode, "hourly", "12").enqueue(new Callback<List<HourlyWeatherModel>>() {
            @Override
            public void onResponse(Call<List<HourlyWeatherModel>> call, Response<List<HourlyWeatherModel>> response) {
                // The same visibility guard as the current-conditions callback.
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    list = response.body();

                    // A null or empty list hides the hourly section, and the adapter is created
                    // only when the list has items.
                    if (list != null && list.size() > 0) {
                        recyclerView.setAdapter(new CurrentWeatherView.MyAdapter());
                        llHourlyContainer.setVisibility(View.VISIBLE);
                    } else llHourlyContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<HourlyWeatherModel>> call, Throwable t) {
                // A failure here hides only the hourly section; the current conditions already
                // shown stay.
                llHourlyContainer.setVisibility(View.GONE);
                Log.e(TAG, "onFailure: " + t.toString());
            }
        });
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @NonNull
        @Override
        public MyAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.current_hourly_row, parent, false);
            return new MyAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyAdapter.MyViewHolder holder, int position) {
            // The position indexes into the list that was stored when this adapter was set.
            HourlyWeatherModel hourlyWeatherModel = list.get(position);
            String time = "";

            try {
                // hourIndex must parse as an integer; otherwise the row's time label is left
                // empty.
                time = utilityClass.getAmPm(Integer.parseInt(hourlyWeatherModel.getHourIndex()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            holder.tvTime.setText(time);
            // Same unit rule as the card; the Fahrenheit text puts a space before the ℉ sign.
            if (tempUnit.equalsIgnoreCase("c")) {
                holder.tvTemp.setText(utilityClass.roundFloatValue(utilityClass.convertToCelcious(Float.valueOf(hourlyWeatherModel.getTemperature().intValue())), 0) + "\u2103");
            } else {
                holder.tvTemp.setText(hourlyWeatherModel.getTemperature() + " \u2109");
            }

            String umbrellaSymbol = activity.getString(R.string.umbrella_symbol);
            holder.tvRainChance.setText(umbrellaSymbol);
            // The precipitation chance is shown after the umbrella glyph, for example " 40%".
            holder.tvRainChanceText.setText(" " + hourlyWeatherModel.getPrecipChance() + "%");
            String weatherIcon = (String) weatherIconClass.getWeatherIconMap().get(hourlyWeatherModel.getIconCode());
            if (weatherIcon != null) {
                holder.tvCloud.setText(weatherIcon);
            }

            // An hourly row tap routes exactly as a tap on the card body does.
            holder.hourlyContainer.setOnClickListener(view -> {
                if (!AppController.isTablet(activity)) {
                    if (utilityClass.isNativePageEnable(weatherDataModels) && !((HomeActivity) activity).isNativeWeatherPageScreen) {
                        ((HomeActivity) activity).reLoadHomePage("Weather", "");
                    } else openDetailPage();
                } else {
                    if (utilityClass.isNativePageEnable(weatherDataModels) && !((com.zallerio.basecode.view.activities.HomeActivity) activity).isNativeWeatherPageScreen) {
                        ((com.zallerio.basecode.view.activities.HomeActivity) activity).reLoadHomePage("Weather", "");
                    } else openDetailPage();
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView tvTime;
            private TextView tvCloud;
            private TextView tvTemp;
            private TextView tvRainChance;
            private TextView tvRainChanceText;
            private LinearLayout hourlyContainer;

            private MyViewHolder(@NonNull View itemView) {
                super(itemView);
                tvTime = itemView.findViewById(R.id.tvTime);
                tvCloud = itemView.findViewById(R.id.tvWeatherIcon);
                tvTemp = itemView.findViewById(R.id.tvTemp);
                tvRainChance = itemView.findViewById(R.id.tvRainChance);
                tvRainChanceText = itemView.findViewById(R.id.tvRainChanceText);
                hourlyContainer = itemView.findViewById(R.id.llContainer);
            }
        }

    }
}
