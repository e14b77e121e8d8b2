/*
 * Feeds a block's asset list into a RecyclerView where each item is either a square mega card or a
 * banner ad slot, chosen per position from the asset's type. Mega cards are filled by wrapping
 * their views in a CommonViewHolder for UtilityClass.setRecyclerData, with share and favourite
 * taps routed to UtilityClass. Favourite taps also carry the callback and the shared favourites
 * list. Ad rows use one of two holder classes picked from the setup's banner interval mode, and
 * their binding is handed to UtilityClass by holder class.
 */
package com.zallerio.basecode.adapter;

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
    private ArrayList<NewAssetModel> newAssetList;
    private Activity activity;
    private DataBaseHandler dataBaseHandler;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    private BlocksModel blocksModel;
    private SetUpModel setUpModel;
    /**
     * Passed through to UtilityClass.addToFavorite on each favourite tap.
     */
    private FavClickCallbackResponse favClickCallbackResponse;
    private ArrayList<SavedResult> favoriteMainList;
    private UtilityClass utilityClass;

    public MegaCardAdaptar(ArrayList<NewAssetModel> assetsList, BlocksModel blocksModel, Activity activity, DataBaseHandler dataBaseHandler, SetUpModel setUpModel, GoogleAnalyticsMethods googleAnalyticsMethods, ArrayList<SavedResult> favoriteMainList, FavClickCallbackResponse favClickCallbackResponse, UtilityClass utilityClass) {
        this.newAssetList = assetsList;
        this.blocksModel = blocksModel;
        this.activity = activity;
        this.dataBaseHandler = dataBaseHandler;
        this.setUpModel = setUpModel;
        this.googleAnalyticsMethods = googleAnalyticsMethods;
        this.favoriteMainList = favoriteMainList;
        this.favClickCallbackResponse = favClickCallbackResponse;
        this.utilityClass = utilityClass;
    }

    /**
     * Inner class so its constructor can use the adapter's utilityClass to read the device width.
     */
    public class MegaCardViewHolder extends RecyclerView.ViewHolder {

        public TextView tvFlagText, assetsTitle, assetsSource, tvPublishDate;
        public RelativeLayout relativeLayout, mainViewContainer, bottomBarLayout, textLayout;
        public ImageView assetsImage, shareIcon, favoriteIcon, imgAssetsIcon;
        public CardView cvFlagBackground;

        public MegaCardViewHolder(View view) {
            super(view);

            assetsImage = (ImageView) itemView.findViewById(R.id.ivHorizontalImage);
            tvFlagText = (TextView) itemView.findViewById(R.id.tvFlagText);
            assetsTitle = (TextView) itemView.findViewById(R.id.tvHorizontalTitle);
            bottomBarLayout = (RelativeLayout) itemView.findViewById(R.id.bottomBarLayout);
            assetsSource = (TextView) itemView.findViewById(R.id.tvPublisherName);
            cvFlagBackground = (CardView) itemView.findViewById(R.id.cvFlagBackground);

            assetsSource.setTypeface(AppController.getInstance().latoRegular);
            assetsTitle.setTypeface(AppController.getInstance().latoRegular);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.videoFirstImglayout);
            textLayout = (RelativeLayout) view.findViewById(R.id.rrTextLayout);
            shareIcon = (ImageView) itemView.findViewById(R.id.row_share_media);
            favoriteIcon = (ImageView) itemView.findViewById(R.id.row_favorite);
            imgAssetsIcon = (ImageView) itemView.findViewById(R.id.imgAssetsIcon);
            mainViewContainer = (RelativeLayout) itemView.findViewById(R.id.rl_main_container);
            tvPublishDate = (TextView) itemView.findViewById(R.id.tvPublishDate);
            // Both the image area and the image are sized to this width, so a 1080-pixel-wide
            // device gets a 1080 by 1080 square.
            int widthScreen = utilityClass.getDeviceWidth();

            // Square image area sized to the device width
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,widthScreen );
            relativeLayout.setLayoutParams(relativeParams);

            RelativeLayout.LayoutParams videoImgLayoutParam = new RelativeLayout.LayoutParams(widthScreen, widthScreen);
            assetsImage.setLayoutParams(videoImgLayoutParam);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only yields 3 and 14, and only those two cases return a holder.
        switch (viewType) {
            case 14:
                View flatCardView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mega_flat_card, parent, false);
                return new MegaCardViewHolder(flatCardView);
            case 3:

                // Both branches inflate the same banner_ads layout; only the holder class differs,
                // and that class decides which UtilityClass binder runs in onBindViewHolder. The
                // mode match ignores case.
                if (setUpModel.getBannerAdIntervalDisplay().equalsIgnoreCase("manual")) {
                    View flatCardBlock = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.banner_ads, parent, false);
                    return new BlockAdViewBannerAds(flatCardBlock);
                } else {
                    View flatCard = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.banner_ads, parent, false);
                    return new AdViewBannerAds(flatCard);
                }
        }


        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Only a type equal to bannerAds, ignoring case, becomes an ad row; a null, empty or any
        // other type is a mega card.
        final NewAssetModel newAssetModel = newAssetList.get(position);
        // 3: banner ad row, 14: mega card row
        if (!utilityClass.isNullOrEmpty(newAssetModel.getType()) && newAssetModel.getType().equalsIgnoreCase("bannerAds")) {
            return 3;
        }
        return 14;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NewAssetModel newAssetModel = newAssetList.get(position);
        if (holder instanceof MegaCardViewHolder) {
            MegaCardViewHolder megaCardViewHolder = (MegaCardViewHolder) holder;

            // Listeners are set again on every bind so that a recycled holder acts on its current
            // asset.
            megaCardViewHolder.shareIcon.setOnClickListener(v -> utilityClass.Share(v, newAssetModel, activity));
            // A null or unparsable block colour makes parseColor throw, and the catch falls back
            // to applicationThemeColor.
            try {
                megaCardViewHolder.textLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
                megaCardViewHolder.textLayout.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
            }
            CommonViewHolder commonViewHolder = new CommonViewHolder();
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
            // The tap gets the same commonViewHolder built for this bind, together with the
            // callback and the shared favourites list.
            megaCardViewHolder.favoriteIcon.setOnClickListener(v -> utilityClass.addToFavorite(v, newAssetModel, dataBaseHandler, activity, googleAnalyticsMethods, blocksModel, commonViewHolder, favClickCallbackResponse, favoriteMainList));

            // Fills the wrapped views for this position, after the share and favourite listeners
            // are in place.
            utilityClass.setRecyclerData(blocksModel, position, commonViewHolder, activity, dataBaseHandler, setUpModel, favoriteMainList);

        } else if (holder instanceof BlockAdViewBannerAds) {
            // Block-style ads get the block and the assets tag; every other non-card holder goes
            // to setmPublisherAdView.
            utilityClass.setBlockAdView(holder, activity, position, blocksModel, setUpModel, "assets");
        } else {
            utilityClass.setmPublisherAdView(holder, activity, setUpModel, position);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks to bind or type any position
        // from it.
        return newAssetList != null ? newAssetList.size() : 0;
    }
}
