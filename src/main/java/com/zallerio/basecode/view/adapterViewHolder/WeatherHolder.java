/*
 * Binds one weather block of the home feed into a recycled row: the row's FrameLayout is emptied
 * and receives a single card chosen by the block's style. Week, maps and every other unlisted
 * style are built by the weather view classes, which receive this holder, the position and the
 * shared setup, weather, topic and zip-code listener; alert and custom cards are built here. The
 * alert card is returned at once showing its progress bar, and is filled or hidden when the
 * weather service answers for the block's zip code.
 */
package com.zallerio.basecode.view.adapterViewHolder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.interfaceCallback.SettingZipcodeListener;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NotificationTopicModel;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.model.WeatherDataModel;
import com.zallerio.basecode.model.weather_card.AlertDataModel;
import com.zallerio.basecode.utility.Constants;
import com.zallerio.basecode.utility.RetrofitClientInstance;
import com.zallerio.basecode.utility.RetrofitGetData;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.activities.HomeActivity;
import com.zallerio.basecode.view.fragments.weather.CurrentWeatherView;
import com.zallerio.basecode.view.fragments.weather.Weather7dayView;
import com.zallerio.basecode.view.fragments.weather.WeatherMapView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A weather block of the home feed. The glimpse, current and hourly blocks show the current
 * weather card, the week block the days, the map block the map; the alert blocks list the weather
 * service's alerts for the zip code, and the custom block shows its own text, image and link.
 */
public class WeatherHolder extends RecyclerView.ViewHolder {

    /**
     * The row view itself; each bind clears it first, so a recycled row never keeps the card of
     * the block it showed before.
     */
    private final FrameLayout container;

    public WeatherHolder(FrameLayout container) {
        super(container);
        this.container = container;
        // The container is created in code, so it gets RecyclerView params here: full width, with
        // height following its one card.
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void populateCard(Activity activity, BlocksModel block, int position, SetUpModel setUpModel, WeatherDataModel weatherDataModel,
                             ArrayList<NotificationTopicModel> notificationTopicList, SettingZipcodeListener settingZipcodeListener) {
        container.removeAllViews();
        // A null weather model becomes one built from seven empty strings, so no card receives
        // null.
        WeatherDataModel weather = weatherDataModel != null ? weatherDataModel : new WeatherDataModel("", "", "", "", "", "", "");
        View card;
        // The style is lower-cased with Locale.US, so matching ignores case and doesn't change
        // with the device's language; the case labels are compared with that lower-case form.
        switch (block.getStyle().toLowerCase(Locale.US)) {
            case Constants.WEATHER_WEEK:
                card = new Weather7dayView(activity, block, this, position, setUpModel, weather, notificationTopicList, settingZipcodeListener).getView();
                break;
            case Constants.WEATHER_MAPS:
                card = new WeatherMapView(activity, block, this, position, setUpModel, weather, notificationTopicList, settingZipcodeListener).getView();
                break;
            case Constants.WEATHER_ALERT:
            case Constants.WEATHER_ALERT_SLIDER:
                card = alertCard(activity, block, weather);
                break;
            case Constants.WEATHER_CUSTOM:
                card = customCard(activity, block, setUpModel);
                break;
            // Any other style, an unknown one included, gets the current weather card.
            default:
                card = new CurrentWeatherView(activity, block, this, position, setUpModel, weather, notificationTopicList, settingZipcodeListener).getView();
                break;
        }
        container.addView(card);
    }

    /** The alerts of the zip code, one under the other (side by side for the slider); none hides the card. */
    private View alertCard(Activity activity, BlocksModel block, WeatherDataModel weather) {
        UtilityClass utilityClass = new UtilityClass(activity);
        // Inflated against the container for its layout params but not attached; populateCard
        // attaches it.
        View card = LayoutInflater.from(activity).inflate(R.layout.weather_alert_card, container, false);
        TextView tvTitle = card.findViewById(R.id.tvTitle);
        ProgressBar progressBar = card.findViewById(R.id.progressBar);
        LinearLayout llAlerts = card.findViewById(R.id.llAlerts);
        tvTitle.setText(utilityClass.isNullOrEmpty(block.getTitle()) ? activity.getString(R.string.weather_alerts) : block.getTitle());
        // The slider style lays the alert rows side by side; the style is compared ignoring case,
        // as in populateCard.
        llAlerts.setOrientation(Constants.WEATHER_ALERT_SLIDER.equalsIgnoreCase(block.getStyle()) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // The request runs in the background; its callback changes the card object captured here,
        // whatever the row is showing by then.
        RetrofitClientInstance.getRetrofitWeatherInstance().create(RetrofitGetData.class)
                .getAlertWeatherData(utilityClass.getUpdatedZipCode(activity, block, weather))
                .enqueue(new Callback<List<AlertDataModel>>() {
                    @Override
                    public void onResponse(Call<List<AlertDataModel>> call, Response<List<AlertDataModel>> response) {
                        // The progress bar goes away on every answer, even an HTTP error, whose
                        // null body then hides the card.
                        progressBar.setVisibility(View.GONE);
                        List<AlertDataModel> alerts = response.body();
                        // An empty alert list hides the whole card; the row remains, holding a
                        // card that is gone.
                        if (alerts == null || alerts.isEmpty()) {
                            card.setVisibility(View.GONE);
                            return;
                        }
                        for (AlertDataModel alert : alerts) {
                            // The cast requires the row layout's root to be a TextView; each alert
                            // shows only its title.
                            TextView row = (TextView) LayoutInflater.from(activity).inflate(R.layout.weather_alert_row, llAlerts, false);
                            row.setText(alert.getTitle());
                            llAlerts.addView(row);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<AlertDataModel>> call, Throwable t) {
                        // A failed request hides the card just as an empty answer does.
                        card.setVisibility(View.GONE);
                    }
                });
        return card;
    }

    /** The block's own text and image; a tap opens its link, a JSON feed on the home page. */
    private View customCard(Activity activity, BlocksModel block, SetUpModel setUpModel) {
        UtilityClass utilityClass = new UtilityClass(activity);
        View card = LayoutInflater.from(activity).inflate(R.layout.weather_custom_card, container, false);
        ((TextView) card.findViewById(R.id.tvTitle)).setText(utilityClass.isNullOrEmpty(block.getTextTitle()) ? block.getTitle() : block.getTextTitle());
        ((TextView) card.findViewById(R.id.tvText)).setText(block.getText());
        ImageView ivBlockImage = card.findViewById(R.id.ivBlockImage);
        // Without an image URL the image view is removed from the layout rather than left blank.
        if (utilityClass.isNullOrEmpty(block.getBlockImage())) {
            ivBlockImage.setVisibility(View.GONE);
        } else {
            utilityClass.loadImageView(activity, block.getBlockImage(), ivBlockImage, setUpModel);
        }
        card.setOnClickListener(v -> {
            String link = block.getLink();
            if (utilityClass.isNullOrEmpty(link)) {
                return;
            }
            // The check is case-sensitive: a link ending in .json reloads the home page with that
            // feed inside HomeActivity, whose cast requires that host, while one ending in .JSON
            // goes to openPage like any other link.
            if (link.endsWith(".json")) {
                ((HomeActivity) activity).reLoadHomePage(Constants.LINK_SCREEN, link);
                return;
            }
            utilityClass.openPage(activity, link, block.getTitle(), setUpModel);
        });
        return card;
    }
}
