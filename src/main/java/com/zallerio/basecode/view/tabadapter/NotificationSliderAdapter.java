/*
 * Shows notification topics as rows, each with a label and an on/off toggle, styled from a
 * BlocksModel, and turns each toggle change into a subscribe or unsubscribe.
 * utilityClass.isAppMainNotification() picks one of two modes, and getItemCount, binding and the
 * toggle listener each read it afresh. If it is true, rows come from topicModalArrayList, their
 * state comes from newTopicDetailArrayList, and changes go through utilityClass and
 * HomeActivity.homePageFragment. Otherwise rows come from notificationTopicList, their state comes
 * from dataBaseHandler, and changes go to the database and FirebaseMessaging. After every change
 * the home page fragment is refreshed.
 */
package com.zallerio.basecode.view.tabadapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import com.zallerio.basecode.view.tabactivity.HomeActivity;

import java.util.ArrayList;

public class NotificationSliderAdapter extends RecyclerView.Adapter<NotificationSliderAdapter.MyViewHolder> {
    private UtilityClass utilityClass;
    private NotificationCliclListener notificationCliclListener;
    private Activity activity;
    private SetUpModel setUpModel;
    /**
     * Rows used when isAppMainNotification() is false; each entry's topic string is both the
     * database key for its state and the Firebase topic name.
     */
    private ArrayList<NotificationTopicModel> notificationTopicList;
    /**
     * Rows used when isAppMainNotification() is true; each entry's id is matched against
     * newTopicDetailArrayList to decide the toggle state.
     */
    private ArrayList<TopicModal> topicModalArrayList;
    private DataBaseHandler dataBaseHandler;
    private BlocksModel blocksModel;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    /**
     * Topics counted as subscribed in main-notification mode; the field holds the caller's list
     * object itself, not a copy.
     */
    private ArrayList<NewTopicDetailModel> newTopicDetailArrayList;
    private SegmentAnalytics segmentAnalytics;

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
        this.newTopicDetailArrayList = newTopicDetailArrayList;
        this.segmentAnalytics = segmentAnalytics;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to parent, because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_slider_flat, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        // A row leaving the screen drops its toggle listener, so the setChecked calls in the next
        // bind do not fire a listener that still holds the previous row's position.
        holder.toggleButton.setOnCheckedChangeListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        try {
            // The bar shows only when the accent-bar setting equals the actionEnabled string,
            // ignoring case; any exception, such as a null setting, hides it.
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
            // If parseColor rejects the configured text or the value is missing, the catch falls
            // back to applicationDarkTextColor.
            holder.tvNotificationTopic.setTextColor(Color.parseColor(blocksModel.getTextColor()));
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvNotificationTopic.setTextColor(ContextCompat.getColor(activity, R.color.applicationDarkTextColor));

        }

        try {
            // If the color fails to parse, the layout keeps whatever background it already had.
            holder.bottomBarLayout.setBackgroundColor(Color.parseColor(blocksModel.getAccentColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.mainLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The same flag drives getItemCount, so position always indexes the list that set the row
        // count.
        if (utilityClass.isAppMainNotification()) {

            try {
                holder.tvNotificationTopic.setText(topicModalArrayList.get(position).getLabel());

            } catch (Exception e) {
                e.printStackTrace();
            }


            // An empty newTopicDetailArrayList means no topic is subscribed, so the toggle is
            // cleared before the loop. Ids are compared ignoring case.
            if (newTopicDetailArrayList.isEmpty()) {
                holder.toggleButton.setChecked(false);
            }
            // Linear search: each miss clears the toggle and a match sets it and stops, so it ends
            // checked only if some id matches. For subscribed ids [a, b] and a row id "B", the
            // first pass clears it and the second sets it.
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


            // The stored subscription state for this topic string drives the toggle.
            if (dataBaseHandler.getNotificationStatus(notificationTopicList.get(position).getTopic())) {
                holder.toggleButton.setChecked(true);

            } else {
                holder.toggleButton.setChecked(false);
            }


        }


        // The lambda captures this bind's position and reads the mode flag again at the moment the
        // toggle changes.
        holder.toggleButton.setOnCheckedChangeListener((compoundButton, b) -> {
            if (utilityClass.isAppMainNotification()) {
                final TopicModal topicModal = topicModalArrayList.get(position);
                if (b) {

                    // When notifications are off for the app, turning a topic on is handed to
                    // notificationClicked and nothing is subscribed here.
                    if (!utilityClass.isNotificationsEnabled()) {
                        notificationCliclListener.notificationClicked(utilityClass, topicModal, position);
                    } else {
                        try {


                            // The server-side subscribe happens only when online, but the
                            // fragment's topic list and both analytics events still update
                            // offline.
                            if (utilityClass.checkInternetConnection()) {
                                utilityClass.subscribeNotificationTopic(topicModal.getId(), setUpModel.getProfileId());
                            }


                            // homePageFragment is a static field. If this call throws, the
                            // surrounding catch also skips the two analytics calls after it.
                            HomeActivity.homePageFragment.updateToicList(new NewTopicDetailModel(topicModal.getId(), topicModal.getLabel()), true);

                            segmentAnalytics.sendNotificationAnalytics("Push Notification Subscribe", "from_settings", topicModal.getLabel());
                            googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification_opt_in", "from_settings", topicModal.getLabel());


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {

                    try {

                        // Unsubscribing is not gated by isNotificationsEnabled, so turning a
                        // toggle off always takes this path.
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
                final NotificationTopicModel notificationTopicModel = notificationTopicList.get(position);
                if (b) {
                    if (!utilityClass.isNotificationsEnabled()) {
                        notificationCliclListener.notificationClicked(utilityClass, new TopicModal(notificationTopicModel.getTopic(), notificationTopicModel.getLabel()), position);
                    } else {
                        try {


                            // The model's flag is set first so that updateNotificationStatus
                            // stores the new state; the Firebase topic is subscribed afterwards.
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

                        // Mirrors the subscribe path with false, keeping the database row and the
                        // Firebase topic in step.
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
            try {
                // Runs after any toggle change in either mode; its own try makes sure a failure
                // here is only logged.
                HomeActivity.homePageFragment.onRefresh();
            } catch (Exception e) {
                e.printStackTrace();
            }

        });


    }


    @Override
    public int getItemCount() {

        // A row count taken from the list the current mode binds.
        return utilityClass.isAppMainNotification() ? topicModalArrayList.size() : notificationTopicList.size();
    }


    /**
     * Looks up the row's views once, so binding does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvNotificationTopic;
        private ToggleButton toggleButton;
        private RelativeLayout bottomBarLayout, mainLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvNotificationTopic = itemView.findViewById(R.id.tvNotificationTopic);
            toggleButton = itemView.findViewById(R.id.toggleState);
            bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
            mainLayout = itemView.findViewById(R.id.rlSquare);

        }
    }


}
