package com.zallerio.basecode.view.fragments.weather;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.interfaceCallback.SettingZipcodeListener;
import com.zallerio.basecode.interfaceCallback.WeatherCallbackResponse;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NotificationTopicModel;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.model.WeatherDataModel;
import com.zallerio.basecode.model.weather_card.Weather7DayModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.Constants;
import com.zallerio.basecode.utility.RetrofitClientInstance;
import com.zallerio.basecode.utility.RetrofitGetData;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.utility.WeatherIconClass;
import com.zallerio.basecode.view.adapterViewHolder.WeatherHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A weather card of the home feed: its view, inflated into the block's WeatherHolder, the zip code
 * it shows, and the weather service's calls the cards share. The zip code listener is the home
 * page's, which reloads the cards when the user chose another zip code.
 */
public abstract class WeatherCardBaseClass {

    protected View view;
    protected Activity activity;
    protected BlocksModel assestModel;
    protected SetUpModel setUpModel;
    protected WeatherDataModel weatherDataModels;
    protected UtilityClass utilityClass;
    protected String zipCode;
    protected ProgressBar progressBar;
    protected TextView tvTitle;
    protected RecyclerView recyclerView;
    protected WeatherIconClass weatherIconClass;
    protected final WeatherHolder holder;

    protected WeatherCardBaseClass(Activity activity, BlocksModel assestModel, WeatherHolder holder, int forcastDayCount, SetUpModel setUpModel,
                                   WeatherDataModel weatherDataModels, ArrayList<NotificationTopicModel> notificationTopicList,
                                   SettingZipcodeListener settingZipcodeListener) {
        this.activity = activity;
        this.assestModel = assestModel;
        this.holder = holder;
        this.setUpModel = setUpModel;
        this.weatherDataModels = weatherDataModels;
    }

    /** Inflates the card: the map layout for a map block, the weather card layout for the others. */
    public View getView() {
        // utilityClass is created here, so getView must run before initializeObject, which uses
        // both it and the inflated view.
        utilityClass = new UtilityClass(activity);
        int layout = Constants.WEATHER_MAPS.equalsIgnoreCase(assestModel.getStyle()) ? R.layout.weather_map_card : R.layout.weather_card;
        // Inflated against the holder's itemView to get its layout params, without being attached
        // to it; itemView must be a ViewGroup.
        view = LayoutInflater.from(activity).inflate(layout, (ViewGroup) holder.itemView, false);
        return view;
    }

    /** The views every card has, and the zip code the card shows. */
    void initializeObject() {
        progressBar = view.findViewById(R.id.progressBar);
        tvTitle = view.findViewById(R.id.tvTitle);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        weatherIconClass = new WeatherIconClass();
        // The zip code is read when the card is set up, from the card's block and the weather data
        // passed in.
        zipCode = utilityClass.getUpdatedZipCode(activity, assestModel, weatherDataModels);
    }

    RetrofitGetData getRetrofitInstance() {
        return RetrofitClientInstance.getRetrofitWeatherInstance().create(RetrofitGetData.class);
    }

    /** A card with nothing to show takes no room. */
    void hideView() {
        view.setVisibility(View.GONE);
    }

    /** Whether the daily forecast kept in AppController is the one of this card's zip code. */
    boolean isMatchZipCode() {
        // A card without a zip code never matches.
        return zipCode != null && zipCode.equals(AppController.getInstance().getDailyZipCode());
    }

    /**
     * Fetches the daily forecast of a zip code for the days, keeps it in AppController and hands
     * it to the callback (null when the call failed). The card passes no view; none is used.
     */
    void getDailyData(String zipCode, WeatherCallbackResponse callback, View view, String days) {
        // A new service is built for every call; "daily" and the days string are passed to the
        // service as given.
        getRetrofitInstance().getDailyWeather(zipCode, "daily", days).enqueue(new Callback<List<Weather7DayModel>>() {
            @Override
            public void onResponse(Call<List<Weather7DayModel>> call, Response<List<Weather7DayModel>> response) {
                // progressBar must already be set, so initializeObject has to run before any
                // fetch.
                progressBar.setVisibility(View.GONE);
                // An unsuccessful response has a null body. Nothing is stored then, and the
                // callback gets null as it does on failure.
                if (response.body() != null) {
                    AppController.getInstance().setDailyList(zipCode, response.body());
                }
                // The first argument, the hourly data, is always null from here.
                callback.setHourlyDataResponse(null, response.body());
            }

            @Override
            public void onFailure(Call<List<Weather7DayModel>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                callback.setHourlyDataResponse(null, null);
            }
        });
    }
}
