/*
 * Builds the home page's scrolling list from the blocks the caller supplies. The constructor keeps
 * only blocks whose style maps to a view type, so every position has a holder to show it.
 * getItemViewType works out that type again from the block's style, onCreateViewHolder picks a
 * layout and holder class for it, and onBindViewHolder fills the holder with the block plus
 * whatever shared setup, analytics, saved-item, topic or weather data that holder's populateCard
 * asks for. The database handler and the analytics helpers are built once per adapter and shared
 * by every row.
 */
package com.zallerio.basecode.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NewPinedContentModel;
import com.zallerio.basecode.model.NewTopicDetailModel;
import com.zallerio.basecode.model.NotificationTopicModel;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.model.TopicModal;
import com.zallerio.basecode.model.WeatherDataModel;
import com.zallerio.basecode.segmentAnalytics.SegmentAnalytics;
import com.zallerio.basecode.utility.Constants;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.adapterViewHolder.WeatherHolder;
import com.zallerio.basecode.view.fragments.HomePageFragment;
import com.zallerio.basecode.view.viewHolder.BreakingNewsViewHolder;
import com.zallerio.basecode.view.viewHolder.ContinueWatchingViewHolder;
import com.zallerio.basecode.view.viewHolder.ExtendedCardViewHolder;
import com.zallerio.basecode.view.viewHolder.FeatureCardViewHolder;
import com.zallerio.basecode.view.viewHolder.HeadlineViewHolder;
import com.zallerio.basecode.view.viewHolder.HeadlineWithPreviewViewHolder;
import com.zallerio.basecode.view.viewHolder.HorizontalSliderViewHolder;
import com.zallerio.basecode.view.viewHolder.MegaCardViewHolder;
import com.zallerio.basecode.view.viewHolder.MultiMediaViewHolder;
import com.zallerio.basecode.view.viewHolder.NotificationSliderViewHolder;
import com.zallerio.basecode.view.viewHolder.NotificationTopicViewHolder;
import com.zallerio.basecode.view.viewHolder.PinnedViewHolder;
import com.zallerio.basecode.view.viewHolder.PortraitViewHolder;
import com.zallerio.basecode.view.viewHolder.RecommendedViewHolder;
import com.zallerio.basecode.view.viewHolder.SquareCardViewHolder;
import com.zallerio.basecode.view.viewHolder.TwoColGridViewHolder;
import com.zallerio.basecode.view.viewHolder.UtilityCardViewHolder;
import com.zallerio.basecode.view.viewHolder.VideoSliderHolder;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The home page's list: one row per block, each shown by the view holder of its style (view
 * types in Constants). A block of a style the app doesn't know takes no row.
 */
public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Handed to nearly every holder's populateCard.
     */
    private final Activity activity;
    /**
     * Holds only the blocks that passed the style filter, in the order the caller gave them. The
     * position used by every adapter method indexes this list, not the caller's rows, so row 3
     * here can be a later block of the original list when earlier ones were dropped.
     */
    private final ArrayList<BlocksModel> blocks = new ArrayList<>();
    private final SetUpModel setUpModel;
    private final NewPinedContentModel newPinedContentModel;
    private final UtilityClass utilityClass;
    /**
     * The caller's list is kept by reference, not copied, so items the caller adds to it
     * afterwards are seen by the next bind.
     */
    private final ArrayList<SavedResult> savedResults;
    private final HomePageFragment homePageFragment;
    private final DataBaseHandler dataBaseHandler;
    private final GoogleAnalyticsMethods googleAnalyticsMethods;
    private final SegmentAnalytics segmentAnalytics;
    /**
     * One map handed to the six card holders that take it (headline, headline with preview,
     * feature, mega, extended and multimedia), so whatever views they record in it are shared
     * across all of those rows.
     */
    private final SparseArray<View> blockViews = new SparseArray<>();
    /**
     * The notification topic, profile topic and subscribed topic lists are kept by reference and
     * passed to both notification holders; the first also goes to WeatherHolder.
     */
    private final ArrayList<NotificationTopicModel> notificationTopicList;
    private final ArrayList<TopicModal> profileTopics;
    private final ArrayList<NewTopicDetailModel> subscribedTopics;
    private final WeatherDataModel weatherDataModel;

    public HomePageAdapter(Activity activity, ArrayList<BlocksModel> rows, SetUpModel setUpModel, NewPinedContentModel newPinedContentModel,
                           UtilityClass utilityClass, ArrayList<SavedResult> savedResults, HomePageFragment homePageFragment,
                           ArrayList<NotificationTopicModel> notificationTopicList, ArrayList<TopicModal> profileTopics,
                           ArrayList<NewTopicDetailModel> subscribedTopics, WeatherDataModel weatherDataModel) {
        this.activity = activity;
        this.setUpModel = setUpModel;
        this.newPinedContentModel = newPinedContentModel;
        this.utilityClass = utilityClass;
        this.savedResults = savedResults;
        this.homePageFragment = homePageFragment;
        // These three helpers are made once here from the activity and reused by every bind,
        // rather than being built again for each row.
        this.dataBaseHandler = new DataBaseHandler(activity);
        this.googleAnalyticsMethods = new GoogleAnalyticsMethods(activity);
        this.segmentAnalytics = new SegmentAnalytics(activity);
        this.notificationTopicList = notificationTopicList;
        this.profileTopics = profileTopics;
        this.subscribedTopics = subscribedTopics;
        this.weatherDataModel = weatherDataModel;
        // A block whose style gives -1 is left out here, so getItemViewType never returns -1 for a
        // held block and the list never has an empty row. The caller's list itself is not kept, so
        // blocks added to it later don't appear; a new adapter is needed to show them.
        for (BlocksModel block : rows) {
            if (viewTypeOf(block) >= 0) {
                blocks.add(block);
            }
        }
    }

    /** The view type of a block's style, or -1 for a style the app doesn't show. */
    private static int viewTypeOf(BlocksModel block) {
        String style = block.getStyle() == null ? "" : block.getStyle().toLowerCase(Locale.US);
        // The case labels are compared with the lowercased style by String.equals.
        switch (style) {
            case Constants.BREAKING_NEWS:
                return Constants.BREAKING_NEWS_ITEM;
            case Constants.HEADLINE:
                return Constants.HEADLINE_ITEM;
            case Constants.HEADLINEPREVIEWITEM:
                return Constants.HEADLINE_PREVIEW_ITEM;
            case Constants.FEATURE:
                return Constants.FEATURE_VERTICAL_ITEM;
            case Constants.MEGA_CARD:
                return Constants.MEGA_ITEM;
            case Constants.EXTENDED_CARD:
                return Constants.EXTENDED_ITEM;
            case Constants.MULTI_MEDIA_PLAYER:
                return Constants.MULTIMEDIA_CARD_ITEM;
            case Constants.HORIZONTALSLIDER:
                return Constants.HORIZONTAL_SLIDER;
            // Video and audio sliders share one view type and so one holder class,
            // VideoSliderHolder.
            case Constants.VIDEOSLIDER:
            case Constants.AUDIOSLIDER:
                return Constants.VIDEO_SLIDER;
            case Constants.PORTRAIT:
                return Constants.PORTRAIT_ITEM;
            case Constants.SQUARE:
                return Constants.SQUARE_ITEM;
            case Constants.TWOCOLUMNGRID:
                return Constants.TWO_COLGRID;
            // Text and image utility cards share UTILITY_CARD_ITEM, and with it one holder class.
            case Constants.UTILITY_CARD_TEXT:
            case Constants.UTILITY_CARD_IMAGE:
                return Constants.UTILITY_CARD_ITEM;
            case Constants.CONTINUE_WATCHING:
                return Constants.CONTINUE_WATCHING_ITEM;
            case Constants.RECOMMENDED:
                return Constants.RECOMMENDED_ITEM;
            case Constants.NOTIFICATIONTOPICSITEM:
                return Constants.NOTIFICATION_TOPICS_ITEM;
            case Constants.NOTIFICATIONSLIDER:
                return Constants.NOTIFICATION_SLIDER;
            // All eight weather styles share WEATHER_ITEM and so one WeatherHolder class; the
            // holder receives the block itself at bind time.
            case Constants.WEATHER_GLIMPSE:
            case Constants.WEATHER_CURRENT:
            case Constants.WEATHER_HOURLY:
            case Constants.WEATHER_WEEK:
            case Constants.WEATHER_MAPS:
            case Constants.WEATHER_ALERT:
            case Constants.WEATHER_ALERT_SLIDER:
            case Constants.WEATHER_CUSTOM:
                return Constants.WEATHER_ITEM;
            default:
                // Pinned content is matched here with equalsIgnoreCase rather than as a case
                // label. Every other style returns -1, which the constructor uses to drop the
                // block.
                return Constants.PINNED_CONTENT.equalsIgnoreCase(style) ? Constants.BLOCK_ITEM : -1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Recomputed from the style on each call rather than stored; it agrees with the
        // constructor's filter as long as a block's style isn't changed while the adapter holds
        // it.
        return viewTypeOf(blocks.get(position));
    }

    @Override
    public int getItemCount() {
        return blocks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Types with a layout of their own return at once; every other type falls through to the
        // shared block_cards layout below.
        switch (viewType) {
            case Constants.BREAKING_NEWS_ITEM:
                return new BreakingNewsViewHolder(inflater.inflate(R.layout.block_breaking_news, parent, false));
            case Constants.VIDEO_SLIDER:
                return new VideoSliderHolder(inflater.inflate(R.layout.block_titled_list, parent, false));
            case Constants.NOTIFICATION_TOPICS_ITEM:
                return new NotificationTopicViewHolder(inflater.inflate(R.layout.block_titled_list, parent, false));
            case Constants.NOTIFICATION_SLIDER:
                return new NotificationSliderViewHolder(inflater.inflate(R.layout.block_titled_list, parent, false));
            case Constants.CONTINUE_WATCHING_ITEM:
                return new ContinueWatchingViewHolder(inflater.inflate(R.layout.block_sign_in_list, parent, false));
            case Constants.RECOMMENDED_ITEM:
                return new RecommendedViewHolder(inflater.inflate(R.layout.block_sign_in_list, parent, false));
            case Constants.WEATHER_ITEM:
                // Weather rows get a bare FrameLayout built in code instead of an inflated layout.
                return new WeatherHolder(new FrameLayout(parent.getContext()));
            default:
                break;
        }
        // Inflated only for the types that the first switch let through, and shared by every
        // holder in the switch below.
        View view = inflater.inflate(R.layout.block_cards, parent, false);
        switch (viewType) {
            case Constants.HEADLINE_ITEM:
                return new HeadlineViewHolder(view, blockViews);
            case Constants.HEADLINE_PREVIEW_ITEM:
                return new HeadlineWithPreviewViewHolder(view, blockViews);
            case Constants.FEATURE_VERTICAL_ITEM:
                return new FeatureCardViewHolder(view, blockViews);
            case Constants.MEGA_ITEM:
                return new MegaCardViewHolder(view, blockViews);
            case Constants.EXTENDED_ITEM:
                return new ExtendedCardViewHolder(view, blockViews);
            case Constants.MULTIMEDIA_CARD_ITEM:
                return new MultiMediaViewHolder(view, blockViews);
            case Constants.HORIZONTAL_SLIDER:
                return new HorizontalSliderViewHolder(view);
            case Constants.PORTRAIT_ITEM:
                return new PortraitViewHolder(view);
            case Constants.SQUARE_ITEM:
                return new SquareCardViewHolder(view);
            case Constants.TWO_COLGRID:
                return new TwoColGridViewHolder(view);
            case Constants.UTILITY_CARD_ITEM:
                return new UtilityCardViewHolder(view);
            // BLOCK_ITEM, the pinned content type, lands here, since it is the only type
            // viewTypeOf returns that neither switch names.
            default:
                return new PinnedViewHolder(view);
        }
    }

    /**
     * To add a style, a maintainer needs a case in viewTypeOf, a holder in onCreateViewHolder and
     * a branch in this method, or the block is dropped or its row is left empty.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Within this method the holder's class picks the populateCard call, and each holder takes
        // its own set and order of arguments.
        BlocksModel block = blocks.get(position);
        // The six holders that share blockViews, plus continue watching and recommended, also get
        // bindTo(position) after populateCard. The last two receive the user id, read from
        // utilityClass at bind time, and the pinned holder gets the block's new asset list.
        if (holder instanceof BreakingNewsViewHolder) {
            ((BreakingNewsViewHolder) holder).populateCard(activity, block, utilityClass, setUpModel, savedResults);
        } else if (holder instanceof HeadlineViewHolder) {
            ((HeadlineViewHolder) holder).populateCard(block, utilityClass, setUpModel, activity, dataBaseHandler,
                    googleAnalyticsMethods, homePageFragment, savedResults);
            ((HeadlineViewHolder) holder).bindTo(position);
        } else if (holder instanceof HeadlineWithPreviewViewHolder) {
            ((HeadlineWithPreviewViewHolder) holder).populateCard(activity, block, utilityClass, dataBaseHandler, setUpModel,
                    googleAnalyticsMethods, segmentAnalytics, savedResults, homePageFragment);
            ((HeadlineWithPreviewViewHolder) holder).bindTo(position);
        } else if (holder instanceof FeatureCardViewHolder) {
            ((FeatureCardViewHolder) holder).populateCard(block, setUpModel, utilityClass, activity, dataBaseHandler,
                    googleAnalyticsMethods, homePageFragment, savedResults);
            ((FeatureCardViewHolder) holder).bindTo(position);
        } else if (holder instanceof MegaCardViewHolder) {
            ((MegaCardViewHolder) holder).populateCard(activity, block, utilityClass, dataBaseHandler, setUpModel,
                    googleAnalyticsMethods, homePageFragment, savedResults);
            ((MegaCardViewHolder) holder).bindTo(position);
        } else if (holder instanceof ExtendedCardViewHolder) {
            ((ExtendedCardViewHolder) holder).populateCard(block, utilityClass, setUpModel, activity, dataBaseHandler,
                    googleAnalyticsMethods, homePageFragment, savedResults);
            ((ExtendedCardViewHolder) holder).bindTo(position);
        } else if (holder instanceof MultiMediaViewHolder) {
            ((MultiMediaViewHolder) holder).populateCard(activity, block, utilityClass, dataBaseHandler, setUpModel,
                    googleAnalyticsMethods, homePageFragment, savedResults, homePageFragment);
            ((MultiMediaViewHolder) holder).bindTo(position);
        } else if (holder instanceof HorizontalSliderViewHolder) {
            ((HorizontalSliderViewHolder) holder).populateCard(activity, block, utilityClass, dataBaseHandler, setUpModel, savedResults);
        } else if (holder instanceof VideoSliderHolder) {
            ((VideoSliderHolder) holder).populateCard(activity, block, utilityClass, dataBaseHandler, setUpModel, savedResults);
        } else if (holder instanceof PortraitViewHolder) {
            ((PortraitViewHolder) holder).populateCard(activity, block, utilityClass, dataBaseHandler, setUpModel,
                    googleAnalyticsMethods, savedResults);
        } else if (holder instanceof SquareCardViewHolder) {
            ((SquareCardViewHolder) holder).populateCard(activity, block, utilityClass, dataBaseHandler, setUpModel,
                    googleAnalyticsMethods, savedResults);
        } else if (holder instanceof TwoColGridViewHolder) {
            ((TwoColGridViewHolder) holder).populateCard(activity, block, utilityClass, dataBaseHandler, setUpModel, savedResults);
        } else if (holder instanceof UtilityCardViewHolder) {
            ((UtilityCardViewHolder) holder).populateCard(activity, block, utilityClass, setUpModel);
        } else if (holder instanceof ContinueWatchingViewHolder) {
            ((ContinueWatchingViewHolder) holder).populateCard(activity, block, setUpModel, utilityClass, utilityClass.getUserId());
            ((ContinueWatchingViewHolder) holder).bindTo(position);
        } else if (holder instanceof RecommendedViewHolder) {
            ((RecommendedViewHolder) holder).populateCard(activity, block, utilityClass, setUpModel, homePageFragment, utilityClass.getUserId());
            ((RecommendedViewHolder) holder).bindTo(position);
        } else if (holder instanceof NotificationTopicViewHolder) {
            ((NotificationTopicViewHolder) holder).populateCard(homePageFragment, activity, block, utilityClass, dataBaseHandler, setUpModel,
                    notificationTopicList, profileTopics, subscribedTopics, googleAnalyticsMethods, segmentAnalytics);
        } else if (holder instanceof NotificationSliderViewHolder) {
            ((NotificationSliderViewHolder) holder).populateCard(homePageFragment, activity, block, utilityClass, dataBaseHandler, setUpModel,
                    notificationTopicList, profileTopics, subscribedTopics, googleAnalyticsMethods, segmentAnalytics);
        } else if (holder instanceof WeatherHolder) {
            ((WeatherHolder) holder).populateCard(activity, block, position, setUpModel, weatherDataModel, notificationTopicList, homePageFragment);
        } else if (holder instanceof PinnedViewHolder) {
            ((PinnedViewHolder) holder).populateCard(activity, block.getNewAssetList(), homePageFragment, setUpModel,
                    newPinedContentModel, block, utilityClass, null);
        }
    }
}
