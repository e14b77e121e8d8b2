/*
 * Binds a vertical list of notification topic rows, each with a label and a toggle that subscribes
 * or unsubscribes one topic. The flag utilityClass.isAppMainNotification() picks the data source.
 * When it is true, rows come from topicModalArrayList and are checked by matching ids in
 * newTopicDetailArrayList. Otherwise rows come from notificationTopicList with their state stored
 * in dataBaseHandler. Unlike a card-per-topic layout, the accent bar appears only under the last
 * row and the last row's divider is hidden, so the list reads as one block. Each toggle change
 * ends by refreshing the home page fragment, and analytics events here are tagged as coming from
 * settings.
 */
package com.zallerio.basecode.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.zallerio.basecode.R;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.interfaceCallback.NotificationCliclListener;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NewTopicDetailModel;
import com.zallerio.basecode.model.NotificationTopicModel;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.model.TopicModal;
import com.zallerio.basecode.segmentAnalytics.SegmentAnalytics;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.activities.HomeActivity;

import java.util.ArrayList;

/**
 * Adapter for the topic list; the constructor only stores references, so later changes to the
 * passed lists show up after the list is refreshed.
 */
public class NotificationTopicsAdapter extends RecyclerView.Adapter<NotificationTopicsAdapter.MyViewHolder> {

    private UtilityClass utilityClass;
    /**
     * Gets toggle-on events while notifications are reported disabled, so the host handles them
     * instead of a subscription being made here.
     */
    private NotificationCliclListener notificationCliclListener;
    private SegmentAnalytics segmentAnalytics;
    private ArrayList<NotificationTopicModel> notificationTopicList;
    /**
     * Row source when isAppMainNotification() is true; otherwise notificationTopicList is used.
     */
    private ArrayList<TopicModal> topicModalArrayList;
    private DataBaseHandler dataBaseHandler;
    private BlocksModel blocksModel;
    private Activity activity;
    /**
     * Ids of topics already subscribed in the main-notification mode; each is compared to row ids
     * ignoring case.
     */
    private ArrayList<NewTopicDetailModel> newTopicDetailArrayList;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    /**
     * Supplies the profile id for the server subscribe and unsubscribe calls.
     */
    private SetUpModel setUpModel;

    public NotificationTopicsAdapter(NotificationCliclListener notificationCliclListener,
                                     SegmentAnalytics segmentAnalytics, ArrayList<NotificationTopicModel> notificationTopicList,
                                     ArrayList<TopicModal> topicModalArrayList, DataBaseHandler dataBaseHandler,
                                     BlocksModel blocksModel, UtilityClass utilityClass,
                                     Activity activity, ArrayList<NewTopicDetailModel> newTopicDetailArrayList,
                                     GoogleAnalyticsMethods googleAnalyticsMethods, SetUpModel setUpModel) {
        this.utilityClass = utilityClass;
        this.notificationCliclListener = notificationCliclListener;
        this.segmentAnalytics = segmentAnalytics;
        this.notificationTopicList = notificationTopicList;
        this.topicModalArrayList = topicModalArrayList;
        this.dataBaseHandler = dataBaseHandler;
        this.blocksModel = blocksModel;
        this.activity = activity;
        this.newTopicDetailArrayList = newTopicDetailArrayList;
        this.googleAnalyticsMethods = googleAnalyticsMethods;
        this.setUpModel = setUpModel;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_topics, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        try {
            // Color.parseColor throws on a null or malformed string; only the text colour has a
            // fallback, while the accent and background keep their previous colours.
            holder.tvNotificationTopic.setTextColor(Color.parseColor(blocksModel.getTextColor()));
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvNotificationTopic.setTextColor(ContextCompat.getColor(activity, R.color.applicationDarkTextColor));

        }
        try {
            holder.bottomBarLayout.setBackgroundColor(Color.parseColor(blocksModel.getAccentColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            holder.mainLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The bar shows only when the accent bar setting equals actionEnabled and this is the last
        // row. Example: with 4 rows, only position 3 shows it. A null setting throws and skips the
        // divider step as well.
        try {
            if (blocksModel.getAccentBar().equalsIgnoreCase(activity.getString(R.string.actionEnabled))) {
                if (position == getItemCount() - 1) {
                    holder.bottomBarLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.bottomBarLayout.setVisibility(View.GONE);
                }
            } else {
                holder.bottomBarLayout.setVisibility(View.GONE);
            }
            // The last row's divider is set INVISIBLE, which keeps its space in the layout, unlike
            // GONE.
            if (position == getItemCount() - 1) {
                holder.tvDivider.setVisibility(View.INVISIBLE);
            } else {
                holder.bottomBarLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared before setChecked so that restoring a recycled row's state cannot fire the
        // previous row's callback.
        holder.toggleButton.setOnCheckedChangeListener(null);
        if (utilityClass.isAppMainNotification()) {

            try {
                holder.tvNotificationTopic.setText(topicModalArrayList.get(position).getLabel());
            } catch (Exception e) {
                e.printStackTrace();

            }
            // Breaks on the first matching id so a later non-matching entry cannot uncheck a
            // subscribed row. Example: ids [x, y] with row id x sets true and stops at once.
            for (int i = 0; i < newTopicDetailArrayList.size(); i++) {
                if (newTopicDetailArrayList.get(i).getId().equalsIgnoreCase(topicModalArrayList.get(position).getId())) {
                    holder.toggleButton.setChecked(true);
                    break;
                } else {
                    holder.toggleButton.setChecked(false);
                }
            }
        } else {


            try {
                holder.tvNotificationTopic.setText(notificationTopicList.get(position).getLabel());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In database mode, the stored flag for the row's topic key decides the toggle.
            if (dataBaseHandler.getNotificationStatus(notificationTopicList.get(position).getTopic())) {
                holder.toggleButton.setChecked(true);
            } else {
                holder.toggleButton.setChecked(false);
            }
        }
        // Captures the bind-time position and reads the mode flag again when tapped.
        holder.toggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (utilityClass.isAppMainNotification()) {
                TopicModal topicModal = topicModalArrayList.get(position);
                if (isChecked) {
                    // Turning a topic on while notifications are reported disabled hands the topic
                    // to the listener and subscribes nothing.
                    if (!utilityClass.isNotificationsEnabled()) {
                        notificationCliclListener.notificationClicked(utilityClass, topicModal, position);
                    } else {
                        try {
                            // Only the server call needs connectivity; the analytics events and
                            // the home page list update still run offline.
                            if (utilityClass.checkInternetConnection()) {
                                utilityClass.subscribeNotificationTopic(topicModal.getId(), setUpModel.getProfileId());
                            }
                            segmentAnalytics.sendNotificationAnalytics("Push Notification Subscribe", "from_settings", topicModal.getLabel());
                            googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification_opt_in", "from_settings", topicModal.getLabel());
                            // Runs after both analytics calls here, so an exception from the
                            // static fragment reference skips only this update.
                            HomeActivity.homePageFragment.updateToicList(new NewTopicDetailModel(topicModal.getId(), topicModal.getLabel()), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Turning a topic off is not gated on the notifications-enabled check.
                    try {
                        if (utilityClass.checkInternetConnection()) {
                            utilityClass.unsSubscribeNotificationTopic(topicModal.getId(), setUpModel.getProfileId());
                        }
                        segmentAnalytics.sendNotificationAnalytics("Push Notification Unsubscribe", "from_settings", topicModal.getLabel());
                        googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification_opt_out", "from_settings", topicModal.getLabel());
                        HomeActivity.homePageFragment.updateToicList(new NewTopicDetailModel(topicModal.getId(), topicModal.getLabel()), false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Database mode changes the model in place, saves it, then subscribes or
                // unsubscribes the device from the Firebase Messaging topic named by getTopic().
                NotificationTopicModel notificationTopicModel = notificationTopicList.get(position);
                if (isChecked) {
                    if (!utilityClass.isNotificationsEnabled()) {
                        // Wraps the topic key and label in a TopicModal so the listener receives
                        // one type in both modes.
                        notificationCliclListener.notificationClicked(utilityClass, new TopicModal(notificationTopicModel.getTopic(), notificationTopicModel.getLabel()), position);
                    } else {
                        try {
                            notificationTopicModel.setIsSubscribe(true);
                            dataBaseHandler.updateNotificationStatus(notificationTopicModel);
                            FirebaseMessaging.getInstance().subscribeToTopic(notificationTopicModel.getTopic());
                            segmentAnalytics.sendNotificationAnalytics("Push Notification Subscribe", "from_settings", notificationTopicModel.getLabel());
                            googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification_opt_in", "from_settings", notificationTopicModel.getLabel());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        notificationTopicModel.setIsSubscribe(false);
                        dataBaseHandler.updateNotificationStatus(notificationTopicModel);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(notificationTopicModel.getTopic());
                        segmentAnalytics.sendNotificationAnalytics("Push Notification Unsubscribe", "from_settings", notificationTopicModel.getLabel());
                        googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification_opt_out", "from_settings", notificationTopicModel.getLabel());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Refreshes the home page after every toggle change, even when only the listener was
            // called.
            try {
                HomeActivity.homePageFragment.onRefresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    public int getItemCount() {
        // Uses the same flag as binding, so getItemCount() - 1 above is the last index of the list
        // being shown.
        int item_count = utilityClass.isAppMainNotification() ? topicModalArrayList.size() : notificationTopicList.size();

        return item_count;
    }

    /**
     * Holds the label, toggle, accent bar, divider and row background views found once per
     * inflated item.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvNotificationTopic;
        private ToggleButton toggleButton;
        private RelativeLayout bottomBarLayout;
        private TextView tvDivider;
        private RelativeLayout mainLayout;

        public MyViewHolder(View view) {
            super(view);
            tvNotificationTopic = view.findViewById(R.id.tvNotificationTopic);
            toggleButton = view.findViewById(R.id.toggleState);
            bottomBarLayout = view.findViewById(R.id.bottomBarLayout);
            tvDivider = view.findViewById(R.id.tvDivider);
            mainLayout = view.findViewById(R.id.rlSquare);
        }
    }
}
