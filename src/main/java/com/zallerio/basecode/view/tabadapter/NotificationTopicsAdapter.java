/*
 * Binds notification topics to a vertical list of label-and-toggle rows for a settings-style
 * screen. The accent bar appears only under the last row and a divider under every other row. Like
 * its sibling slider, it picks its data source with utilityClass.isAppMainNotification(). Topic
 * lists and their state come either from topicModalArrayList and newTopicDetailArrayList, or from
 * notificationTopicList and the database. Toggle changes subscribe or unsubscribe the topic,
 * record analytics, update HomeActivity.homePageFragment and refresh it. The previous listener is
 * detached at the start of each bind rather than when the row is recycled.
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

public class NotificationTopicsAdapter extends RecyclerView.Adapter<NotificationTopicsAdapter.MyViewHolder> {
    private UtilityClass utilityClass;
    private NotificationCliclListener notificationCliclListener;
    /**
     * Rows when isAppMainNotification() is false; the topic string doubles as the database key and
     * the Firebase topic name.
     */
    private ArrayList<NotificationTopicModel> notificationTopicList;
    /**
     * Rows when isAppMainNotification() is true, matched by id against newTopicDetailArrayList.
     */
    private ArrayList<TopicModal> topicModalArrayList;
    private SegmentAnalytics segmentAnalytics;
    private DataBaseHandler dataBaseHandler;
    private BlocksModel blocksModel;
    private Activity activity;
    private ArrayList<NewTopicDetailModel> newTopicDetailArrayList;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    private SetUpModel setUpModel;


    public NotificationTopicsAdapter(NotificationCliclListener notificationCliclListener, SegmentAnalytics segmentAnalytics, ArrayList<NotificationTopicModel> notificationTopicList, ArrayList<TopicModal> topicModalArrayList, DataBaseHandler dataBaseHandler, BlocksModel blocksModel, UtilityClass utilityClass, Activity activity, ArrayList<NewTopicDetailModel> newTopicDetailArrayList, GoogleAnalyticsMethods googleAnalyticsMethods, SetUpModel setUpModel) {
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
        // Inflated without attaching to parent; the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_topics, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        try {
            // An unparseable or missing text color falls back to applicationDarkTextColor.
            holder.tvNotificationTopic.setTextColor(Color.parseColor(blocksModel.getTextColor()));
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvNotificationTopic.setTextColor(ContextCompat.getColor(activity, R.color.applicationDarkTextColor));

        }


        try {
            // A bad accent color leaves the bar's existing background in place.
            holder.bottomBarLayout.setBackgroundColor(Color.parseColor(blocksModel.getAccentColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // A bad background color leaves the row's existing background in place.
            holder.mainLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The bar shows only on the last row and only if accent bars are enabled. With 4
            // items, position 3 gets the bar and no divider, while positions 0 to 2 get the
            // divider. INVISIBLE keeps the divider's space so the last row has the same height. If
            // the accent check throws, the divider step is skipped as well.
            if (blocksModel.getAccentBar().equalsIgnoreCase(activity.getString(R.string.actionEnabled)) && position == (getItemCount() - 1)) {
                holder.bottomBarLayout.setVisibility(View.VISIBLE);
            } else {
                holder.bottomBarLayout.setVisibility(View.GONE);
            }
            if (position == getItemCount() - 1) {
                holder.tvDivider.setVisibility(View.INVISIBLE);
            } else {
                holder.tvDivider.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        // Detach the previous row's listener so setting the state below does not fire it
        holder.toggleButton.setOnCheckedChangeListener(null);

        // The same flag as getItemCount, so position indexes the list that set the count.
        if (utilityClass.isAppMainNotification()) {

            try {
                holder.tvNotificationTopic.setText(topicModalArrayList.get(position).getLabel());

            } catch (Exception e) {
                e.printStackTrace();
            }


            // Each miss clears the toggle and the first id match, ignoring case, checks it and
            // stops, so it ends checked only when the topic is in the subscribed list.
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


            // The toggle reflects the stored state for this topic string.
            if (dataBaseHandler.getNotificationStatus(notificationTopicList.get(position).getTopic())) {
                holder.toggleButton.setChecked(true);

            } else {
                holder.toggleButton.setChecked(false);
            }


        }


        // The listener captures this bind's position and re-reads the mode flag when the toggle
        // fires.
        holder.toggleButton.setOnCheckedChangeListener((compoundButton, b) -> {
            if (utilityClass.isAppMainNotification()) {
                final TopicModal topicModal = topicModalArrayList.get(position);
                if (b) {

                    // With app notifications disabled, turning on is passed to notificationClicked
                    // together with the topic and position, and no subscription happens here.
                    if (!utilityClass.isNotificationsEnabled()) {
                        notificationCliclListener.notificationClicked(utilityClass, topicModal, position);
                    } else {
                        try {


                            // The server subscribe runs only when online; the fragment's list and
                            // the analytics update either way.
                            if (utilityClass.checkInternetConnection()) {
                                utilityClass.subscribeNotificationTopic(topicModal.getId(), setUpModel.getProfileId());
                            }

                            // If the static homePageFragment call throws, the catch also skips the
                            // analytics lines that follow.
                            HomeActivity.homePageFragment.updateToicList(new NewTopicDetailModel(topicModal.getId(), topicModal.getLabel()), true);

                            segmentAnalytics.sendNotificationAnalytics("Push Notification Subscribe", "from_settings", topicModal.getLabel());
                            googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification_opt_in", "from_settings", topicModal.getLabel());


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {

                    // Turning off skips the isNotificationsEnabled check and always unsubscribes.
                    try {

                        if (utilityClass.checkInternetConnection()) {
                            utilityClass.unsSubscribeNotificationTopic(topicModal.getId(), setUpModel.getProfileId());
                        }

                        HomeActivity.homePageFragment.updateToicList(new NewTopicDetailModel(topicModal.getId(), topicModal.getLabel()), false);

                        segmentAnalytics.sendNotificationAnalytics("Push Notification Unsubscribe", "from_settings", topicModal.getLabel());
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


                            // The flag is set before the database update so that the new state is
                            // the one stored, and the Firebase topic follows.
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

                        // Mirrors subscribing with false, for both the database row and the
                        // Firebase topic.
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

            try {
                // Refreshes the home page after every toggle change in either mode; a failure is
                // only logged.
                HomeActivity.homePageFragment.onRefresh();
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

    }


    @Override
    public int getItemCount() {

        // The row count comes from whichever list the current mode binds.
        return utilityClass.isAppMainNotification() ? topicModalArrayList.size() : notificationTopicList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * The divider is the only view this row has that the slider row lacks, and it drives the
         * last-row check in binding.
         */
        private TextView tvNotificationTopic, tvDivider;
        private ToggleButton toggleButton;
        private RelativeLayout bottomBarLayout, mainLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvNotificationTopic = itemView.findViewById(R.id.tvNotificationTopic);
            toggleButton = itemView.findViewById(R.id.toggleState);
            bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
            tvDivider = itemView.findViewById(R.id.tvDivider);
            mainLayout = itemView.findViewById(R.id.rlSquare);

        }
    }


}
