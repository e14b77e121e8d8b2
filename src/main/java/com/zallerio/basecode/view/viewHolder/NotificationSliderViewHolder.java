/*
 * Builds a horizontal strip of notification topics for a "notification_slider" block, and restores
 * its scroll position across binds. In main-notification mode, populateCard filters the caller's
 * topics down to those the block names; otherwise it takes the caller's notification topic list.
 * That list decides whether the title shows, and is passed with the filtered topics to a new
 * NotificationSliderAdapter. A scroll listener writes the first visible position and its left edge
 * into the static fields HomePageFragment.positionIndex and topView. Each bind reads those fields
 * back to scroll to the saved spot, so every instance of this holder shares one saved position.
 */
package com.zallerio.basecode.view.viewHolder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.adapter.NotificationSliderAdapter;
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
import com.zallerio.basecode.view.fragments.HomePageFragment;

import java.util.ArrayList;

public class NotificationSliderViewHolder extends RecyclerView.ViewHolder {

    private View mainView;
    private RecyclerView recyclerView;
    private TextView blockTittle;
    private TextView tvTitleDetail;
    /**
     * Starts empty. It is replaced by a reference to the caller's list only outside
     * main-notification mode; in main mode it is left as the last bind set it.
     */
    private ArrayList<NotificationTopicModel> notificationTopicList;
    /**
     * Owned by this holder and passed to the adapter. It holds the topics chosen for the current
     * bind.
     */
    private ArrayList<TopicModal> topicModalArrayList;

    public NotificationSliderViewHolder(View itemView) {
        super(itemView);
        this.mainView = itemView;

        blockTittle = mainView.findViewById(R.id.tvTitle);
        tvTitleDetail = mainView.findViewById(R.id.tvTitleDetail);
        recyclerView = mainView.findViewById(R.id.recycler_view);
        notificationTopicList = new ArrayList<>();
        topicModalArrayList = new ArrayList<>();
    }

    public void populateCard(NotificationCliclListener hitApiPercetage, Activity mContext, BlocksModel blocksModel, UtilityClass utilityClass, DataBaseHandler dataBaseHandler, SetUpModel appSettingModel, ArrayList<NotificationTopicModel> notificationTopicModelArrayList, ArrayList<TopicModal> topicModelArrayList,
                             ArrayList<NewTopicDetailModel> detailModelArrayList, GoogleAnalyticsMethods googleAnalyticsMethods, SegmentAnalytics segmentAnalytics) {
        if (recyclerView != null) {
            // The model and its style must be non-null. Other styles leave every view untouched.
            if (blocksModel.getStyle().equalsIgnoreCase("notification_slider")) {
                topicModalArrayList.clear();
                if (utilityClass.isAppMainNotification()) {
                    // Keep only the topics named by this block, or all topics if the block names none
                    if (blocksModel.getNotificationTopicList().size() > 0) {
                        // Walks the caller's topics in order and adds an entry for each block
                        // topic whose name matches the label ignoring case. For example, caller
                        // topics [A, B, C] and block topics [c, a] give [A, C]. If the block names
                        // a topic twice, that topic is added twice.
                        for (int i = 0; i < topicModelArrayList.size(); i++) {
                            for (int j = 0; j < blocksModel.getNotificationTopicList().size(); j++) {
                                if (topicModelArrayList.get(i).getLabel().equalsIgnoreCase(blocksModel.getNotificationTopicList().get(j).getTopic())) {

                                    // topicModalArrayList is cleared at the start of each bind, so
                                    // binding this holder again does not repeat topics.
                                    topicModalArrayList.add(new TopicModal(topicModelArrayList.get(i).getId(), topicModelArrayList.get(i).getLabel()));
                                }
                            }
                        }
                    } else {
                        // Adds the caller's TopicModal objects themselves, not new copies.
                        topicModalArrayList.addAll(topicModelArrayList);
                    }
                } else {
                    // Takes the caller's list by reference, so later changes the caller makes to
                    // it reach the adapter.
                    this.notificationTopicList = notificationTopicModelArrayList;
                }

                // The title appears only if it is non-empty and at least one topic exists in
                // either list. A slider with no topics therefore hides its heading even when the
                // block has a title.
                if (!utilityClass.isNullOrEmpty(blocksModel.getTitle()) && (topicModalArrayList.size() > 0 || (this.notificationTopicList.size() > 0))) {
                    blockTittle.setVisibility(View.VISIBLE);
                    blockTittle.setText(blocksModel.getTitle());
                } else {
                    blockTittle.setVisibility(View.GONE);
                }

                // The title note is shown or hidden independently of the topic count.
                if (!utilityClass.isNullOrEmpty(blocksModel.getTitleNote())) {
                    tvTitleDetail.setVisibility(View.VISIBLE);
                    tvTitleDetail.setText(blocksModel.getTitleNote());
                } else {
                    tvTitleDetail.setVisibility(View.GONE);
                }

                try {
                    if (!utilityClass.isNullOrEmpty(appSettingModel.getBackGroundTextColor()) && appSettingModel.getBackGroundTextColor().equalsIgnoreCase("light")) {
                        blockTittle.setTextColor(ContextCompat.getColor(mContext, R.color.applicationLightTextColor));
                    } else {
                        blockTittle.setTextColor(ContextCompat.getColor(mContext, R.color.blockDarkTitleTextColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Each bind installs a new horizontal, non-reversed layout manager, which the
                // scroll code below casts to LinearLayoutManager.
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                if (!AppController.isTablet(mContext)) {
                    NotificationSliderAdapter notificationSliderAdapter = new NotificationSliderAdapter(appSettingModel, hitApiPercetage, utilityClass, mContext, notificationTopicList, topicModalArrayList, dataBaseHandler, blocksModel, googleAnalyticsMethods, segmentAnalytics, detailModelArrayList);
                    recyclerView.setAdapter(notificationSliderAdapter);
                } else {
                    com.zallerio.basecode.adapter.NotificationSliderAdapter notificationSliderAdapter = new com.zallerio.basecode.adapter.NotificationSliderAdapter(appSettingModel, hitApiPercetage, utilityClass, mContext, notificationTopicList, topicModalArrayList, dataBaseHandler, blocksModel, googleAnalyticsMethods, segmentAnalytics, detailModelArrayList);
                    recyclerView.setAdapter(notificationSliderAdapter);
                }

                // Each bind sets a new listener, replacing the old one, so one listener is active
                // at a time.
                recyclerView.setHasFixedSize(true);
                // Remember the scroll position so it can be restored when the card is bound again
                recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        try {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            // When the list is empty this returns RecyclerView.NO_POSITION (-1),
                            // so the next line finds no view and throws. That exception is caught
                            // and printed, and topView keeps its previous value.
                            HomePageFragment.positionIndex = layoutManager.findFirstVisibleItemPosition();
                            // The left edge in pixels is negative when the first item is partly
                            // off the start. For example, -40 means 40 px are hidden.
                            HomePageFragment.topView = layoutManager.findViewByPosition(HomePageFragment.positionIndex).getLeft();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                // -1 means no position has been saved, so the list stays at the start. With
                // positionIndex 3 and topView -40, item 3 is placed with its left edge 40 px
                // before the list's start edge. Any failure, such as a non-linear layout manager,
                // is printed and ignored.
                if (HomePageFragment.positionIndex != -1) {
                    try {
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(HomePageFragment.positionIndex, HomePageFragment.topView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

}
