/*
 * Drives a weather-card list with two row kinds. Each CurrentWeatherModel gets a weather row. A
 * synthetic entry whose callFromPage is "Permission" is inserted at index 1 whenever the list is
 * non-empty, and it becomes a row with a unit toggle and a location-permission button.
 * getItemViewType marks that entry as type 2, which onCreateViewHolder maps to the permission
 * layout, and onBindViewHolder then branches on the holder class. Row clicks are forwarded to the
 * three callbacks. updateTemperature and updateWeatherList change state without notifying the
 * RecyclerView, so the caller must trigger a refresh.
 */
package com.zallerio.basecode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.interfaceCallback.AllowLocationPermission;
import com.zallerio.basecode.interfaceCallback.CurrentWeatherClickListener;
import com.zallerio.basecode.interfaceCallback.ToggleClickListener;
import com.zallerio.basecode.model.weather_card.CurrentWeatherModel;
import com.zallerio.basecode.utility.SharedPreferenceHelper;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.utility.WeatherIconClass;

import java.util.ArrayList;

public class CurrentWeatherAdaptar extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<CurrentWeatherModel> currentWeatherList;
    private Context context;
    private WeatherIconClass weatherIconClass;
    private boolean isCelcius;
    private UtilityClass utilityClass;
    private AllowLocationPermission allowLocationPermission;
    private CurrentWeatherClickListener currentWeatherClickListener;
    private ToggleClickListener toggleClickListener;

    /**
     * Only the flag is stored. Rows already bound keep their old text until they are bound again.
     */
    public void updateTemperature(boolean updatedTempUnit) {
        isCelcius = updatedTempUnit;
    }

    /**
     * Inserts the permission entry into the list the caller passed in. For example, [A] becomes
     * [A, P] and [A, B] becomes [A, P, B], while an empty list stays empty with no permission row.
     * A list that already holds a permission entry would get a second one.
     */
    public void updateWeatherList(ArrayList<CurrentWeatherModel> updatedWeatherList) {
        currentWeatherList = updatedWeatherList;

        if (currentWeatherList.size() > 0) {
            CurrentWeatherModel currentModel = new CurrentWeatherModel();
            currentModel.setCallFromPage("Permission");
            currentWeatherList.add(1, currentModel);
        }
    }

    /**
     * Holder for the single permission row; it is created only for view type 2.
     */
    public class PermissionViewHolder extends RecyclerView.ViewHolder {

        private ToggleButton toggleButton;
        private TextView btnAllow;

        public PermissionViewHolder(View view) {
            super(view);

            toggleButton = view.findViewById(R.id.toggleButton);
            btnAllow = view.findViewById(R.id.btnAllow);
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCondition, tvIcon, tvTemperature, tvTittle, tvTime, tvLocation;
        private RelativeLayout weatherLayout;
        private ImageView deleteIcon;

        public MyViewHolder(View view) {
            super(view);

            tvCondition = view.findViewById(R.id.tvCondition);
            tvIcon = view.findViewById(R.id.tvIcon);
            tvTemperature = view.findViewById(R.id.tvTemperature);
            tvTittle = view.findViewById(R.id.tvTittle);
            tvTime = view.findViewById(R.id.tvTime);
            tvLocation = view.findViewById(R.id.tvLocation);
            weatherLayout = view.findViewById(R.id.weatherLayout);
            deleteIcon = view.findViewById(R.id.deleteIcon);
        }
    }

    public CurrentWeatherAdaptar(Context context, ArrayList<CurrentWeatherModel> currentWeatherList, WeatherIconClass weatherIconClass, boolean isCelcius, UtilityClass utilityClass, AllowLocationPermission allowLocationPermission, CurrentWeatherClickListener currentWeatherClickListener, ToggleClickListener toggleClickListener) {

        this.context = context;
        this.currentWeatherList = currentWeatherList;
        this.weatherIconClass = weatherIconClass;
        this.isCelcius = isCelcius;
        this.utilityClass = utilityClass;
        this.allowLocationPermission = allowLocationPermission;
        this.currentWeatherClickListener = currentWeatherClickListener;
        this.toggleClickListener = toggleClickListener;

        //Adding permission layout in weather card
        if (currentWeatherList.size() > 0) {
            CurrentWeatherModel currentModel = new CurrentWeatherModel();
            currentModel.setCallFromPage("Permission");
            // This mutates the caller's list in the same way as updateWeatherList, so index 0
            // stays the first weather entry and the permission row follows it.
            this.currentWeatherList.add(1, currentModel);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder viewHolder = null;

        // 2 is the value getItemViewType returns for the permission entry; every other type gets a
        // weather row.
        if (viewType == 2) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.permission_layout, parent, false);
            viewHolder = new PermissionViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.current_weather_list, parent, false);
            viewHolder = new MyViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;

        // Every entry must have a non-null callFromPage, otherwise equalsIgnoreCase throws here.
        if (currentWeatherList.get(position).getCallFromPage().equalsIgnoreCase("Permission")) {
            viewType = 2;
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CurrentWeatherModel currentWeatherModel = currentWeatherList.get(position);

        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;

            myViewHolder.tvLocation.setText("Active");

            try {
                // Row 0 is the active location: it shows the "Active" label and cannot be deleted.
                // Because the permission row sits at index 1, every later weather row shows a
                // delete icon instead.
                if (position == 0) {
                    myViewHolder.tvLocation.setVisibility(View.VISIBLE);
                    myViewHolder.deleteIcon.setVisibility(View.GONE);
                } else {
                    myViewHolder.tvLocation.setVisibility(View.GONE);
                    myViewHolder.deleteIcon.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Unlike the card click below, this listener does not null-check
            // currentWeatherClickListener before calling it.
            myViewHolder.deleteIcon.setOnClickListener(v -> {
                currentWeatherClickListener.WeatherCardClicked(currentWeatherModel, "Delete");
            });

            myViewHolder.tvCondition.setText(currentWeatherModel.getConditions());
            if (isCelcius) {
                // In Celsius mode the stored temperature is first truncated to an int (72.9
                // becomes 72), then passed through convertToCelcious and rounded to 0 decimals.
                // Otherwise the raw value is shown as is, e.g. 72.9°.
                myViewHolder.tvTemperature.setText(utilityClass.roundFloatValue(utilityClass.convertToCelcious(Float.valueOf(currentWeatherModel.getCurrentTemp().intValue())), 0) + "\u00B0");
            } else {
                myViewHolder.tvTemperature.setText(currentWeatherModel.getCurrentTemp() + "\u00B0");
            }
            // The card shows dateDifference's text for the stored time instead of the raw time
            // value.
            myViewHolder.tvTime.setText(utilityClass.dateDifference(currentWeatherModel.getCurrentTime()));
            myViewHolder.tvTittle.setText(currentWeatherModel.getCity());
            // The icon code is looked up in the icon map. An unknown code yields null from the
            // map.
            myViewHolder.tvIcon.setText(weatherIconClass.getWeatherIconMap().get(currentWeatherModel.getIconCode()));

            myViewHolder.weatherLayout.setOnClickListener(v -> {

                if (currentWeatherClickListener != null) {
                    currentWeatherClickListener.WeatherCardClicked(currentWeatherModel, "CardClick");
                }

            });
        } else if (holder instanceof PermissionViewHolder) {
            PermissionViewHolder permissionViewHolder = (PermissionViewHolder) holder;

            // The toggle's state comes from the stored "temp_unit" preference, where "c" in either
            // case means checked, not from the isCelcius field.
            if ((SharedPreferenceHelper.getSharedPreferenceString(context, "temp_unit", "")).equalsIgnoreCase("c")) {
                permissionViewHolder.toggleButton.setChecked(true);
            } else {
                permissionViewHolder.toggleButton.setChecked(false);
            }

            // The toggle view itself is passed so the listener can read its new checked state.
            permissionViewHolder.toggleButton.setOnClickListener(v -> {
                if (toggleClickListener != null) {
                    toggleClickListener.toggleButtonClicked(permissionViewHolder.toggleButton);
                }
            });

            permissionViewHolder.btnAllow.setOnClickListener(v -> {
                if (allowLocationPermission != null) {
                    allowLocationPermission.allowPermission();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the inserted permission row.
        return currentWeatherList.size();
    }
}
