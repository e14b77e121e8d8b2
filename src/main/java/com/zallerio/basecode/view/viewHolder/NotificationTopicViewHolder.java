/*
 * Binds a notification-topics block. It picks which topics the block lists, sets the block's title
 * and note, and hands the lists to a vertical NotificationTopicsAdapter. In main-notification mode
 * the holder builds topicModalArrayList by filtering the server topics through the block's own
 * topic list. Otherwise it adopts the caller's NotificationTopicModel list as is. The title shows
 * only when the block has one and at least one of the two lists has entries. A fresh layout
 * manager and adapter are set on every bind.
 */
package com.zallerio.basecode.view.viewHolder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.adapter.NotificationTopicsAdapter;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.interfaceCallback.NotificationCliclListener;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NewTopicDetailModel;
import com.zallerio.basecode.model.NotificationTopicModel;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.model.TopicModal;
import com.zallerio.basecode.segmentAnalytics.SegmentAnalytics;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.UtilityClass;

import java.util.ArrayList;
import java.util.Objects;

public class NotificationTopicViewHolder extends RecyclerView.ViewHolder {

    private View mainView;
    private TextView blockTittle, tvTitleDetail;
    private RecyclerView recyclerView;
    /**
     * Reassigned to the caller's list in non-main mode, so it then refers to that same list rather
     * than a copy of it.
     */
    private ArrayList<NotificationTopicModel> notificationTopicList;
    /**
     * Owned by the holder and rebuilt in place on each main-mode bind.
     */
    private ArrayList<TopicModal> topicModalArrayList;

    public NotificationTopicViewHolder(View itemView) {
        super(itemView);
        mainView = itemView;

        blockTittle = mainView.findViewById(R.id.tvTitle);
        tvTitleDetail = mainView.findViewById(R.id.tvTitleDetail);
        recyclerView = mainView.findViewById(R.id.recycler_view);


        notificationTopicList = new ArrayList<>();
        topicModalArrayList = new ArrayList<>();
    }

    public void populateCard(NotificationCliclListener notificationCliclListener, Activity activity, BlocksModel blocksModel,
                             UtilityClass utilityClass, DataBaseHandler dataBaseHandler, SetUpModel setUpModel,
                             ArrayList<NotificationTopicModel> notificationTopicModalArrayList, ArrayList<TopicModal> topicList,
                             ArrayList<NewTopicDetailModel> topicDetailModList,
                             GoogleAnalyticsMethods googleAnalyticsMethods, SegmentAnalytics segmentAnalytics) {
        // Any other style leaves every view as it was. getStyle() is dereferenced directly, so it
        // must not return null.
        if (recyclerView != null && blocksModel.getStyle().equalsIgnoreCase("notification_topics")) {

            if(utilityClass.isAppMainNotification()) {
                // Each bind lists the topics anew. With a non-empty block topic list, the block
                // lists the server topics that it names, each once, in the server's order.
                topicModalArrayList.clear();
                if(blocksModel.getNotificationTopicList().size() > 0) {
                    for(int i = 0; i < topicList.size(); i++) {
                        for(int j = 0; j < blocksModel.getNotificationTopicList().size(); j++) {
                            // Objects.equals tolerates null ids. Example: server topics [A, B, C]
                            // and block topics [C, A, C] give [A, C]. B never matches, and the
                            // break keeps C from being added a second time.
                            if (Objects.equals(topicList.get(i).getId(), blocksModel.getNotificationTopicList().get(j).getTopic())) {
                                TopicModal topicModal = new TopicModal(topicList.get(i).getId(), topicList.get(i).getLabel());
                                topicModalArrayList.add(topicModal);
                                break;
                            }
                        }
                    }
                } else {
                    // With no block topics, every server topic is shown. addAll puts the same
                    // TopicModal objects in the list rather than new copies as above.
                    topicModalArrayList.addAll(topicList);
                }
            } else {
                notificationTopicList = notificationTopicModalArrayList;
            }

            if (!utilityClass.isNullOrEmpty(blocksModel.getTitle()) && (topicModalArrayList.size() > 0 || notificationTopicList.size()>0)) {
                blockTittle.setVisibility(View.VISIBLE);
                blockTittle.setText(blocksModel.getTitle());
            } else {
                blockTittle.setVisibility(View.GONE);
            }

            if (!utilityClass.isNullOrEmpty(blocksModel.getTitleNote())) {
                tvTitleDetail.setVisibility(View.VISIBLE);
                tvTitleDetail.setText(blocksModel.getTitleNote());
            } else {
                tvTitleDetail.setVisibility(View.GONE);
            }

            try {
                // Light backgrounds get the light title colour; anything else, including a missing
                // setting, gets the dark one. A null setUpModel throws inside the try, so the
                // title keeps its previous colour.
                if (!utilityClass.isNullOrEmpty(setUpModel.getBackGroundTextColor()) && setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")) {
                    blockTittle.setTextColor(ContextCompat.getColor(activity, R.color.applicationLightTextColor));
                } else {
                    blockTittle.setTextColor(ContextCompat.getColor(activity, R.color.blockDarkTitleTextColor));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Both lists go to the adapter. Which one holds the topics depends on the mode chosen
            // above.
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            // Phone and tablet share the one adapter class and take identical arguments.
            if (!AppController.isTablet(activity)) {
                recyclerView.setAdapter(new NotificationTopicsAdapter(notificationCliclListener, segmentAnalytics, notificationTopicList, topicModalArrayList, dataBaseHandler, blocksModel, utilityClass, activity, topicDetailModList, googleAnalyticsMethods, setUpModel));
            } else {
                recyclerView.setAdapter(new com.zallerio.basecode.adapter.NotificationTopicsAdapter(notificationCliclListener,segmentAnalytics, notificationTopicList, topicModalArrayList, dataBaseHandler, blocksModel, utilityClass, activity, topicDetailModList, googleAnalyticsMethods, setUpModel));
            }

        }
    }
}
