/*
 * Builds a forecast card listing one row per day, with the number of days taken from the block's
 * asset settings. getView first lets the base class produce the card, styles it in
 * initializeObject, then fills the list either from the daily list cached in AppController or by
 * requesting fresh data with this object as the callback. The request answers through
 * setHourlyDataResponse, which binds the same adapter or hides the card. The view, recyclerView,
 * assestModel, setUpModel, weatherDataModels and zipCode it uses are inherited from
 * WeatherCardBaseClass.
 */
package com.zallerio.basecode.view.fragments.weather;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zallerio.basecode.R;
import com.zallerio.basecode.adapter.Weather7DatAdapter;
import com.zallerio.basecode.interfaceCallback.SettingZipcodeListener;
import com.zallerio.basecode.interfaceCallback.WeatherCallbackResponse;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.NotificationTopicModel;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.model.WeatherDataModel;
import com.zallerio.basecode.model.weather_card.HourlyWeatherModel;
import com.zallerio.basecode.model.weather_card.Weather7DayModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.Constants;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.view.activities.ArticleDetailPage;
import com.zallerio.basecode.view.activities.CurrentWeatherActivity;
import com.zallerio.basecode.view.adapterViewHolder.WeatherHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own data callback, so getView and setHourlyDataResponse both end by binding a
 * Weather7DatAdapter to the same recyclerView.
 */
public class Weather7dayView extends WeatherCardBaseClass implements WeatherCallbackResponse {

    private GoogleAnalyticsMethods googleAnalyticsMethods;
    /**
     * Holds the shared daily list read from AppController when the cached data can be reused.
     */
    private List<Weather7DayModel> list;
    private LinearLayout llWeatherContainer,locationLayout;
    private TextView tvCityName,tvBlockTittle;
    /**
     * Set only when a days value exists, and reused as the page title in openDetailPage.
     */
    private String cardTittle;

    public Weather7dayView(Activity activity, BlocksModel blocksModel, WeatherHolder mViewHolder,
                           int homeWeatherPosition, SetUpModel setUpModel, WeatherDataModel alertModel, ArrayList<NotificationTopicModel> setAlertTopic, SettingZipcodeListener callbackListener) {
        super(activity, blocksModel, mViewHolder, homeWeatherPosition, setUpModel, alertModel, setAlertTopic, callbackListener);
    }

    /**
     * initializeObject runs before the days default below is applied, so an empty days value hides
     * the title even though the fetch then asks for 7 days.
     */
    public View getView() {
        super.getView();
        initializeObject();
        // Guarantees getDays() is non-empty from here on, so the parse in the cache check has a
        // value to read.
        if (utilityClass.isNullOrEmpty(assestModel.getDays())) {
            assestModel.setDays("7");
        }
        // The cache is used only when the zip code matches and the cached list holds exactly the
        // requested number of days; for example, days "7" with 5 cached entries falls through to a
        // new request.
        if (isMatchZipCode()) {
            progressBar.setVisibility(View.GONE);
            list = AppController.getInstance().getDailyList();
            if (list != null && list.size() > 0 &&
                    !utilityClass.isNullOrEmpty(assestModel.getDays()) && list.size() == Integer.parseInt(assestModel.getDays())) {
                llWeatherContainer.setVisibility(View.VISIBLE);
                // The label comes from the first entry only, shown as "city, state".
                tvCityName.setText(list.get(0).getCity() + ", " + list.get(0).getState());
                recyclerView.setAdapter(new Weather7DatAdapter(activity, list, assestModel, setUpModel, weatherDataModels));
            } else {
                //API Call
                getDailyData(zipCode, this, null, assestModel.getDays());
            }
        } else {
            //API Call
            getDailyData(zipCode, this, null, assestModel.getDays());
        }
        return view;
    }

    /**
     * Only the daily list is used; an empty or null list hides the whole card instead of showing
     * an empty container.
     */
    public void setHourlyDataResponse(List<HourlyWeatherModel> hourlyList, List<Weather7DayModel> dailyList) {
        if (dailyList != null && dailyList.size() > 0) {
            llWeatherContainer.setVisibility(View.VISIBLE);
            tvCityName.setText(dailyList.get(0).getCity() + ", " + dailyList.get(0).getState());
            recyclerView.setAdapter(new Weather7DatAdapter(activity, dailyList, assestModel, setUpModel, weatherDataModels));
        } else {
            hideView();
        }

    }


    /**
     * Reads view and recyclerView, so it must run after super.getView has produced the card, as
     * getView does.
     */
    void initializeObject() {
        super.initializeObject();

        googleAnalyticsMethods = new GoogleAnalyticsMethods(activity);
        llWeatherContainer = view.findViewById(R.id.llWeatherContainer);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        tvCityName = view.findViewById(R.id.tvCityName);
        tvBlockTittle = view.findViewById(R.id.blockTittle);
        ImageView locationIcon=view.findViewById(R.id.locationIcon);


        // The asset's own background color wins; otherwise the app-wide setup color is used.
        if (!utilityClass.isNullOrEmpty(assestModel.getBackgroundColor())) {
            llWeatherContainer.setBackgroundColor(Color.parseColor(assestModel.getBackgroundColor()));
        } else {
            llWeatherContainer.setBackgroundColor(Color.parseColor(setUpModel.getBackgroundColor()));
        }

        if (!utilityClass.isNullOrEmpty(assestModel.getDays())) {
            // For example, days "5" gives the title "Next 5 days".
            cardTittle="Next "+assestModel.getDays() + " days";
            tvTitle.setText(cardTittle);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // An unparseable text color string is caught here, leaving the title, city and icon with
        // whatever colors they already had.
        try {
            if (!utilityClass.isNullOrEmpty(assestModel.getTextColor())) {
                tvTitle.setTextColor(Color.parseColor(assestModel.getTextColor()));
                tvCityName.setTextColor(Color.parseColor(assestModel.getTextColor()));
                locationIcon.setColorFilter(Color.parseColor(assestModel.getTextColor()));
            } else {
                tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.blockDarkTitleTextColor));
                tvCityName.setTextColor(ContextCompat.getColor(activity, R.color.blockDarkTitleTextColor));
                locationIcon.setColorFilter(activity.getResources().getColor(R.color.blockDarkTitleTextColor));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a title the block heading keeps the visibility set by the layout.
        if (!utilityClass.isNullOrEmpty(assestModel.getTitle())) {
            tvBlockTittle.setVisibility(View.VISIBLE);
            tvBlockTittle.setText(assestModel.getTitle());
        }


        // Only the value "light", in any letter case, picks the light heading color; anything
        // else, or no value, falls back to the dark one.
        if (!utilityClass.isNullOrEmpty(setUpModel.getBackGroundTextColor())) {
            //light
            if (setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")) {
                tvBlockTittle.setTextColor(ContextCompat.getColor(activity, R.color.applicationLightTextColor));

            } else {
                tvBlockTittle.setTextColor(ContextCompat.getColor(activity, R.color.blockDarkTitleTextColor));
            }
        } else {
            tvBlockTittle.setTextColor(ContextCompat.getColor(activity, R.color.blockDarkTitleTextColor));
        }

        locationLayout=view.findViewById(R.id.locationLayout);
        // Tapping the location row opens the current-weather screen for this zip code, with
        // request code 500 so the result returns to the hosting activity.
        locationLayout.setOnClickListener(v -> {
            Intent intent = new Intent(activity, CurrentWeatherActivity.class);
            intent.putExtra("weather_zipcode",zipCode);
            intent.putExtra("background_color",setUpModel.getHeaderColor());
            intent.putExtra("weather_alert",weatherDataModels);
            activity.startActivityForResult(intent,500);
        });

        // The location row is shown only when configDisplay equals "true", ignoring case.
        if (!utilityClass.isNullOrEmpty(weatherDataModels.getConfigDisplay()) && weatherDataModels.getConfigDisplay().equalsIgnoreCase("true")){
            locationLayout.setVisibility(View.VISIBLE);
        }else {
            locationLayout.setVisibility(View.GONE);
        }
    }


    /**
     * If resolving the zip code throws, the URL is built with an empty zip code rather than
     * aborting.
     */
    private void openDetailPage() {
        String zipCode = "";
        try {
            zipCode = utilityClass.getUpdatedZipCode(activity, assestModel, weatherDataModels);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (activity != null) {
                String url = utilityClass.getWeatherUrl(setUpModel.getWeatherPageUrl(), zipCode);
                // Sets a shared static page type before the detail page opens.
                Constants.pageType = 6;
                googleAnalyticsMethods.googleAnalyticsEvents("weather","weather_card" , assestModel.getStyle());
                NewAssetModel model = new NewAssetModel();
                model.setUrl(url);
                model.setTitle(cardTittle);
                model.setType("");
                // Phone and tablet branches start the same ArticleDetailPage with the same extras
                // and request code 5333.
                if (!AppController.isTablet(activity)) {

                    Intent intent = new Intent(activity, ArticleDetailPage.class);
                    intent.putExtra("assestModel", model);
                    intent.putExtra("setUpModel", setUpModel);
                    activity.startActivityForResult(intent, 5333);


                } else {
                    Intent intent = new Intent(activity, com.zallerio.basecode.view.activities.ArticleDetailPage.class);
                    intent.putExtra("assestModel", model);
                    intent.putExtra("setUpModel", setUpModel);
                    activity.startActivityForResult(intent, 5333);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
