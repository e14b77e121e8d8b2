/*
 * Shows headline cards for a tab layout, mixed with banner-ad rows. getItemViewType returns 3 for
 * "bannerAds" entries and 9 otherwise, and onCreateViewHolder inflates the matching layout.
 * Binding copies the block style into the model and applies the block background color. It then
 * wraps the card's views in a CommonViewHolder and passes them to UtilityClass, which fills the
 * card and handles the share and favorite actions.
 */
package com.zallerio.basecode.view.tabadapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
    private ArrayList<NewAssetModel> headlineList;
    private BlocksModel blocksModel;
    private Activity activity;
    private DataBaseHandler dataBaseHandler;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    private SetUpModel setUpModel;
    private ArrayList<SavedResult> favoriteMainList;
    private FavClickCallbackResponse favClickCallbackResponse;
    private UtilityClass utilityClass;

    public HeadlineAdapter(ArrayList<NewAssetModel> headlineList, BlocksModel blocksModel,
                           Activity activity, DataBaseHandler dataBaseHandler,
                           SetUpModel setUpModel, GoogleAnalyticsMethods googleAnalyticsMethods,
                           ArrayList<SavedResult> favoriteMainList,
                           FavClickCallbackResponse favClickCallbackResponse,
                           UtilityClass utilityClass) {
        this.headlineList = headlineList;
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
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // getItemViewType returns only 3 or 9, so one of these cases always runs and viewHolder is
        // never returned as null.
        switch (viewType) {
            case 3:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.banner_ads, viewGroup, false);
                // "manual" gives BlockAdViewBannerAds, which binds through setBlockAdView; any
                // other value gives AdViewBannerAds, which binds through setmPublisherAdView. The
                // setting must be non-null.
                if (setUpModel.getBannerAdIntervalDisplay().equalsIgnoreCase("manual")) {
                    viewHolder = new BlockAdViewBannerAds(view);
                } else {
                    viewHolder = new AdViewBannerAds(view);
                }
                break;
            case 9:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.headline_card_flat, viewGroup, false);
                viewHolder = new HeadLineViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // The model is fetched for every row, but only headline rows use it below.
        final NewAssetModel model = headlineList.get(i);
        if (holder instanceof HeadLineViewHolder) {
            final HeadLineViewHolder headLineViewHolder = (HeadLineViewHolder) holder;
            // Changes the list entry itself. getItemViewType reads the same type field, so after
            // this bind the block style decides the view type for this position.
            model.setType(blocksModel.getStyle());
            headLineViewHolder.shareIcon.setOnClickListener(view -> utilityClass.Share(view, model, activity));
            // Both backgrounds share one try. If the block color is null or unparsable, the catch
            // sets both to the app default, including any view already colored.
            try {
                headLineViewHolder.mainLayoutContainer.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
                headLineViewHolder.topLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
                headLineViewHolder.mainLayoutContainer.setBackgroundColor(ContextCompat.getColor(activity, R.color.appBackgroundDefaultColor));
                headLineViewHolder.topLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.appBackgroundDefaultColor));
            }
            CommonViewHolder commonViewHolder = new CommonViewHolder();
            commonViewHolder.setViewHolder(headLineViewHolder);
            commonViewHolder.setTvSource(headLineViewHolder.tvNewsSource);
            commonViewHolder.setTvTitle(headLineViewHolder.tvTitle);
            commonViewHolder.setIvFav(headLineViewHolder.favoriteIcon);
            commonViewHolder.setIvShare(headLineViewHolder.shareIcon);
            commonViewHolder.setAssetFlagContainer(headLineViewHolder.assetFlagContainer);
            commonViewHolder.setTvFlagText(headLineViewHolder.tvFlagText);
            // Unlike the search mode of HeadlineWithPreviewAdapter, the card container is always
            // passed, and no tap handler is set in this adapter.
            commonViewHolder.setMainViewContainer(headLineViewHolder.mainViewContainer);
            commonViewHolder.setPublishDate(headLineViewHolder.tvPublishDate);
            commonViewHolder.setBottomBar(headLineViewHolder.bottomBarLayout);
            // The favorite action runs in UtilityClass with the wrapper and the shared favorites
            // list, so it can update the icon and call back to the screen.
            headLineViewHolder.favoriteIcon.setOnClickListener(view -> {
                utilityClass.addToFavorite(view, model, dataBaseHandler, activity, googleAnalyticsMethods, blocksModel, commonViewHolder, favClickCallbackResponse, favoriteMainList);
            });

            // Passes the position rather than the model, together with the block and favorites
            // list, and fills the wrapped views.
            utilityClass.setRecyclerData(blocksModel, i, commonViewHolder, activity, dataBaseHandler, setUpModel, favoriteMainList);

        } else if (holder instanceof BlockAdViewBannerAds) {
            // Ad rows get the "assets" tag and their position for block-level ad placement.
            utilityClass.setBlockAdView(holder, activity, i, blocksModel, setUpModel, "assets");
        } else {
            utilityClass.setmPublisherAdView(holder, activity, setUpModel, i);
        }
    }

    @Override
    public int getItemViewType(int position) {
        final NewAssetModel model = headlineList.get(position);
        // isNullOrEmpty guards the comparison, so an untyped entry is shown as a headline card.
        if (!utilityClass.isNullOrEmpty(model.getType()) && model.getType().equalsIgnoreCase("bannerAds")) {
            return 3;
        } else {
            return 9;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return headlineList != null ? headlineList.size() : 0;
    }


    /**
     * Looks up the card's views once when it is created; onBindViewHolder then reads these public
     * fields directly.
     */
    public class HeadLineViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;
        public TextView tvNewsSource;
        public RelativeLayout topLayout;
        public ImageView shareIcon;
        public ImageView favoriteIcon;
        public CardView assetFlagContainer;
        public TextView tvFlagText;
        public RelativeLayout bottomBarLayout;
        public LinearLayout mainLayoutHolder;
        public RelativeLayout mainLayoutContainer;
        public RelativeLayout mainViewContainer;
        public TextView tvPublishDate;

        public HeadLineViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tvTitle = itemView.findViewById(R.id.tv_headline_title);
            this.tvNewsSource = itemView.findViewById(R.id.tvPublisherName);
            this.topLayout = itemView.findViewById(R.id.topLayout);
            this.shareIcon = (ImageView) itemView.findViewById(R.id.row_share_media);
            this.favoriteIcon = (ImageView) itemView.findViewById(R.id.row_favorite);
            this.mainLayoutHolder = itemView.findViewById(R.id.llMainHolder);
            // The typeface is applied once per holder, not on each bind.
            tvTitle.setTypeface(AppController.getInstance().latoRegular);
            tvNewsSource.setTypeface(AppController.getInstance().latoRegular);
            this.assetFlagContainer = itemView.findViewById(R.id.cvFlagBackground);
            this.tvFlagText = itemView.findViewById(R.id.tvFlagText);
            this.bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
            this.mainLayoutContainer = itemView.findViewById(R.id.mainLayoutContainer);
            // The R.id.mainCardView view is stored as mainViewContainer and handed to UtilityClass
            // as the row's main container.
            this.mainViewContainer = itemView.findViewById(R.id.mainCardView);
            this.tvPublishDate = itemView.findViewById(R.id.tvPublishDate);
        }
    }
}
