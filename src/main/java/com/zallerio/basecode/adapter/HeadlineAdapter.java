/*
 * Lists one block's headline cards and puts banner-ad rows in place of items whose type is
 * "bannerAds". Each card's title, source, flag, date and icon views are wrapped in a
 * CommonViewHolder, so UtilityClass fills them and handles favourite taps the same way as in the
 * other adapters. Share taps also go to UtilityClass. The card background comes from the block
 * colour, with a default resource colour when parsing fails. Ad rows go to UtilityClass through
 * the ad holder class that onCreateViewHolder picks from the setup's interval mode.
 */
package com.zallerio.basecode.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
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

public class HeadlineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held as passed in, with no copy made here; getItemCount reports zero if it is null.
     */
    private ArrayList<NewAssetModel> headlineList;
    private BlocksModel blocksModel;
    private Activity activity;
    private DataBaseHandler dataBaseHandler;
    private SetUpModel setUpModel;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    private ArrayList<SavedResult> favoriteMainList;
    private FavClickCallbackResponse favClickCallbackResponse;
    private UtilityClass utilityClass;

    public HeadlineAdapter(ArrayList<NewAssetModel> headlinelist, BlocksModel blocksModel, Activity activity,
                           DataBaseHandler dataBaseHandler, SetUpModel setUpModel,
                           GoogleAnalyticsMethods googleAnalyticsMethods,
                           ArrayList<SavedResult> favoriteMainList,
                           FavClickCallbackResponse favClickCallbackResponse,
                           UtilityClass utilityClass) {
        this.headlineList = headlinelist;
        this.blocksModel = blocksModel;
        this.activity = activity;
        this.dataBaseHandler = dataBaseHandler;
        this.setUpModel = setUpModel;
        this.googleAnalyticsMethods = googleAnalyticsMethods;
        this.favoriteMainList = favoriteMainList;
        this.favClickCallbackResponse = favClickCallbackResponse;
        this.utilityClass = utilityClass;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns 3 or 9, so these two cases cover every row this adapter
        // reports.
        switch (viewType) {
            case 3: {
                // Same layout for both ad holders; the class picked here decides which
                // UtilityClass ad method onBindViewHolder calls.
                if (setUpModel.getBannerAdIntervalDisplay().equalsIgnoreCase("manual")) {
                    return new BlockAdViewBannerAds(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.banner_ads, parent, false));
                } else {
                    return new AdViewBannerAds(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ads, parent, false));
                }
            }
            case 9: {
                return new HeadLineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.headline_card_flat, parent, false));
            } default: {
                return null;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NewAssetModel model = headlineList.get(position);
        if (holder instanceof HeadLineViewHolder) {
            HeadLineViewHolder holder1 = (HeadLineViewHolder) holder;

            // Overwrites the item's type with the block style before binding, so later calls to
            // getItemViewType for this position read the style instead of the original type.
            model.setType(blocksModel.getStyle());
            holder1.shareIcon.setOnClickListener(view -> {
                utilityClass.Share(view, model, activity);
            });

            try {
                // A null or malformed background string throws, and both layouts then take
                // appBackgroundDefaultColor together.
                holder1.mainLayoutContainer.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
                holder1.topLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            }catch (Exception ex){
                ex.printStackTrace();
                holder1.mainLayoutContainer.setBackgroundColor(ContextCompat.getColor(activity, R.color.appBackgroundDefaultColor));
                holder1.topLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.appBackgroundDefaultColor));
            }

            // Unlike the extended card, no image view is wrapped here; only the text, flag, icon,
            // container, date and bottom-bar views go to UtilityClass.
            final CommonViewHolder holder2 = new CommonViewHolder();
            holder2.setViewHolder(holder1);

            holder2.setTvSource(holder1.tvNewsSource);
            holder2.setTvTitle(holder1.tvTitle);

            holder2.setIvFav(holder1.favoriteIcon);
            holder2.setIvShare(holder1.shareIcon);
            holder2.setAssetFlagContainer(holder1.assetFlagContainer);
            holder2.setTvFlagText(holder1.tvFlagText);
            holder2.setMainViewContainer(holder1.mainViewContainer);
            holder2.setPublishDate(holder1.tvPublishDate);
            holder2.setBottomBar(holder1.bottomBarLayout);

            // The handler captures this bind's model and wrapper, so on a recycled holder a tap
            // acts on the asset currently shown.
            holder1.favoriteIcon.setOnClickListener(view -> {
                utilityClass.addToFavorite(view, model, dataBaseHandler, activity, googleAnalyticsMethods, blocksModel,
                        holder2, favClickCallbackResponse, favoriteMainList);
            });

            // Passes the block and the position rather than the model, so UtilityClass looks up
            // the item itself from blocksModel.
            utilityClass.setRecyclerData(blocksModel, position, holder2,
                    activity, dataBaseHandler, setUpModel, favoriteMainList);

        } else if (holder instanceof BlockAdViewBannerAds) {
            // Manual-interval ad rows; the final else covers AdViewBannerAds, the only other
            // holder class onCreateViewHolder makes.
            utilityClass.setBlockAdView(holder, activity, position, blocksModel, setUpModel, "assets");
        } else {
            utilityClass.setmPublisherAdView(holder, activity, setUpModel, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        NewAssetModel newAssetModel = headlineList.get(position);
        // Gives 3 only when isNullOrEmpty reports false and the type equals "bannerAds" ignoring
        // case; every other item gives 9.
        if (!utilityClass.isNullOrEmpty(newAssetModel.getType()) && newAssetModel.getType().equalsIgnoreCase("bannerAds")) {
            return 3;
        } else {
            return 9;
        }
    }

    @Override
    public int getItemCount() {
        if (headlineList != null)
            return headlineList.size();

        else
            return 0;
    }

    /**
     * Initializers that call itemView.findViewById run right after super(itemView), so the
     * constructor body can set typefaces on them at once.
     */
    public class HeadLineViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle = itemView.findViewById(R.id.tv_headline_title);
        public TextView tvNewsSource = itemView.findViewById(R.id.tvPublisherName);
        public RelativeLayout topLayout = itemView.findViewById(R.id.topLayout);
        public ImageView shareIcon = itemView.findViewById(R.id.row_share_media);
        public ImageView favoriteIcon = itemView.findViewById(R.id.row_favorite);
        public LinearLayout mainLayoutHolder = itemView.findViewById(R.id.llMainHolder);
        public CardView assetFlagContainer;
        public TextView tvFlagText;
        public RelativeLayout bottomBarLayout;
        public RelativeLayout mainLayoutContainer;
        public RelativeLayout mainViewContainer;
        public TextView tvPublishDate;

        public HeadLineViewHolder(View itemView) {
            super(itemView);

            tvTitle.setTypeface(AppController.getInstance().latoRegular);
            tvNewsSource.setTypeface(AppController.getInstance().latoRegular);
            assetFlagContainer = itemView.findViewById(R.id.cvFlagBackground);
            tvFlagText = itemView.findViewById(R.id.tvFlagText);
            bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
            mainLayoutContainer = itemView.findViewById(R.id.mainLayoutContainer);
            // mainViewContainer is looked up by the mainCardView id and is the view handed to
            // CommonViewHolder as the main container.
            mainViewContainer = itemView.findViewById(R.id.mainCardView);
            tvPublishDate = itemView.findViewById(R.id.tvPublishDate);
        }

    }
}
