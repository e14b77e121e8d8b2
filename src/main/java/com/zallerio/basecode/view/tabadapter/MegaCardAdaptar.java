/*
 * Lists a block's assets as mega flat cards mixed with banner ads in one RecyclerView. Each item's
 * view type comes from its own type string: "bannerAds" becomes ad type 3, and anything else
 * becomes card type 14. For ads, the holder class is picked when the holder is created from
 * setUpModel's banner interval setting, and binding sends each holder class to its matching
 * UtilityClass ad method. Cards get their colors and summary here, share and favorite listeners,
 * and then the shared setRecyclerData fill through a CommonViewHolder.
 */
package com.zallerio.basecode.view.tabadapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.zallerio.basecode.view.adapterViewHolder.AdViewBannerAds;
import com.zallerio.basecode.view.adapterViewHolder.BlockAdViewBannerAds;
import com.zallerio.basecode.view.adapterViewHolder.CommonViewHolder;

import java.util.ArrayList;

public class MegaCardAdaptar extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BlocksModel blocksModel;
    private Activity activity;
    private ArrayList<SavedResult> favoriteMainList;
    private UtilityClass utilityClass;
    private DataBaseHandler dataBaseHandler;
    private SetUpModel setUpModel;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    private ArrayList<NewAssetModel> newAssetList;
    private FavClickCallbackResponse favClickCallbackResponse;

    public MegaCardAdaptar(ArrayList<NewAssetModel> list, BlocksModel blockModal, Activity activity
            , DataBaseHandler dataBaseHandler, SetUpModel setUpModel, GoogleAnalyticsMethods googleAnalyticsMethods
            , ArrayList<SavedResult> favoriteMainList, FavClickCallbackResponse favClickCallbackResponse, UtilityClass utilityClass) {
        this.newAssetList = list;
        this.blocksModel = blockModal;
        this.activity = activity;
        this.dataBaseHandler = dataBaseHandler;
        this.setUpModel = setUpModel;
        this.googleAnalyticsMethods = googleAnalyticsMethods;
        this.favoriteMainList = favoriteMainList;
        this.favClickCallbackResponse = favClickCallbackResponse;
        this.utilityClass = utilityClass;

    }


    /**
     * Looks up the card's views and sets the Lato font on title and source once per holder, not on
     * each bind.
     */
    public class MegaCardViewHolder extends RecyclerView.ViewHolder {
        public ImageView assetsImage, shareIcon, favoriteIcon, imgAssetsIcon;
        public TextView assetsSource, assetsTitle, tvFlagText, tvPublishDate, tvSummary;
        public RelativeLayout mainViewContainer, bottomBarLayout;
        public CardView cvFlagBackground;

        public MegaCardViewHolder(View view) {
            super(view);
            assetsImage = itemView.findViewById(R.id.ivHorizontalImage);
            tvFlagText = itemView.findViewById(R.id.tvFlagText);
            assetsTitle = itemView.findViewById(R.id.tvHorizontalTitle);
            bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
            assetsSource = itemView.findViewById(R.id.tvPublisherName);
            assetsSource.setTypeface(AppController.getInstance().latoRegular);
            assetsTitle.setTypeface(AppController.getInstance().latoRegular);
            shareIcon = itemView.findViewById(R.id.row_share_media);
            favoriteIcon = itemView.findViewById(R.id.row_favorite);
            cvFlagBackground = itemView.findViewById(R.id.cvFlagBackground);
            imgAssetsIcon = itemView.findViewById(R.id.imgAssetsIcon);
            mainViewContainer = itemView.findViewById(R.id.rl_main_container);
            tvPublishDate = itemView.findViewById(R.id.tvPublishDate);
            tvSummary = itemView.findViewById(R.id.tvSummary);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemViewType and onBindViewHolder are never reached
        // with a null list.
        if (newAssetList != null)
            return newAssetList.size();
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // holder stays null only for a view type other than 3 or 14, and getItemViewType returns
        // only those two.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 14:
                holder = new MegaCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mega_flat_card, parent, false));
                break;
            case 3:
                // "manual", ignoring case, selects the block ad holder; any other value selects
                // AdViewBannerAds.
                if (setUpModel.getBannerAdIntervalDisplay().equalsIgnoreCase("manual")) {
                    holder = new BlockAdViewBannerAds(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ads, parent, false));
                } else{
                    holder = new AdViewBannerAds(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ads, parent, false));
                }
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        final NewAssetModel assets = newAssetList.get(position);
        // A null or empty type is treated as a card, the same as any type other than "bannerAds".
        if (!utilityClass.isNullOrEmpty(assets.getType())) {
            if (assets.getType().equalsIgnoreCase("bannerAds")) {
                return 3;
            } else {
                return 14;
            }
        } else {
            return 14;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final NewAssetModel assets = newAssetList.get(position);
        if (holder instanceof MegaCardViewHolder) {
            MegaCardViewHolder megaCardViewHolder = (MegaCardViewHolder) holder;
            // The share listener captures the asset of this bind, so rebinding replaces it with
            // the current item.
            megaCardViewHolder.shareIcon.setOnClickListener(view -> utilityClass.Share(view, assets, activity));
            try {
                // A null or unparsable background color throws here and falls back to
                // applicationThemeColor.
                megaCardViewHolder.mainViewContainer.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
                megaCardViewHolder.mainViewContainer.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
            }

            // With no summary, the summary text is cleared.
            if (!utilityClass.isNullOrEmpty(assets.getSummary())) {
                megaCardViewHolder.tvSummary.setText(assets.getSummary());
            } else {
                // Clearing keeps a recycled holder from showing the previous item's summary.
                megaCardViewHolder.tvSummary.setText("");
            }
            try {
                // If the text color fails to parse, the summary keeps whatever color it already
                // had.
                megaCardViewHolder.tvSummary.setTextColor(Color.parseColor(blocksModel.getTextColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The same CommonViewHolder instance is used for setRecyclerData and handed to the
            // favorite click handler.
            final CommonViewHolder commonViewHolder = new CommonViewHolder();
            commonViewHolder.setViewHolder(megaCardViewHolder);
            commonViewHolder.setAssetsImage(megaCardViewHolder.assetsImage);
            commonViewHolder.setTvSource(megaCardViewHolder.assetsSource);
            commonViewHolder.setTvTitle(megaCardViewHolder.assetsTitle);
            commonViewHolder.setAssetFlagContainer(megaCardViewHolder.cvFlagBackground);
            commonViewHolder.setTvFlagText(megaCardViewHolder.tvFlagText);
            commonViewHolder.setIvFav(megaCardViewHolder.favoriteIcon);
            commonViewHolder.setIvShare(megaCardViewHolder.shareIcon);
            commonViewHolder.setImgAssetsIcon(megaCardViewHolder.imgAssetsIcon);
            commonViewHolder.setMainViewContainer(megaCardViewHolder.mainViewContainer);
            commonViewHolder.setPublishDate(megaCardViewHolder.tvPublishDate);
            commonViewHolder.setBottomBar(megaCardViewHolder.bottomBarLayout);
            // A favorite tap passes the asset, database handler, analytics, block, callback and
            // the shared favoriteMainList to addToFavorite.
            megaCardViewHolder.favoriteIcon.setOnClickListener(view -> utilityClass.addToFavorite(
                    view, assets, dataBaseHandler, activity, googleAnalyticsMethods, blocksModel,
                    commonViewHolder, favClickCallbackResponse, favoriteMainList));

            // set slider Data
            utilityClass.setRecyclerData(blocksModel, position, commonViewHolder, activity, dataBaseHandler, setUpModel, favoriteMainList);

        } else {
            // Ad holders carry no asset data of their own; they are filled by position, and block
            // ads also get the block and the "assets" tag.
            if (holder instanceof BlockAdViewBannerAds) {
                utilityClass.setBlockAdView(holder, activity, position, blocksModel, setUpModel, "assets");
            } else {
                utilityClass.setmPublisherAdView(holder, activity, setUpModel, position);
            }
        }
    }


}
