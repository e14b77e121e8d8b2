/*
 * Feeds a RecyclerView with feature cards built from a list of NewAssetModel items, picking a card
 * layout for each item and filling it through shared UtilityClass helpers. getItemViewType maps
 * each item's type string and thumbnail orientation to an integer code. onCreateViewHolder turns
 * that code into one of five card holders, a banner ad holder or a spacer, and onBindViewHolder
 * dispatches on the holder's class. Each card bind colours its containers from blocksModel, wraps
 * its views in a fresh CommonViewHolder, passes that to setRecyclerData for content, and attaches
 * share and favourite handlers that capture the item and that wrapper. The favourite list,
 * database handler and analytics helper come from the caller and are forwarded unchanged, so
 * favourite state lives in objects shared with the caller.
 */
package com.zallerio.basecode.view.tabadapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.interfaceCallback.FavClickCallbackResponse;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.adapterViewHolder.AdViewBannerAds;
import com.zallerio.basecode.view.adapterViewHolder.BlockAdViewBannerAds;
import com.zallerio.basecode.view.adapterViewHolder.CommonViewHolder;
import com.zallerio.basecode.view.adapterViewHolder.SpacerHolder;
import com.zallerio.basecode.view.tabactivity.MultimediaPlayerActivity;

import java.util.ArrayList;

/**
 * The view-type codes returned by getItemViewType and switched on in onCreateViewHolder must stay
 * in step: 3 banner ad, 5 video, 6 link photo, 7 link, 10 vertical photo, 11 square photo, and
 * anything else a spacer.
 */
public class FeatureCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows of the list; each position here is one card, and getItemViewType, onBindViewHolder and
     * getItemId all index it directly.
     */
    private ArrayList<NewAssetModel> featureList;
    private Activity activity;
    /**
     * App configuration; its banner display setting picks the ad holder class, and it is passed to
     * the binding helpers and to the player screen.
     */
    private SetUpModel setUpModel;
    private UtilityClass utilityClass;
    /**
     * Block styling and content: its background and text colours tint the cards, and its own asset
     * list is read by position for the link summary and for the video player extra.
     */
    private BlocksModel blocksModel;
    /**
     * Favourites shared with the caller and handed to setRecyclerData and addToFavorite, which use
     * it together with the database handler.
     */
    private ArrayList<SavedResult> favoriteMainList;
    private DataBaseHandler dataBaseHandler;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    /**
     * Handed to addToFavorite on each favourite tap, so the caller hears about those taps through
     * it.
     */
    private FavClickCallbackResponse favClickCallbackResponse;

    /**
     * Stores the references as given; the lists are not copied, so later changes the caller makes
     * to featureList or favoriteMainList show up here once the RecyclerView is told to refresh.
     */
    public FeatureCardAdapter(Activity activity, ArrayList<NewAssetModel> featureList, SetUpModel setUpModel, UtilityClass utilityClass, BlocksModel blocksModel, DataBaseHandler dataBaseHandler, GoogleAnalyticsMethods googleAnalyticsMethods, FavClickCallbackResponse favClickCallbackResponse, ArrayList<SavedResult> favoriteMainList) {
        this.featureList = featureList;
        this.activity = activity;
        this.setUpModel = setUpModel;
        this.utilityClass = utilityClass;
        this.blocksModel = blocksModel;
        this.dataBaseHandler = dataBaseHandler;
        this.googleAnalyticsMethods = googleAnalyticsMethods;
        this.favClickCallbackResponse = favClickCallbackResponse;
        this.favoriteMainList = favoriteMainList;

    }

    /**
     * Builds a holder for a code from getItemViewType, inflating each layout with attachToRoot
     * false because the RecyclerView adds the view itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view types as returned by getItemViewType
        switch (viewType) {
            // A link_photo or thirdparty_video item with a landscape or missing orientation gets
            // the photo card layout.
            case 6:
                return new LinkPhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_link_photo_flat, parent, false));
            case 7:
                return new LinkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.link_card_flat, parent, false));
            // Video cards reuse the same layout as link photo cards but are wrapped in
            // VideoViewHolder, so onBindViewHolder gives them the player tap handler instead.
            case 5:
                return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_link_photo_flat, parent, false));
            case 10:
                return new FeatureVerticalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feature_vertical_card_flat, parent, false));
            case 11:
                return new FeatureSquareViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feature_vertical_sqaure_flat, parent, false));
            // Both ad holders share one layout; the holder class decides which UtilityClass ad
            // routine runs at bind time.
            case 3:
                // A "manual" banner display value, compared without regard to case, selects the
                // block-driven ad holder; any other value selects the publisher ad holder, and a
                // null value would throw here.
                if (setUpModel.getBannerAdIntervalDisplay().equalsIgnoreCase("manual")) {
                    return new BlockAdViewBannerAds(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ads, parent, false));
                } else {
                    return new AdViewBannerAds(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ads, parent, false));
                }
            // Code 1, and any code not listed above, becomes a spacer, which onBindViewHolder
            // hides.
            default:
                return new SpacerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.space_line, parent, false));
        }
    }

    /**
     * Dispatches on the holder's runtime class rather than on the view type, so the block ad
     * holder is checked before the publisher ad holder and the final else assumes a SpacerHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Captured by the share and favourite lambdas below; because a new listener is set on
        // every bind, a recycled holder always acts on the item it currently shows.
        final NewAssetModel model = featureList.get(position);
        // Ad rows take no card data; the block helper gets the position and the "assets" label,
        // and the publisher helper gets the position alone.
        if (holder instanceof BlockAdViewBannerAds) {
            utilityClass.setBlockAdView(holder, activity, position, blocksModel, setUpModel, "assets");
        } else if (holder instanceof AdViewBannerAds) {
            utilityClass.setmPublisherAdView(holder, activity, setUpModel, position);
        } else if (holder instanceof LinkPhotoViewHolder) {
            LinkPhotoViewHolder viewHolder = (LinkPhotoViewHolder) holder;
            // Share receives the tapped view, the bound item and the activity.
            viewHolder.shareIcon.setOnClickListener(v -> {
                utilityClass.Share(v, model, activity);
            });
            // Color.parseColor throws for a string it cannot read, and the catch below also covers
            // a missing colour. In either case both containers fall back to the app theme colour,
            // so a bad block colour never leaves a recycled card with an old tint.
            try {
                viewHolder.headlineContainer.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
                viewHolder.topLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.headlineContainer.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
                viewHolder.topLayout.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
            }
            // A new wrapper is made on each bind so setRecyclerData and addToFavorite can work on
            // any card layout through the same setters; views a layout lacks are simply never set
            // on it.
            CommonViewHolder commonViewHolder = new CommonViewHolder();
            commonViewHolder.setViewHolder(viewHolder);
            commonViewHolder.setAssetsImage(viewHolder.assetsImage);
            commonViewHolder.setTvSource(viewHolder.assetsSource);
            commonViewHolder.setTvTitle(viewHolder.assetsTitle);
            commonViewHolder.setIvFav(viewHolder.favoriteIcon);
            commonViewHolder.setIvShare(viewHolder.shareIcon);
            commonViewHolder.setPlayIcon(viewHolder.assetsVideoOverLayOnTop);
            commonViewHolder.setAssetFlagContainer(viewHolder.assetFlagContainer);
            commonViewHolder.setTvFlagText(viewHolder.tvFlagText);
            commonViewHolder.setImgAssetsIcon(viewHolder.imgAssetsIcon);
            commonViewHolder.setMainViewContainer(viewHolder.mainViewContainer);
            commonViewHolder.setPublishDate(viewHolder.tvPublishDate);
            commonViewHolder.setBottomBar(viewHolder.bottomBarLayout);
            // The lambda captures the wrapper built above, so addToFavorite can update this card's
            // own views when the favourite is toggled.
            viewHolder.favoriteIcon.setOnClickListener(view -> {
                utilityClass.addToFavorite(view, model, dataBaseHandler, activity, googleAnalyticsMethods, blocksModel, commonViewHolder, favClickCallbackResponse, favoriteMainList);
            });
            // Fills title, source, image, date, flag and favourite state. It gets blocksModel and
            // the position, not the item, so blocksModel's data must line up with featureList
            // position by position.
            utilityClass.setRecyclerData(blocksModel, position, commonViewHolder, activity, dataBaseHandler, setUpModel, favoriteMainList);
        } else if (holder instanceof LinkViewHolder) {
            LinkViewHolder viewHolder = (LinkViewHolder) holder;
            viewHolder.shareIcon.setOnClickListener(v -> {
                utilityClass.Share(v, model, activity);
            });
            // Link cards tint only the main container, falling back to the theme colour when
            // parsing fails.
            try {
                viewHolder.mainViewContainer.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.mainViewContainer.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
            }
            CommonViewHolder commonViewHolder = new CommonViewHolder();
            commonViewHolder.setViewHolder(viewHolder);
            commonViewHolder.setTvSource(viewHolder.assetsSource);
            commonViewHolder.setTvTitle(viewHolder.assetsTitle);
            commonViewHolder.setIvFav(viewHolder.favoriteIcon);
            commonViewHolder.setIvShare(viewHolder.shareIcon);
            commonViewHolder.setAssetFlagContainer(viewHolder.assetFlagContainer);
            commonViewHolder.setTvFlagText(viewHolder.tvFlagText);
            commonViewHolder.setImgAssetsIcon(viewHolder.imgAssetsIcon);
            commonViewHolder.setMainViewContainer(viewHolder.mainViewContainer);
            commonViewHolder.setPublishDate(viewHolder.tvPublishDate);
            commonViewHolder.setBottomBar(viewHolder.bottomBarLayout);
            viewHolder.favoriteIcon.setOnClickListener(view -> {
                utilityClass.addToFavorite(view, model, dataBaseHandler, activity, googleAnalyticsMethods, blocksModel, commonViewHolder, favClickCallbackResponse, favoriteMainList);
            });
            // Reads the summary from blocksModel's asset list at this position and casts it to
            // NewAssetModel, so that list must hold NewAssetModel items and be at least as long as
            // featureList.
            viewHolder.assetsSummary.setText(((NewAssetModel) blocksModel.getNewAssetList().get(position)).getSummary());
            // Unlike the backgrounds, a text colour that cannot be parsed has no fallback; the
            // summary keeps whatever colour it already had, which on a recycled holder may come
            // from an earlier bind.
            try {
                viewHolder.assetsSummary.setTextColor(Color.parseColor(blocksModel.getTextColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            utilityClass.setRecyclerData(blocksModel, position, commonViewHolder, activity, dataBaseHandler, setUpModel, favoriteMainList);
        } else if (holder instanceof VideoViewHolder) {
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            viewHolder.shareIcon.setOnClickListener(v -> {
                utilityClass.Share(v, model, activity);
            });
            try {
                viewHolder.headlineContainer.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
                viewHolder.topLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.headlineContainer.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
                viewHolder.topLayout.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
            }
            // Tapping the video area opens MultimediaPlayerActivity with the setup model, a
            // "FromVideoCard" source marker and the asset taken from blocksModel's list at this
            // position.
            viewHolder.videoContainer.setOnClickListener(view -> {
                Intent intent = new Intent(activity, MultimediaPlayerActivity.class);
                intent.putExtra("setUpModel", setUpModel);
                intent.putExtra("fromLiveAlert", "FromVideoCard");
                // The cast to Parcelable picks the Parcelable overload of putExtra; it throws
                // ClassCastException if the list element does not implement Parcelable.
                intent.putExtra("assestFeedList", (Parcelable) blocksModel.getNewAssetList().get(position));
                // Started for a result, so the hosting activity gets the outcome in
                // onActivityResult under request code 557.
                activity.startActivityForResult(intent, 557);
            });
            // The video wrapper also carries the card view and the video container but no asset
            // icon, since VideoViewHolder hides that icon when it is created.
            CommonViewHolder commonViewHolder = new CommonViewHolder();
            commonViewHolder.setViewHolder(viewHolder);
            commonViewHolder.setAssetsImage(viewHolder.assetsImage);
            commonViewHolder.setTvSource(viewHolder.assetSource);
            commonViewHolder.setTvTitle(viewHolder.assetsTitle);
            commonViewHolder.setIvFav(viewHolder.favoriteIcon);
            commonViewHolder.setIvShare(viewHolder.shareIcon);
            commonViewHolder.setCvMainContainer(viewHolder.cvMainHolder);
            commonViewHolder.setPlayIcon(viewHolder.assetsVideoOverLayOnTop);
            commonViewHolder.setVideoContainer(viewHolder.videoContainer);
            commonViewHolder.setAssetFlagContainer(viewHolder.assetFlagContainer);
            commonViewHolder.setTvFlagText(viewHolder.tvFlagText);
            commonViewHolder.setPublishDate(viewHolder.tvPublishDate);
            commonViewHolder.setBottomBar(viewHolder.bottomBarLayout);
            viewHolder.favoriteIcon.setOnClickListener(view -> {
                utilityClass.addToFavorite(view, model, dataBaseHandler, activity, googleAnalyticsMethods, blocksModel, commonViewHolder, favClickCallbackResponse, favoriteMainList);
            });
            utilityClass.setRecyclerData(blocksModel, position, commonViewHolder, activity, dataBaseHandler, setUpModel, favoriteMainList);
        } else if (holder instanceof FeatureVerticalViewHolder) {
            FeatureVerticalViewHolder viewHolder = (FeatureVerticalViewHolder) holder;
            viewHolder.shareIcon.setOnClickListener(v -> {
                utilityClass.Share(v, model, activity);
            });
            try {
                viewHolder.topLinearLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.topLinearLayout.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
            }
            CommonViewHolder commonViewHolder = new CommonViewHolder();
            commonViewHolder.setViewHolder(viewHolder);
            commonViewHolder.setTvSource(viewHolder.assetsSource);
            commonViewHolder.setTvTitle(viewHolder.assetsTitle);
            commonViewHolder.setIvFav(viewHolder.favoriteIcon);
            commonViewHolder.setIvShare(viewHolder.shareIcon);
            commonViewHolder.setAssetsImage(viewHolder.assetsImage);
            commonViewHolder.setAssetFlagContainer(viewHolder.assetFlagContainer);
            commonViewHolder.setTvFlagText(viewHolder.tvFlagText);
            commonViewHolder.setImgAssetsIcon(viewHolder.imgAssetsIcon);
            commonViewHolder.setMainViewContainer(viewHolder.mainViewContainer);
            commonViewHolder.setPublishDate(viewHolder.tvPublishDate);
            commonViewHolder.setBottomBar(viewHolder.bottomBarLayout);
            viewHolder.favoriteIcon.setOnClickListener(view -> {
                utilityClass.addToFavorite(view, model, dataBaseHandler, activity, googleAnalyticsMethods, blocksModel, commonViewHolder, favClickCallbackResponse, favoriteMainList);
            });
            utilityClass.setRecyclerData(blocksModel, position, commonViewHolder, activity, dataBaseHandler, setUpModel, favoriteMainList);
        } else if (holder instanceof FeatureSquareViewHolder) {
            FeatureSquareViewHolder viewHolder = (FeatureSquareViewHolder) holder;
            viewHolder.shareIcon.setOnClickListener(v -> {
                utilityClass.Share(v, model, activity);
            });
            try {
                viewHolder.topLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.topLayout.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
            }
            CommonViewHolder commonViewHolder = new CommonViewHolder();
            commonViewHolder.setViewHolder(viewHolder);
            commonViewHolder.setTvSource(viewHolder.assetsSource);
            commonViewHolder.setTvTitle(viewHolder.assetsTitle);
            commonViewHolder.setIvFav(viewHolder.favoriteIcon);
            commonViewHolder.setIvShare(viewHolder.shareIcon);
            commonViewHolder.setAssetsImage(viewHolder.assetsImage);
            commonViewHolder.setAssetFlagContainer(viewHolder.assetFlagContainer);
            commonViewHolder.setTvFlagText(viewHolder.tvFlagText);
            commonViewHolder.setImgAssetsIcon(viewHolder.imgAssetsIcon);
            commonViewHolder.setMainViewContainer(viewHolder.mainViewContainer);
            commonViewHolder.setPublishDate(viewHolder.tvPublishDate);
            commonViewHolder.setBottomBar(viewHolder.bottomBarLayout);
            viewHolder.favoriteIcon.setOnClickListener(view -> {
                utilityClass.addToFavorite(view, model, dataBaseHandler, activity, googleAnalyticsMethods, blocksModel, commonViewHolder, favClickCallbackResponse, favoriteMainList);
            });
            utilityClass.setRecyclerData(blocksModel, position, commonViewHolder, activity, dataBaseHandler, setUpModel, favoriteMainList);
        } else {
            // Every holder class not matched above must be a SpacerHolder, or this cast throws;
            // its space view is hidden, so spacer rows take no visible room.
            SpacerHolder spacerHolder = (SpacerHolder) holder;
            spacerHolder.space.setVisibility(View.GONE);
        }
    }


    /**
     * Only used by RecyclerView when stable ids are turned on. The id is the item's hashCode
     * widened to long, so two items that are equal under hashCode share an id.
     */
    @Override
    public long getItemId(int position) {
        NewAssetModel movie = featureList.get(position);
        return movie.hashCode();
    }

    /**
     * A null list counts as empty, so no other method that indexes featureList is called in that
     * case.
     */
    @Override
    public int getItemCount() {
        if (featureList != null) {
            return featureList.size();
        } else {
            return 0;
        }
    }

    /**
     * Tests run top to bottom and the first match wins. Each test first checks the type is not
     * null or empty, so an item with no type falls through to spacer code 1.
     */
    @Override
    public int getItemViewType(int position) {
        final NewAssetModel model = featureList.get(position);
        // "bannerAds", in any case, gives an ad row (3).
        if (!utilityClass.isNullOrEmpty(model.getType()) && model.getType().equalsIgnoreCase("bannerAds")) {
            return 3;
        } else if (!utilityClass.isNullOrEmpty(model.getType()) && (model.getType().equalsIgnoreCase("link_photo") || model.getType().equalsIgnoreCase("thirdparty_video")) && !"square".equalsIgnoreCase(model.getThumbOrientation()) && !"vertical".equalsIgnoreCase(model.getThumbOrientation())) {
            return 6;
        } else if (!utilityClass.isNullOrEmpty(model.getType()) && model.getType().equalsIgnoreCase("link")) {
            return 7;
        } else if (!utilityClass.isNullOrEmpty(model.getType()) && (model.getType().equalsIgnoreCase("video") || model.getType().equalsIgnoreCase("thirdparty_video"))) {
            return 5;
        } else if (!utilityClass.isNullOrEmpty(model.getType()) && (!utilityClass.isNullOrEmpty(model.getThumbOrientation()) && model.getThumbOrientation().equalsIgnoreCase("vertical") && model.getType().equalsIgnoreCase("link_photo"))) {
            return 10;
        }
        else if (!utilityClass.isNullOrEmpty(model.getType()) && (!utilityClass.isNullOrEmpty(model.getThumbOrientation()) && model.getThumbOrientation().equalsIgnoreCase("square") && model.getType().equalsIgnoreCase("link_photo"))) {
            return 11;
        }
        // Any other type, such as an unknown string or one that failed every test above, becomes a
        // spacer row.
        return 1;
    }
    /*Vertical Photo Holder*/
    public class FeatureVerticalViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of the vertical photo card, looked up once when the holder is created and then
         * re-filled on each bind; inner, non-static, like the other holders here.
         */
        public ImageView assetsImage;
        public TextView assetsSource;
        public TextView assetsTitle;
        public ImageView shareIcon;
        public ImageView favoriteIcon;
        public ImageView imgAssetsIcon;
        public TextView tvPublishDate;
        public RelativeLayout bottomBarLayout;
        public CardView assetFlagContainer;
        public TextView tvFlagText;
        public LinearLayout topLinearLayout;
        public RelativeLayout mainViewContainer;

        /**
         * Binds fields to views in feature_vertical_card_flat; the title is the asset_title view
         * in this layout.
         */
        public FeatureVerticalViewHolder(@NonNull View itemView) {
            super(itemView);
            assetsImage = itemView.findViewById(R.id.assets_image);
            assetsSource = itemView.findViewById(R.id.tvPublisherName);
            assetsTitle = itemView.findViewById(R.id.asset_title);
            // The typefaces come from the AppController singleton and are set once here rather
            // than on each bind; this needs the source and title views to exist in the layout.
            assetsSource.setTypeface(AppController.getInstance().latoRegular);
            assetsTitle.setTypeface(AppController.getInstance().latoRegular);
            shareIcon = itemView.findViewById(R.id.row_share_media);
            favoriteIcon = itemView.findViewById(R.id.row_favorite);
            imgAssetsIcon = itemView.findViewById(R.id.imgAssetsIcon);
            tvPublishDate = itemView.findViewById(R.id.tvPublishDate);
            bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
            assetFlagContainer = itemView.findViewById(R.id.cvFlagBackground);
            tvFlagText = itemView.findViewById(R.id.tvFlagText);
            topLinearLayout = itemView.findViewById(R.id.topLinearLayout);
            mainViewContainer = itemView.findViewById(R.id.mainViewContainer);

        }
    }
    /*Link Photo View Holder*/
    public class LinkPhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView assetsImage;
        public TextView assetsSource;
        public ImageView assetsVideoOverLayOnTop;
        public TextView assetsTitle;
        public ImageView shareIcon;
        public ImageView favoriteIcon;
        public ImageView imgAssetsIcon;
        public CardView assetFlagContainer;
        public TextView tvFlagText;
        public RelativeLayout bottomBarLayout;
        public RelativeLayout videoFirstImglayout;
        public RelativeLayout headlineContainer;
        public RelativeLayout topLayout;
        public RelativeLayout mainViewContainer;
        public TextView tvPublishDate;

        /**
         * Used for the link photo layout, which has both headline and top containers to tint.
         */
        public LinkPhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            assetsImage = itemView.findViewById(R.id.assets_image);
            assetsSource = itemView.findViewById(R.id.tvPublisherName);
            // The play overlay is registered with the wrapper at bind time, so setRecyclerData can
            // show or hide it, for example for thirdparty_video items that land on this card.
            assetsVideoOverLayOnTop = itemView.findViewById(R.id.assets__videoOverLayOnTop);
            assetsTitle = itemView.findViewById(R.id.assets_description);
            assetsSource.setTypeface(AppController.getInstance().latoRegular);
            assetsTitle.setTypeface(AppController.getInstance().latoRegular);
            shareIcon = itemView.findViewById(R.id.row_share_media);
            favoriteIcon = itemView.findViewById(R.id.row_favorite);
            imgAssetsIcon = itemView.findViewById(R.id.imgAssetsIcon);
            assetFlagContainer = itemView.findViewById(R.id.cvFlagBackground);
            tvFlagText = itemView.findViewById(R.id.tvFlagText);
            bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
            videoFirstImglayout = itemView.findViewById(R.id.videoFirstImglayout);
            headlineContainer = itemView.findViewById(R.id.headlineContainer);
            topLayout = itemView.findViewById(R.id.topLayout);
            // In this layout the view with id videoContainer is used as the main view container.
            mainViewContainer = itemView.findViewById(R.id.videoContainer);
            tvPublishDate = itemView.findViewById(R.id.tvPublishDate);
        }
    }
    /*Link View Holder*/
    public class LinkViewHolder extends RecyclerView.ViewHolder {
        public TextView assetsSource;
        public TextView assetsTitle;
        public TextView assetsSummary;
        public ImageView shareIcon;
        public ImageView favoriteIcon;
        public ImageView imgAssetsIcon;
        public CardView assetFlagContainer;
        public TextView tvFlagText;
        public RelativeLayout bottomBarLayout;
        public RelativeLayout mainViewContainer;
        public TextView tvPublishDate;

        /**
         * Looks up views in link_card_flat; this is the only card without an image and the only
         * one with a summary text.
         */
        public LinkViewHolder(@NonNull View itemView) {
            super(itemView);
            assetsSource = itemView.findViewById(R.id.tvPublisherName);
            assetsTitle = itemView.findViewById(R.id.assets_title);
            // The summary gets the same typeface as source and title, while its colour is set at
            // bind time from blocksModel.
            assetsSummary = itemView.findViewById(R.id.assets_summary);
            assetsSource.setTypeface(AppController.getInstance().latoRegular);
            assetsTitle.setTypeface(AppController.getInstance().latoRegular);
            assetsSummary.setTypeface(AppController.getInstance().latoRegular);
            shareIcon = itemView.findViewById(R.id.row_share_media);
            favoriteIcon = itemView.findViewById(R.id.row_favorite);
            imgAssetsIcon = itemView.findViewById(R.id.imgAssetsIcon);
            assetFlagContainer = itemView.findViewById(R.id.cvFlagBackground);
            tvFlagText = itemView.findViewById(R.id.tvFlagText);
            bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
            mainViewContainer = itemView.findViewById(R.id.mainViewContainer);
            tvPublishDate = itemView.findViewById(R.id.tvPublishDate);
        }
    }
    /*Video View Holder*/
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView assetsImage;
        public TextView assetsTitle;
        public TextView assetSource;
        public ImageView assetsVideoOverLayOnTop;
        public ImageView shareIcon;
        public ImageView imgAssetsIcon;
        public CardView cvMainHolder;
        public RelativeLayout videoContainer;
        public RelativeLayout headlineContainer;
        public RelativeLayout topLayout;
        public ImageView favoriteIcon;
        public RelativeLayout bottomBarLayout;
        public CardView assetFlagContainer;
        public TextView tvFlagText;
        public TextView tvPublishDate;

        /**
         * Reads views from new_link_photo_flat, the same layout as link photo cards, but keeps the
         * video container and card view as separate fields for the player tap and the wrapper.
         */
        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            imgAssetsIcon = itemView.findViewById(R.id.imgAssetsIcon);
            assetsImage = itemView.findViewById(R.id.assets_image);
            assetSource = itemView.findViewById(R.id.tvPublisherName);
            assetsVideoOverLayOnTop = itemView.findViewById(R.id.assets__videoOverLayOnTop);
            assetsTitle = itemView.findViewById(R.id.assets_description);
            cvMainHolder = itemView.findViewById(R.id.mainCardView);
            shareIcon = itemView.findViewById(R.id.row_share_media);
            assetSource.setTypeface(AppController.getInstance().latoRegular);
            assetsTitle.setTypeface(AppController.getInstance().latoRegular);
            videoContainer = itemView.findViewById(R.id.videoContainer);
            headlineContainer = itemView.findViewById(R.id.headlineContainer);
            topLayout = itemView.findViewById(R.id.topLayout);
            favoriteIcon = itemView.findViewById(R.id.row_favorite);
            assetFlagContainer = itemView.findViewById(R.id.cvFlagBackground);
            tvFlagText = itemView.findViewById(R.id.tvFlagText);
            bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
            // The asset icon is hidden once here, and it is never given to the wrapper at bind
            // time, so it stays hidden for every video card.
            imgAssetsIcon.setVisibility(View.GONE);
            tvPublishDate = itemView.findViewById(R.id.tvPublishDate);

        }
    }
    /*Square Photo Holder*/
    public class FeatureSquareViewHolder extends RecyclerView.ViewHolder {
        public ImageView assetsImage;
        public TextView assetsSource;
        public TextView assetsTitle;
        public ImageView shareIcon;
        public ImageView favoriteIcon;
        public ImageView imgAssetsIcon;
        public RelativeLayout bottomBarLayout;
        public LinearLayout topLayout;
        public RelativeLayout mainViewContainer;
        public CardView assetFlagContainer;
        public TextView tvFlagText;
        public TextView tvPublishDate;

        /**
         * Looks up views in feature_vertical_sqaure_flat; apart from the different ids noted
         * below, it mirrors the vertical holder.
         */
        public FeatureSquareViewHolder(@NonNull View itemView) {
            super(itemView);
            assetsImage = itemView.findViewById(R.id.assets_image);
            assetsSource = itemView.findViewById(R.id.tvPublisherName);
            assetsTitle = itemView.findViewById(R.id.asset_title);
            // The top layout is found under the topLinearLayout id, which the square bind tints.
            topLayout = itemView.findViewById(R.id.topLinearLayout);
            assetsSource.setTypeface(AppController.getInstance().latoRegular);
            assetsTitle.setTypeface(AppController.getInstance().latoRegular);
            shareIcon = itemView.findViewById(R.id.row_share_media);
            favoriteIcon = itemView.findViewById(R.id.row_favorite);
            imgAssetsIcon = itemView.findViewById(R.id.imgAssetsIcon);
            bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
            assetFlagContainer = itemView.findViewById(R.id.cvFlagBackground);
            tvFlagText = itemView.findViewById(R.id.tvFlagText);
            // In the square layout the main container has id rl_main_container rather than
            // mainViewContainer.
            mainViewContainer = itemView.findViewById(R.id.rl_main_container);
            tvPublishDate = itemView.findViewById(R.id.tvPublishDate);

        }
    }
}
