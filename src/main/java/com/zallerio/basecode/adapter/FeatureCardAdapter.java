/*
 * Renders a block's assets as a vertical list of cards: banner ads, link-with-photo, plain link,
 * video, vertical and square photo cards, and an empty spacer for anything else. getItemViewType
 * turns each asset's type and thumbnail orientation into a numeric code, onCreateViewHolder
 * inflates the layout for that code, and onBindViewHolder picks its branch by the holder's class.
 * For each card kind, binding colors the card from the block, gathers the holder's views into a
 * fresh CommonViewHolder and passes it to UtilityClass.setRecyclerData to fill in. Share and
 * favorite taps go to UtilityClass, together with the database handler, analytics helper, callback
 * and favorites list the adapter holds.
 */
package com.zallerio.basecode.adapter;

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
import com.zallerio.basecode.view.activities.MultimediaPlayerActivity;
import com.zallerio.basecode.view.adapterViewHolder.AdViewBannerAds;
import com.zallerio.basecode.view.adapterViewHolder.BlockAdViewBannerAds;
import com.zallerio.basecode.view.adapterViewHolder.CommonViewHolder;
import com.zallerio.basecode.view.adapterViewHolder.SpacerHolder;

import java.util.ArrayList;

/**
 * Keeps no per-item state of its own. Each bind uses only the list, the block model and the
 * helpers given to the constructor, and the numeric codes from getItemViewType are the only link
 * between an asset and the holder classes below.
 */
public class FeatureCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is stored by reference, so changes made to it elsewhere must be followed
     * by the usual RecyclerView notify calls.
     */
    private ArrayList<NewAssetModel> featureList;
    private Activity activity;
    private UtilityClass utilityClass;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    private SetUpModel setUpModel;
    private DataBaseHandler dataBaseHandler;
    /**
     * Block-level settings: its background and text colors style every card, and the link and
     * video branches index its asset list by the same adapter position.
     */
    private BlocksModel blocksModel;
    private FavClickCallbackResponse favClickCallbackResponse;
    /**
     * This same list instance is passed to every favorite tap and every setRecyclerData call.
     */
    private ArrayList<SavedResult> favoriteMainList;

    //Constructor
    public FeatureCardAdapter(Activity activity, ArrayList<NewAssetModel> featureList, SetUpModel setUpModel, UtilityClass utilityClass, BlocksModel blocksModel, DataBaseHandler dataBaseHandler, GoogleAnalyticsMethods googleAnalyticsMethods, FavClickCallbackResponse favClickCallbackResponse, ArrayList<SavedResult> favoriteMainList) {
        // Nothing is checked here; a null utilityClass, blocksModel or setUpModel only shows up
        // later as a NullPointerException, during layout or binding.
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


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The codes come from getItemViewType; for example an asset of type "link" yields 7 and
        // gets link_card_flat. Codes 5 and 6 inflate the same layout but wrap it in different
        // holders, so the video branch of onBindViewHolder can wire its own click handling. Any
        // other code, including 1, falls to the spacer.
        switch (viewType) {
            case 10:
                return new FeatureVerticalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feature_vertical_card_flat, parent, false));
            case 11:
                return new FeatureSquareViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feature_vertical_sqaure_flat, parent, false));
            case 6:
                return new LinkPhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_link_photo_flat, parent, false));
            case 7:
                return new LinkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.link_card_flat, parent, false));
            case 5:
                return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_link_photo_flat, parent, false));
            case 3:
                // Banner rows use one of two holders: the block-aware one when the setup's banner
                // interval display is "manual", the publisher one otherwise. onBindViewHolder
                // tells them apart by class. A null interval display value throws here.
                if (setUpModel.getBannerAdIntervalDisplay().equalsIgnoreCase("manual")) {
                    return new BlockAdViewBannerAds(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ads, parent, false));
                } else {
                    return new AdViewBannerAds(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ads, parent, false));
                }
            default:
                return new SpacerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.space_line, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Fetched for every position, ad and spacer rows included, and captured by the share and
        // favorite lambdas below.
        final NewAssetModel feed = featureList.get(position);
        // Checks run top to bottom and the first matching class wins. A new holder type must be
        // added before the final else, which casts to SpacerHolder without checking.
        if (holder instanceof BlockAdViewBannerAds) {
            utilityClass.setBlockAdView(holder, activity, position, blocksModel, setUpModel, "assets");
        } else if (holder instanceof AdViewBannerAds) {
            // The publisher-ad holder gets only the setup model and position, not the block model.
            utilityClass.setmPublisherAdView(holder, activity, setUpModel, position);
        } else if (holder instanceof LinkPhotoViewHolder) {
            final LinkPhotoViewHolder linkPhotoViewHolder = (LinkPhotoViewHolder) holder;
            // Listeners are set again on every bind because holders are recycled;
            // setOnClickListener replaces the old one, so each lambda sees only this bind's feed.
            linkPhotoViewHolder.shareIcon.setOnClickListener(view -> utilityClass.Share(view, feed, activity));
            try {
                // Color.parseColor throws for a null or unparseable string, and both layouts then
                // fall back to the app theme color. Both calls parse the same string, so the first
                // one throws before either layout has changed.
                linkPhotoViewHolder.headlineContainer.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
                linkPhotoViewHolder.topLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
                linkPhotoViewHolder.headlineContainer.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
                linkPhotoViewHolder.topLayout.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
            }
            // A new CommonViewHolder is made on every bind. It gathers this holder's views under
            // shared setters so setRecyclerData can fill every card kind the same way.
            CommonViewHolder commonViewHolder = new CommonViewHolder();
            commonViewHolder.setViewHolder(linkPhotoViewHolder);
            commonViewHolder.setAssetsImage(linkPhotoViewHolder.assetsImage);
            commonViewHolder.setTvSource(linkPhotoViewHolder.assetsSource);
            commonViewHolder.setTvTitle(linkPhotoViewHolder.assetsTitle);
            commonViewHolder.setIvFav(linkPhotoViewHolder.favoriteIcon);
            commonViewHolder.setIvShare(linkPhotoViewHolder.shareIcon);
            commonViewHolder.setPlayIcon(linkPhotoViewHolder.assetsVideoOverLayOnTop);
            commonViewHolder.setAssetFlagContainer(linkPhotoViewHolder.assetFlagContainer);
            commonViewHolder.setTvFlagText(linkPhotoViewHolder.tvFlagText);
            commonViewHolder.setImgAssetsIcon(linkPhotoViewHolder.imgAssetsIcon);
            commonViewHolder.setMainViewContainer(linkPhotoViewHolder.mainViewContainer);
            commonViewHolder.setPublishDate(linkPhotoViewHolder.tvPublishDate);
            commonViewHolder.setBottomBar(linkPhotoViewHolder.bottomBarLayout);

            // The handler is given the commonViewHolder built in this bind, along with the shared
            // favorites list and the callback.
            linkPhotoViewHolder.favoriteIcon.setOnClickListener(view -> utilityClass.addToFavorite(view, feed, dataBaseHandler, activity, googleAnalyticsMethods, blocksModel, commonViewHolder, favClickCallbackResponse, favoriteMainList));

            // Must come after the setters above, so commonViewHolder already carries this card's
            // views when it is filled.
            utilityClass.setRecyclerData(blocksModel, position, commonViewHolder, activity, dataBaseHandler, setUpModel, favoriteMainList);

        } else if (holder instanceof LinkViewHolder) {

            LinkViewHolder linkViewHolder = (LinkViewHolder) holder;
            linkViewHolder.shareIcon.setOnClickListener(view -> utilityClass.Share(view, feed, activity));

            try {
                // Plain link cards color only their main container, with the same theme-color
                // fallback.
                linkViewHolder.mainViewContainer.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
                linkViewHolder.mainViewContainer.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
            }
            CommonViewHolder commonViewHolder = new CommonViewHolder();
            commonViewHolder.setViewHolder(linkViewHolder);
            commonViewHolder.setTvSource(linkViewHolder.assetsSource);
            commonViewHolder.setTvTitle(linkViewHolder.assetsTitle);
            commonViewHolder.setIvFav(linkViewHolder.favoriteIcon);
            commonViewHolder.setIvShare(linkViewHolder.shareIcon);
            commonViewHolder.setAssetFlagContainer(linkViewHolder.assetFlagContainer);
            commonViewHolder.setTvFlagText(linkViewHolder.tvFlagText);
            commonViewHolder.setImgAssetsIcon(linkViewHolder.imgAssetsIcon);
            commonViewHolder.setMainViewContainer(linkViewHolder.mainViewContainer);
            commonViewHolder.setPublishDate(linkViewHolder.tvPublishDate);
            commonViewHolder.setBottomBar(linkViewHolder.bottomBarLayout);


            linkViewHolder.favoriteIcon.setOnClickListener(view -> utilityClass.addToFavorite(view, feed, dataBaseHandler, activity, googleAnalyticsMethods, blocksModel, commonViewHolder, favClickCallbackResponse, favoriteMainList));
            // The summary is read from blocksModel's asset list at this position, not from feed,
            // so that list must line up with featureList index for index. A shorter list throws
            // IndexOutOfBoundsException here.
            linkViewHolder.assetsSummary.setText(blocksModel.getNewAssetList().get(position).getSummary());
            try {
                // Unlike the background, a bad text color has no fallback, so the summary keeps
                // the layout's own color.
                linkViewHolder.assetsSummary.setTextColor(Color.parseColor(blocksModel.getTextColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            utilityClass.setRecyclerData(blocksModel, position, commonViewHolder, activity, dataBaseHandler, setUpModel, favoriteMainList);

        } else if (holder instanceof VideoViewHolder) {
            // Video cards color their headline and top layouts the same way link-photo cards do.
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            videoViewHolder.shareIcon.setOnClickListener(view -> utilityClass.Share(view, feed, activity));
            try {
                videoViewHolder.headlineContainer.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
                videoViewHolder.topLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
                videoViewHolder.headlineContainer.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
                videoViewHolder.topLayout.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
            }
            // Tapping the video area opens MultimediaPlayerActivity with the setup model, a source
            // marker and the asset, and the result comes back to the activity under request code
            // 557. The asset is taken from blocksModel at the position captured in this bind and
            // cast to Parcelable, which throws ClassCastException if the model does not implement
            // it.
            videoViewHolder.videoContainer.setOnClickListener(view -> {
                Intent intent = new Intent(activity, MultimediaPlayerActivity.class);
                intent.putExtra("setUpModel", setUpModel);
                intent.putExtra("fromLiveAlert", "FromVideoCard");
                intent.putExtra("assestFeedList", (Parcelable) blocksModel.getNewAssetList().get(position));
                activity.startActivityForResult(intent, 557);
            });
            // The video card registers its card view and video container instead of an asset icon
            // and main container.
            CommonViewHolder commonViewHolder = new CommonViewHolder();
            commonViewHolder.setViewHolder(videoViewHolder);
            commonViewHolder.setAssetsImage(videoViewHolder.assetsImage);
            commonViewHolder.setTvSource(videoViewHolder.assetSource);
            commonViewHolder.setTvTitle(videoViewHolder.assetsTitle);
            commonViewHolder.setIvFav(videoViewHolder.favoriteIcon);
            commonViewHolder.setIvShare(videoViewHolder.shareIcon);
            commonViewHolder.setCvMainContainer(videoViewHolder.cvMainHolder);
            commonViewHolder.setPlayIcon(videoViewHolder.assetsVideoOverLayOnTop);
            commonViewHolder.setVideoContainer(videoViewHolder.videoContainer);
            commonViewHolder.setAssetFlagContainer(videoViewHolder.assetFlagContainer);
            commonViewHolder.setTvFlagText(videoViewHolder.tvFlagText);
            commonViewHolder.setPublishDate(videoViewHolder.tvPublishDate);
            commonViewHolder.setBottomBar(videoViewHolder.bottomBarLayout);

            videoViewHolder.favoriteIcon.setOnClickListener(view -> utilityClass.addToFavorite(view, feed, dataBaseHandler, activity, googleAnalyticsMethods, blocksModel, commonViewHolder, favClickCallbackResponse, favoriteMainList));
            utilityClass.setRecyclerData(blocksModel, position, commonViewHolder, activity, dataBaseHandler, setUpModel, favoriteMainList);

        } else if (holder instanceof FeatureVerticalViewHolder) {
            FeatureVerticalViewHolder featureVerticalViewHolder = (FeatureVerticalViewHolder) holder;
            // Vertical feature cards color only the top linear layout, falling back to the theme
            // color.
            featureVerticalViewHolder.shareIcon.setOnClickListener(view -> utilityClass.Share(view, feed, activity));
            try {
                featureVerticalViewHolder.topLinearLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
                featureVerticalViewHolder.topLinearLayout.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
            }
            CommonViewHolder commonViewHolder = new CommonViewHolder();
            commonViewHolder.setViewHolder(featureVerticalViewHolder);
            commonViewHolder.setTvSource(featureVerticalViewHolder.assetsSource);
            commonViewHolder.setTvTitle(featureVerticalViewHolder.assetsTitle);
            commonViewHolder.setIvFav(featureVerticalViewHolder.favoriteIcon);
            commonViewHolder.setIvShare(featureVerticalViewHolder.shareIcon);
            commonViewHolder.setAssetsImage(featureVerticalViewHolder.assetsImage);
            commonViewHolder.setAssetFlagContainer(featureVerticalViewHolder.assetFlagContainer);
            commonViewHolder.setTvFlagText(featureVerticalViewHolder.tvFlagText);
            commonViewHolder.setImgAssetsIcon(featureVerticalViewHolder.imgAssetsIcon);
            commonViewHolder.setMainViewContainer(featureVerticalViewHolder.mainViewContainer);
            commonViewHolder.setPublishDate(featureVerticalViewHolder.tvPublishDate);
            commonViewHolder.setBottomBar(featureVerticalViewHolder.bottomBarLayout);


            featureVerticalViewHolder.favoriteIcon.setOnClickListener(view -> utilityClass.addToFavorite(view, feed, dataBaseHandler, activity, googleAnalyticsMethods, blocksModel, commonViewHolder, favClickCallbackResponse, favoriteMainList));
            utilityClass.setRecyclerData(blocksModel, position, commonViewHolder, activity, dataBaseHandler, setUpModel, favoriteMainList);

        } else if (holder instanceof FeatureSquareViewHolder) {
            // Square feature cards are wired like the vertical kind, but their topLayout field
            // points to the layout's topLinearLayout view.
            FeatureSquareViewHolder featureSquareViewHolder = (FeatureSquareViewHolder) holder;
            featureSquareViewHolder.shareIcon.setOnClickListener(view -> utilityClass.Share(view, feed, activity));
            try {
                featureSquareViewHolder.topLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
                featureSquareViewHolder.topLayout.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
            }
            CommonViewHolder commonViewHolder = new CommonViewHolder();
            commonViewHolder.setViewHolder(featureSquareViewHolder);
            commonViewHolder.setTvSource(featureSquareViewHolder.assetsSource);
            commonViewHolder.setTvTitle(featureSquareViewHolder.assetsTitle);
            commonViewHolder.setIvFav(featureSquareViewHolder.favoriteIcon);
            commonViewHolder.setIvShare(featureSquareViewHolder.shareIcon);
            commonViewHolder.setAssetsImage(featureSquareViewHolder.assetsImage);
            commonViewHolder.setAssetFlagContainer(featureSquareViewHolder.assetFlagContainer);
            commonViewHolder.setTvFlagText(featureSquareViewHolder.tvFlagText);
            commonViewHolder.setImgAssetsIcon(featureSquareViewHolder.imgAssetsIcon);
            commonViewHolder.setMainViewContainer(featureSquareViewHolder.mainViewContainer);
            commonViewHolder.setPublishDate(featureSquareViewHolder.tvPublishDate);
            commonViewHolder.setBottomBar(featureSquareViewHolder.bottomBarLayout);

            featureSquareViewHolder.favoriteIcon.setOnClickListener(view -> utilityClass.addToFavorite(view, feed, dataBaseHandler, activity, googleAnalyticsMethods, blocksModel, commonViewHolder, favClickCallbackResponse, favoriteMainList));
            utilityClass.setRecyclerData(blocksModel, position, commonViewHolder, activity, dataBaseHandler, setUpModel, favoriteMainList);

        } else {
            // Reached for code 1 and any unknown code. Only the spacer's inner view is hidden; the
            // row itself stays in the list.
            SpacerHolder spacerHolder = (SpacerHolder) holder;
            spacerHolder.space.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never calls the methods that index it.
        return featureList != null ? featureList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView asks for this only when stable ids are enabled on the adapter. The id is
        // the asset's hashCode widened to long, so it depends on how NewAssetModel defines
        // hashCode.
        return featureList.get(position).hashCode();
    }


    @Override
    public int getItemViewType(int position) {
        // Each branch calls isNullOrEmpty before equalsIgnoreCase on the type, and orientation
        // comparisons start from the literal. A null type or orientation therefore never throws;
        // it just falls through the branches.
        final NewAssetModel model = featureList.get(position);
        // Order matters because thirdparty_video can match two branches. With an orientation other
        // than "square" or "vertical" it returns 6 and shows as a link-photo card; only with one
        // of those two does it reach 5 and show as a video card. For example, type "link_photo"
        // with orientation "vertical" fails the 6, link and video tests and reaches 10.
        if (!utilityClass.isNullOrEmpty(model.getType()) && model.getType().equalsIgnoreCase("bannerAds")) {
            return 3;
        } else if (!utilityClass.isNullOrEmpty(model.getType()) && (model.getType().equalsIgnoreCase("link_photo") || model.getType().equalsIgnoreCase("thirdparty_video")) && !"square".equalsIgnoreCase(model.getThumbOrientation()) && !"vertical".equalsIgnoreCase(model.getThumbOrientation())) {
            return 6;
        } else if (!utilityClass.isNullOrEmpty(model.getType()) && model.getType().equalsIgnoreCase("link")) {
            return 7;
        } else if (!utilityClass.isNullOrEmpty(model.getType()) && (model.getType().equalsIgnoreCase("video") || model.getType().equalsIgnoreCase("thirdparty_video"))) {
            return 5;
        }  else if (!utilityClass.isNullOrEmpty(model.getType()) && !utilityClass.isNullOrEmpty(model.getThumbOrientation()) && model.getThumbOrientation().equalsIgnoreCase("vertical") && model.getType().equalsIgnoreCase("link_photo")) {
            return 10;
        } else if (!utilityClass.isNullOrEmpty(model.getType()) && !utilityClass.isNullOrEmpty(model.getThumbOrientation()) && model.getThumbOrientation().equalsIgnoreCase("square") && model.getType().equalsIgnoreCase("link_photo")) {
            return 11;
        } else {
            // Anything else, including a null or empty type, gets code 1, which onCreateViewHolder
            // turns into the spacer.
            return 1;
        }
    }


    // link_photo
    public class LinkPhotoViewHolder extends RecyclerView.ViewHolder {
        public TextView assetsTitle;
        public ImageView favoriteIcon;
        public ImageView shareIcon;
        public TextView assetsSource;
        public ImageView assetsImage;
        public ImageView assetsVideoOverLayOnTop;
        public ImageView imgAssetsIcon;
        public CardView assetFlagContainer;
        public RelativeLayout videoFirstImglayout, headlineContainer, topLayout, mainViewContainer;
        public TextView tvFlagText;
        public TextView tvPublishDate;
        public RelativeLayout bottomBarLayout;

        /**
         * Each view is looked up once per holder. The typeface calls come right after their
         * lookups, so the publisher and description ids must exist in new_link_photo_flat or
         * construction throws NullPointerException.
         */
        public LinkPhotoViewHolder(View itemView) {
            super(itemView);
            bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
            assetsImage = itemView.findViewById(R.id.assets_image);
            assetsSource = itemView.findViewById(R.id.tvPublisherName);
            assetsTitle = itemView.findViewById(R.id.assets_description);
            assetsSource.setTypeface(AppController.getInstance().latoRegular);
            assetsTitle.setTypeface(AppController.getInstance().latoRegular);
            shareIcon = itemView.findViewById(R.id.row_share_media);
            favoriteIcon = itemView.findViewById(R.id.row_favorite);
            assetsVideoOverLayOnTop = itemView.findViewById(R.id.assets__videoOverLayOnTop);
            imgAssetsIcon = itemView.findViewById(R.id.imgAssetsIcon);
            assetFlagContainer = itemView.findViewById(R.id.cvFlagBackground);
            tvFlagText = itemView.findViewById(R.id.tvFlagText);
            videoFirstImglayout=itemView.findViewById(R.id.videoFirstImglayout);
            headlineContainer=itemView.findViewById(R.id.headlineContainer);
            topLayout=itemView.findViewById(R.id.topLayout);
            // mainViewContainer is the layout's videoContainer view; the bind hands this view to
            // CommonViewHolder as the main container for link-photo cards.
            mainViewContainer=itemView.findViewById(R.id.videoContainer);
            tvPublishDate = itemView.findViewById(R.id.tvPublishDate);
        }
    }

    // link
    public class LinkViewHolder extends RecyclerView.ViewHolder {
        public TextView assetsTitle;
        public TextView assetsSource;
        public ImageView shareIcon;
        public ImageView favoriteIcon;
        public ImageView imgAssetsIcon;
        public TextView assetsSummary;
        public CardView assetFlagContainer;
        public RelativeLayout bottomBarLayout;
        public RelativeLayout mainViewContainer;
        public TextView tvFlagText;
        public TextView tvPublishDate;

        /**
         * Built from link_card_flat, the only layout here with a summary view. Its title id is
         * assets_title rather than the assets_description used by the photo layouts.
         */
        public LinkViewHolder(View itemView) {
            super(itemView);
            assetsSource = itemView.findViewById(R.id.tvPublisherName);
            assetsTitle = itemView.findViewById(R.id.assets_title);
            assetsSummary = itemView.findViewById(R.id.assets_summary);
            shareIcon = itemView.findViewById(R.id.row_share_media);
            favoriteIcon = itemView.findViewById(R.id.row_favorite);
            assetsSource.setTypeface(AppController.getInstance().latoRegular);
            assetsTitle.setTypeface(AppController.getInstance().latoRegular);
            assetsSummary.setTypeface(AppController.getInstance().latoRegular);
            imgAssetsIcon = itemView.findViewById(R.id.imgAssetsIcon);
            assetFlagContainer = itemView.findViewById(R.id.cvFlagBackground);
            tvFlagText = itemView.findViewById(R.id.tvFlagText);
            bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
            mainViewContainer = itemView.findViewById(R.id.mainViewContainer);
            tvPublishDate = itemView.findViewById(R.id.tvPublishDate);
        }
    }

    // video
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView assetsTitle;
        public ImageView favoriteIcon;
        public ImageView shareIcon;
        public TextView assetSource;
        public ImageView assetsImage;
        public ImageView assetsVideoOverLayOnTop;
        public CardView cvMainHolder;
        public ImageView imgAssetsIcon;
        public RelativeLayout videoContainer, headlineContainer, topLayout;
        public CardView assetFlagContainer;
        public RelativeLayout bottomBarLayout;
        public TextView tvFlagText;
        public TextView tvPublishDate;

        /**
         * Shares new_link_photo_flat with LinkPhotoViewHolder, and also reads the mainCardView and
         * videoContainer views used for the card and its click handling.
         */
        public VideoViewHolder(View itemView) {
            super(itemView);
            assetsImage = itemView.findViewById(R.id.assets_image);
            assetSource = (TextView) itemView.findViewById(R.id.tvPublisherName);
            assetsVideoOverLayOnTop = itemView.findViewById(R.id.assets__videoOverLayOnTop);
            assetsTitle = (TextView) itemView.findViewById(R.id.assets_description);
            cvMainHolder = itemView.findViewById(R.id.mainCardView);
            shareIcon = itemView.findViewById(R.id.row_share_media);
            videoContainer = itemView.findViewById(R.id.videoContainer);
            headlineContainer = itemView.findViewById(R.id.headlineContainer);
            topLayout = itemView.findViewById(R.id.topLayout);
            favoriteIcon = itemView.findViewById(R.id.row_favorite);
            imgAssetsIcon = itemView.findViewById(R.id.imgAssetsIcon);
            // Hidden once, when the holder is built, and the video bind never passes this icon to
            // CommonViewHolder.
            imgAssetsIcon.setVisibility(View.GONE);
            bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
            assetSource.setTypeface(AppController.getInstance().latoRegular);
            assetsTitle.setTypeface(AppController.getInstance().latoRegular);
            assetFlagContainer = itemView.findViewById(R.id.cvFlagBackground);
            tvFlagText = itemView.findViewById(R.id.tvFlagText);
            tvPublishDate = itemView.findViewById(R.id.tvPublishDate);
        }
    }

    // feature_vertical_card_flat
    public class FeatureVerticalViewHolder extends RecyclerView.ViewHolder {
        public TextView assetsTitle;
        public ImageView favoriteIcon;
        public ImageView shareIcon;
        public TextView assetsSource;
        public ImageView assetsImage;
        public CardView assetFlagContainer;
        public ImageView imgAssetsIcon;
        public TextView tvFlagText;
        public LinearLayout topLinearLayout;
        public RelativeLayout mainViewContainer;
        public TextView tvPublishDate;
        public RelativeLayout bottomBarLayout;

        /**
         * Built from feature_vertical_card_flat; topLinearLayout is the view the bind colors, and
         * the title is read from asset_title.
         */
        public FeatureVerticalViewHolder(View itemView) {
            super(itemView);
            assetsImage = itemView.findViewById(R.id.assets_image);
            topLinearLayout=itemView.findViewById(R.id.topLinearLayout);
            assetsSource = itemView.findViewById(R.id.tvPublisherName);
            assetsSource.setTypeface(AppController.getInstance().latoRegular);
            assetsTitle = itemView.findViewById(R.id.asset_title);
            assetsTitle.setTypeface(AppController.getInstance().latoRegular);
            shareIcon = itemView.findViewById(R.id.row_share_media);
            favoriteIcon = itemView.findViewById(R.id.row_favorite);
            imgAssetsIcon = itemView.findViewById(R.id.imgAssetsIcon);
            assetFlagContainer = itemView.findViewById(R.id.cvFlagBackground);
            tvFlagText = itemView.findViewById(R.id.tvFlagText);
            mainViewContainer=itemView.findViewById(R.id.mainViewContainer);
            tvPublishDate = itemView.findViewById(R.id.tvPublishDate);
            bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);

        }
    }

    //feature_vertical_sqaure_flat
    public class FeatureSquareViewHolder extends RecyclerView.ViewHolder {
        public TextView assetsTitle;
        public ImageView favoriteIcon;
        public ImageView shareIcon;
        public TextView assetsSource;
        public ImageView assetsImage;
        public LinearLayout topLayout;
        public ImageView imgAssetsIcon;
        public CardView assetFlagContainer;
        public TextView tvFlagText;
        public RelativeLayout mainViewContainer;
        public TextView tvPublishDate;
        public RelativeLayout bottomBarLayout;

        public FeatureSquareViewHolder(View itemView) {
            super(itemView);
            assetsImage = itemView.findViewById(R.id.assets_image);
            assetsSource = itemView.findViewById(R.id.tvPublisherName);
            assetsTitle = itemView.findViewById(R.id.asset_title);
            assetsSource.setTypeface(AppController.getInstance().latoRegular);
            assetsTitle.setTypeface(AppController.getInstance().latoRegular);
            shareIcon = itemView.findViewById(R.id.row_share_media);
            favoriteIcon = itemView.findViewById(R.id.row_favorite);
            topLayout=itemView.findViewById(R.id.topLinearLayout);
            imgAssetsIcon = itemView.findViewById(R.id.imgAssetsIcon);
            bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
            assetFlagContainer = itemView.findViewById(R.id.cvFlagBackground);
            tvFlagText = itemView.findViewById(R.id.tvFlagText);
            // The main container here is the layout's rl_main_container view, unlike the
            // mainViewContainer id used by the vertical and link layouts.
            mainViewContainer=itemView.findViewById(R.id.rl_main_container);
            tvPublishDate = itemView.findViewById(R.id.tvPublishDate);
        }
    }


}
