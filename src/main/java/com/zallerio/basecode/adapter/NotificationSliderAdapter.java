/*
 * Binds a horizontal row of notification topic cards, each with a label and a toggle that
 * subscribes or unsubscribes one topic. The flag utilityClass.isAppMainNotification() chooses the
 * data source. When it is true, rows come from topicModalArrayList and a row is checked if its id
 * appears in newTopicDetailArrayList. Otherwise rows come from notificationTopicList and the
 * checked state is read from dataBaseHandler. getItemCount, onBindViewHolder and each toggle
 * callback all read that flag, so it must not change while the list is shown without a rebind. A
 * toggle change either goes to the listener, when notifications are reported as disabled, or
 * updates subscriptions and analytics, and every change ends by asking the home page fragment to
 * refresh.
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
 * Implementation of notifications slider horizontally
 */
public class NotificationSliderAdapter extends RecyclerView.Adapter<NotificationSliderAdapter.MyViewHolder> {

    /**
     * Gets toggle-on events while utilityClass reports notifications as disabled, together with
     * the topic and the row position, so the host decides what happens instead of a subscription
     * being made here.
     */
    private NotificationCliclListener notificationCliclListener;
    private UtilityClass utilityClass;
    private Activity activity;
    /**
     * Row source when isAppMainNotification() is false; each model's subscribe flag is saved
     * through dataBaseHandler.
     */
    private ArrayList<NotificationTopicModel> notificationTopicList;
    /**
     * Row source when isAppMainNotification() is true.
     */
    private ArrayList<TopicModal> topicModalArrayList;
    private DataBaseHandler dataBaseHandler;
    /**
     * Styling for every card: the accent bar switch and the text, accent and background colour
     * strings parsed with Color.parseColor.
     */
    private BlocksModel blocksModel;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    private SegmentAnalytics segmentAnalytics;
    /**
     * Topics already subscribed in the main-notification mode; a row shows as checked when its
     * topic id matches one of these ids, ignoring case.
     */
    private ArrayList<NewTopicDetailModel> newTopicDetailArrayList;
    /**
     * Supplies the profile id sent with server subscribe and unsubscribe calls in the
     * main-notification mode.
     */
    private SetUpModel setUpModel;

    public NotificationSliderAdapter(SetUpModel setUpModel, NotificationCliclListener notificationCliclListener, UtilityClass utilityClass, Activity activity, ArrayList<NotificationTopicModel> notificationTopicList, ArrayList<TopicModal> topicModalArrayList, DataBaseHandler dataBaseHandler, BlocksModel blocksModel, GoogleAnalyticsMethods googleAnalyticsMethods, SegmentAnalytics segmentAnalytics, ArrayList<NewTopicDetailModel> newTopicDetailArrayList) {
        this.notificationCliclListener = notificationCliclListener;
        this.utilityClass = utilityClass;
        this.activity = activity;
        this.setUpModel = setUpModel;
        this.notificationTopicList = notificationTopicList;
        this.topicModalArrayList = topicModalArrayList;
        this.dataBaseHandler = dataBaseHandler;
        this.blocksModel = blocksModel;
        this.googleAnalyticsMethods = googleAnalyticsMethods;
        this.segmentAnalytics = segmentAnalytics;
        this.newTopicDetailArrayList = newTopicDetailArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_slider_flat, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Detaches the toggle listener so a recycled holder does not fire the previous item's callback.
     *
     * @param holder instance of viewholder.
     */
    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        holder.toggleButton.setOnCheckedChangeListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The accent bar is visible only when the configured value equals the actionEnabled
        // string, ignoring case; a null value throws inside the try and falls back to hiding the
        // bar.
        try {
            if (blocksModel.getAccentBar().equalsIgnoreCase(activity.getString(R.string.actionEnabled))) {
                holder.bottomBarLayout.setVisibility(View.VISIBLE);
            } else {
                holder.bottomBarLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.bottomBarLayout.setVisibility(View.GONE);
        }
        try {
            // Color.parseColor throws on a null or malformed string, so each colour gets its own
            // try. The text falls back to the app's dark text colour, while the accent and
            // background keep whatever the layout or an earlier bind left.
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

        // Cleared before setChecked below; otherwise restoring the state of a recycled row would
        // fire the previous row's listener and change the wrong topic's subscription.
        holder.toggleButton.setOnCheckedChangeListener(null);

        if (utilityClass.isAppMainNotification()) {

            try {
                holder.tvNotificationTopic.setText(topicModalArrayList.get(position).getLabel());
            } catch (Exception e) {
                e.printStackTrace();

            }
            // Starts unchecked so that an empty subscribed list, where the loop body never runs,
            // still clears a checked state left from a recycled row.
            holder.toggleButton.setChecked(false);
            // Scans the subscribed topics and stops at the first id match, so a later non-matching
            // entry cannot reset the toggle. Example: with subscribed ids [a, b] and row id b, the
            // first pass sets false, and the second sets true and breaks.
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
            // In database mode, the stored flag for this row's topic key decides the toggle state.
            if (dataBaseHandler.getNotificationStatus(notificationTopicList.get(position).getTopic())) {
                holder.toggleButton.setChecked(true);
            } else {
                holder.toggleButton.setChecked(false);
            }
        }

        // The lambda captures the position given at bind time and reads the mode flag again when
        // the user taps.
        holder.toggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (utilityClass.isAppMainNotification()) {
                TopicModal topicModal = topicModalArrayList.get(position);
                if (isChecked) {
                    // Turning a topic on while notifications are reported disabled makes no
                    // subscription; the listener gets the topic instead.
                    if (!utilityClass.isNotificationsEnabled()) {
                        notificationCliclListener.notificationClicked(utilityClass, topicModal, position);
                    } else {
                        try {
                            // Only the server call is gated on connectivity; the analytics events
                            // and the home page topic list update run even offline.
                            if (utilityClass.checkInternetConnection()) {
                                utilityClass.subscribeNotificationTopic(topicModal.getId(), setUpModel.getProfileId());
                            }
                            segmentAnalytics.sendNotificationAnalytics("Push Notification Subscribe", "from_home", topicModal.getLabel());
                            // Goes through the static fragment reference; if that call throws, the
                            // catch also skips the analytics event on the next line.
                            HomeActivity.homePageFragment.updateToicList(new NewTopicDetailModel(topicModal.getId(), topicModal.getLabel()), true);
                            googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification_opt_in", "from_settings", topicModal.getLabel());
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
                        segmentAnalytics.sendNotificationAnalytics("Push Notification Unsubscribe", "from_home", topicModal.getLabel());
                        HomeActivity.homePageFragment.updateToicList(new NewTopicDetailModel(topicModal.getId(), topicModal.getLabel()), false);
                        googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification_opt_out", "from_settings", topicModal.getLabel());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                // In database mode, the row's model is changed in place and saved, then the device
                // subscribes directly to the Firebase Messaging topic named by getTopic().
                NotificationTopicModel notificationTopicModel = notificationTopicList.get(position);
                if (isChecked) {
                    if (!utilityClass.isNotificationsEnabled()) {
                        // The topic key and label are wrapped in a TopicModal so the listener
                        // receives one type in both modes.
                        notificationCliclListener.notificationClicked(utilityClass, new TopicModal(notificationTopicModel.getTopic(), notificationTopicModel.getLabel()), position);
                    } else {
                        try {
                            notificationTopicModel.setIsSubscribe(true);
                            dataBaseHandler.updateNotificationStatus(notificationTopicModel);
                            FirebaseMessaging.getInstance().subscribeToTopic(notificationTopicModel.getTopic());
                            segmentAnalytics.sendNotificationAnalytics("Push Notification Subscribe", "from_home", notificationTopicModel.getLabel());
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
                        segmentAnalytics.sendNotificationAnalytics("Push Notification Unsubscribe", "from_home", notificationTopicModel.getLabel());
                        googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification_opt_out", "from_settings", notificationTopicModel.getLabel());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Runs after every toggle change, including the branch that only told the listener, so
            // the home page reloads each time.
            try {
                HomeActivity.homePageFragment.onRefresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    public int getItemCount() {
        // Uses the same flag as binding, so positions index the same list that onBindViewHolder
        // reads.
        int item_count = utilityClass.isAppMainNotification() ? topicModalArrayList.size() : notificationTopicList.size();

        return item_count;
    }

    /**
     * Looks up the label, toggle, accent bar and card background views once per inflated item.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvNotificationTopic;
        private ToggleButton toggleButton;
        private RelativeLayout bottomBarLayout;
        private RelativeLayout mainLayout;

        public MyViewHolder(View view) {
            super(view);
            tvNotificationTopic = view.findViewById(R.id.tvNotificationTopic);
            toggleButton = view.findViewById(R.id.toggleState);
            bottomBarLayout = view.findViewById(R.id.bottomBarLayout);
            mainLayout = view.findViewById(R.id.rlSquare);
        }
    }
}
