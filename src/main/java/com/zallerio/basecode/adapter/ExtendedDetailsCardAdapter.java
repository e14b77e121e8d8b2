/*
 * Shows one block's assets as a vertical list of cards, with banner-ad rows mixed in wherever an
 * item's type is "bannerAds". Each card holds a nested vertical RecyclerView that lists the
 * asset's related-content titles through RelatedContentAdaptar, and tapping a title opens an
 * ArticleDetailFragment in HomeActivity. Colours come from BlocksModel strings, with resource
 * colours used when a string fails to parse. A down-arrow hint tracks the nested list's scroll
 * state and shows only when there are more than three related items. Card filling, sharing,
 * favourites and ad binding are handed to UtilityClass, either through a CommonViewHolder that
 * wraps the card's views or through the ad holder itself.
 */
package com.zallerio.basecode.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.interfaceCallback.FavClickCallbackResponse;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.RelatedContentModel;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.activities.HomeActivity;
import com.zallerio.basecode.view.adapterViewHolder.AdViewBannerAds;
import com.zallerio.basecode.view.adapterViewHolder.BlockAdViewBannerAds;
import com.zallerio.basecode.view.adapterViewHolder.CommonViewHolder;
import com.zallerio.basecode.view.fragments.ArticleDetailFragment;

import java.util.ArrayList;

public class ExtendedDetailsCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private UtilityClass utilityClass;
    /**
     * The constructor replaces this initial empty list with the block's list, so it is never used;
     * getItemCount reports zero if the replacement is null.
     */
    private ArrayList<NewAssetModel> extendedList = new ArrayList<>();
    private Activity activity;
    private BlocksModel blocksModel;
    private SetUpModel setUpModel;
    private DataBaseHandler dataBaseHandler;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    private FavClickCallbackResponse favClickCallbackResponse;
    /**
     * Passed unchanged to UtilityClass on every bind and every favourite tap, together with
     * favClickCallbackResponse.
     */
    private ArrayList<SavedResult> favoriteMainList;


    /**
     * Keeps every collaborator for later binds and takes the list returned by
     * blocksModel.getNewAssetList() as is, without copying it here, so any later change to that
     * list needs the usual RecyclerView notify calls.
     */
    public ExtendedDetailsCardAdapter(Activity activity, BlocksModel blocksModel,
                                      UtilityClass utilityClass, DataBaseHandler dataBaseHandler, SetUpModel setUpModel,
                                      GoogleAnalyticsMethods googleAnalyticsMethods,
                                      FavClickCallbackResponse favClickCallbackResponse,
                                      ArrayList<SavedResult> favoriteMainList) {
        this.activity = activity;
        this.blocksModel = blocksModel;
        this.utilityClass = utilityClass;
        this.setUpModel = setUpModel;
        this.dataBaseHandler = dataBaseHandler;
        this.googleAnalyticsMethods = googleAnalyticsMethods;
        this.favClickCallbackResponse = favClickCallbackResponse;
        this.favoriteMainList = favoriteMainList;
        extendedList = blocksModel.getNewAssetList();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 3 marks ad rows (see getItemViewType); every other type, which in practice is 15,
        // gets the card layout.
        if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ads, parent, false);

            // Both ad holders inflate the same banner_ads layout and differ only in class;
            // onBindViewHolder uses instanceof on that class to choose setBlockAdView or
            // setmPublisherAdView.
            if (setUpModel.getBannerAdIntervalDisplay().equalsIgnoreCase("manual")) {
                holder = new BlockAdViewBannerAds(view);
            } else {
                holder = new AdViewBannerAds(view);
            }
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.extended_flat_card, parent, false);

            holder = new ExtendedViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final NewAssetModel newAssetModel = extendedList.get(position);

        if (holder instanceof ExtendedViewHolder) {

            final ExtendedViewHolder holders = (ExtendedViewHolder) holder;

            // A null related list throws on size() and lands in the catch, which hides the arrow;
            // otherwise five related items show it and three hide it.
            try {
                if (newAssetModel.getRelatedContentList().size() > 3) {
                    holders.rlDown.setVisibility(View.VISIBLE);
                } else {
                    holders.rlDown.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                holders.rlDown.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }

            // Drop the listener left over from an earlier bind of this recycled holder
            holders.recyclerView.clearOnScrollListeners();
            // onScrolled records positions and scroll direction into fields of the holder, and
            // when scrolling settles onScrollStateChanged reads them back to set the arrow's
            // visibility.
            holders.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The end is reached when first visible index plus visible count covers
                        // the total, e.g. index 2 + 3 visible >= 5 items; the try block below then
                        // runs anyway and sets the final visibility.
                        if ((holders.visibleItemCount + holders.firstVisibleItemPosition) >= holders.totalItemCount) {
                            if (holders.firstVisibleItemPosition >= 0) {
                                holders.rlDown.setVisibility(View.INVISIBLE);
                            }
                        }
                        try {
                            // Decides the arrow's final state: visible only when the last movement
                            // was upward (negative dy) and there are more than three related
                            // items, otherwise hidden.
                            if (holders.scrollUpDown && newAssetModel.getRelatedContentList().size() > 3) {
                                holders.rlDown.setVisibility(View.VISIBLE);
                            } else {
                                holders.rlDown.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception ex) {
                            holders.rlDown.setVisibility(View.INVISIBLE);
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The casts hold because the holder's constructor installs a
                    // LinearLayoutManager in mLayoutManager.
                    holders.firstVisibleItemPosition = ((LinearLayoutManager) holders.mLayoutManager).findFirstVisibleItemPosition();
                    holders.lastVisiblePosition = ((LinearLayoutManager) holders.mLayoutManager).findLastVisibleItemPosition();
                    holders.visibleItemCount = holders.mLayoutManager.getChildCount();
                    holders.totalItemCount = holders.mLayoutManager.getItemCount();
                    try {
                        // A dy of zero, as in a purely horizontal move, leaves the recorded
                        // direction unchanged.
                        if (dy < 0) {
                            holders.scrollUpDown = true;

                        } else if (dy > 0) {
                            holders.scrollUpDown = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            try {
                // A null or malformed textColor string makes parseColor throw, so the arrow takes
                // the cardTitleColor resource instead.
                holders.imDownArrow.setColorFilter(Color.parseColor(blocksModel.getTextColor()));
            } catch (Exception e) {
                holders.imDownArrow.setColorFilter(activity.getResources().getColor(R.color.cardTitleColor));
            }

            // Like the arrow check above, a null related list hides the coverage section.
            if (newAssetModel.getRelatedContentList() != null && newAssetModel.getRelatedContentList().size() != 0) {
                holders.rlCoverageLayout.setVisibility(View.VISIBLE);
                holders.rlRecyclerView.setVisibility(View.VISIBLE);
                // A new adapter is built on every bind, which replaces the related items a
                // recycled holder showed for an earlier asset.
                holders.recyclerView.setAdapter(new RelatedContentAdaptar(newAssetModel.getRelatedContentList(), blocksModel, activity, dataBaseHandler,
                        setUpModel, googleAnalyticsMethods));


            } else {
                holders.rlCoverageLayout.setVisibility(View.GONE);
                holders.rlRecyclerView.setVisibility(View.GONE);

            }

            // The lambda captures this bind's model, so after recycling a tap shares the asset now
            // shown and not an earlier one.
            holders.shareIcon.setOnClickListener(view -> utilityClass.Share(view, newAssetModel, activity));

            try {
                holders.tvCoverage.setTextColor(Color.parseColor(blocksModel.getTextColor()));
            } catch (Exception e) {
                e.printStackTrace();
                holders.tvCoverage.setTextColor(ContextCompat.getColor(activity, R.color.applicationDarkTextColor));
            }

            try {
                // If either call throws, both layouts are reset together to the theme colour, so a
                // half-applied colour is not left behind.
                holders.textLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
                holders.topLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
                holders.topLayout.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
                holders.textLayout.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
            }

            try {
                // Accent colour with an added alpha byte (0xCC)
                holders.rlCoverageLayout.setBackgroundColor(Color.parseColor(blocksModel.getAccentColor().replaceFirst("#", "#CC")));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A fresh wrapper on each bind gives UtilityClass one view set that works the same
            // across adapters; the favourite handler below captures it so the tap can update this
            // card's views.
            final CommonViewHolder holder2 = new CommonViewHolder();
            holder2.setViewHolder(holders);
            holder2.setAssetsImage(holders.assetsImage);
            holder2.setTvSource(holders.assetsSource);
            holder2.setTvTitle(holders.assetsTitle);
            holder2.setAssetFlagContainer(holders.cvFlagBackground);
            holder2.setTvFlagText(holders.tvFlagText);
            holder2.setIvFav(holders.favoriteIcon);
            holder2.setIvShare(holders.shareIcon);
            holder2.setMainViewContainer(holders.mainViewContainer);
            holder2.setPublishDate(holders.tvPublishDate);
            holder2.setBottomBar(holders.bottomBarLayout);

            holders.favoriteIcon.setOnClickListener(view ->
                    utilityClass.addToFavorite(view, newAssetModel, dataBaseHandler, activity,
                            googleAnalyticsMethods, blocksModel, holder2, favClickCallbackResponse,
                            favoriteMainList));

            // Passes the block and the position rather than newAssetModel, so UtilityClass looks
            // up the item itself from blocksModel.
            utilityClass.setRecyclerData(blocksModel, position, holder2,
                    activity, dataBaseHandler, setUpModel, favoriteMainList);

        } else if (holder instanceof BlockAdViewBannerAds) {

            // Reached only for manual-interval ad rows; the final else covers AdViewBannerAds, the
            // only other holder class onCreateViewHolder can create.
            utilityClass.setBlockAdView(holder, activity, position, blocksModel, setUpModel, "assets");
        } else {

            utilityClass.setmPublisherAdView(holder, activity, setUpModel, position);
        }
    }

    @Override
    public int getItemCount() {
        if (extendedList != null)
            return extendedList.size();

        else
            return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Null types and any type other than "bannerAds" (case ignored) give 15, matching the card
        // branch in onCreateViewHolder.
        NewAssetModel newAssetModel = extendedList.get(position);
        if (newAssetModel.getType() != null && newAssetModel.getType().equalsIgnoreCase("bannerAds")) {
            return 3;
        } else {
            return 15;
        }
    }

    /**
     * Field initializers that call itemView.findViewById run right after super(itemView) and
     * before the rest of the constructor body, so they can already use itemView and the body can
     * set their typefaces.
     */
    public class ExtendedViewHolder extends RecyclerView.ViewHolder {
        public ImageView assetsImage = itemView.findViewById(R.id.ivHorizontalImage);
        public RelativeLayout relativeLayout;
        public TextView tvFlagText = itemView.findViewById(R.id.tvFlagText);
        public TextView assetsTitle = itemView.findViewById(R.id.tvHorizontalTitle);
        public RelativeLayout textLayout;
        public RelativeLayout topLayout;
        public RelativeLayout bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
        public TextView assetsSource = itemView.findViewById(R.id.tvPublisherName);
        public ImageView shareIcon;
        public CardView cvFlagBackground = itemView.findViewById(R.id.cvFlagBackground);
        public ImageView favoriteIcon;
        public RelativeLayout rlCoverageLayout;
        public TextView tvCoverage;
        public RecyclerView recyclerView;
        public RelativeLayout rlRecyclerView;
        public RelativeLayout rlDown;
        public ImageView imDownArrow;
        /**
         * Per-holder direction flag: true after an upward scroll, false after a downward one; it
         * feeds the arrow check in onScrollStateChanged.
         */
        public boolean scrollUpDown = false;
        public RelativeLayout mainViewContainer;
        public TextView tvPublishDate;

        public LinearLayoutManager mLayoutManager;
        /**
         * Filled by onScrolled from the layout manager and read back when scrolling settles.
         */
        public int totalItemCount, visibleItemCount, firstVisibleItemPosition, lastVisiblePosition;

        public ExtendedViewHolder(View itemView) {
            super(itemView);
            assetsSource.setTypeface(AppController.getInstance().latoRegular);
            assetsTitle.setTypeface(AppController.getInstance().latoRegular);
            relativeLayout = itemView.findViewById(R.id.videoFirstImglayout);
            textLayout = itemView.findViewById(R.id.rrTextLayout);
            topLayout = itemView.findViewById(R.id.topLayout);
            shareIcon = itemView.findViewById(R.id.row_share_media);
            favoriteIcon = itemView.findViewById(R.id.row_favorite);
            rlCoverageLayout = itemView.findViewById(R.id.rlCoverageLayout);
            tvCoverage = itemView.findViewById(R.id.tvCoverage);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            rlRecyclerView = itemView.findViewById(R.id.rlRecyclerView);
            rlDown = itemView.findViewById(R.id.rlDown);
            imDownArrow = itemView.findViewById(R.id.imDownArrow);
            mainViewContainer = itemView.findViewById(R.id.rl_main_container);
            tvPublishDate = itemView.findViewById(R.id.tvPublishDate);

            // Kept in mLayoutManager because the scroll listener asks it for the first and last
            // visible positions and the item counts.
            mLayoutManager = new LinearLayoutManager(activity,
                    LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            // Turns off nested scrolling for the inner list, both through ViewCompat and by the
            // direct call.
            ViewCompat.setNestedScrollingEnabled(recyclerView, false);
            recyclerView.setNestedScrollingEnabled(false);
            RecyclerView.OnItemTouchListener itemTouchListener = new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    if (e.getAction() == MotionEvent.ACTION_MOVE) {
                        // During a drag the inner list asks its parent not to intercept, so the
                        // gesture scrolls the related titles rather than the outer list; returning
                        // false still lets the RecyclerView handle the event normally.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            };
            recyclerView.addOnItemTouchListener(itemTouchListener);

            // The image area follows the device width: the container is full width and widthFull
            // tall, and the image is a widthFull-by-widthFull square, e.g. 1080 by 1080 pixels.
            int widthFull = utilityClass.getDeviceWidth();

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, widthFull);
            relativeLayout.setLayoutParams(params2);

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    widthFull, widthFull);
            assetsImage.setLayoutParams(params1);
        }

    }

    /**
     * Inner adapter for one asset's related titles; its fields hide the outer adapter's fields of
     * the same names and hold the values passed in when it is built.
     */
    public class RelatedContentAdaptar extends RecyclerView.Adapter<RelatedContentAdaptar.MyViewHolder> {

        private ArrayList<RelatedContentModel> contentList;
        private BlocksModel blocksModel;
        private Activity activity;
        private DataBaseHandler dataBaseHandler;
        private SetUpModel setUpModel;
        private GoogleAnalyticsMethods googleAnalyticsMethods;

        public RelatedContentAdaptar(ArrayList<RelatedContentModel> contentList, BlocksModel blocksModel,
                                     Activity activity, DataBaseHandler dataBaseHandler, SetUpModel setUpModel,
                                     GoogleAnalyticsMethods googleAnalyticsMethods) {
            this.contentList = contentList;
            this.blocksModel = blocksModel;
            this.activity = activity;
            this.dataBaseHandler = dataBaseHandler;
            this.setUpModel = setUpModel;
            this.googleAnalyticsMethods = googleAnalyticsMethods;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.related_coverage, parent, false);
            return new MyViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

            final RelatedContentModel model = contentList.get(position);
            try {
                // The title is shown after the extended_bullet string resource and a space.
                holder.tvTittle.setText(activity.getResources().getString(R.string.extended_bullet) + " " + model.getTitle());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                holder.tvTittle.setTextColor(Color.parseColor(blocksModel.getTextColor()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The cast needs the adapter's activity to be a HomeActivity; with any other Activity
            // the tap throws ClassCastException.
            holder.tvTittle.setOnClickListener(view ->
                    ((HomeActivity) activity).loadFragment(ArticleDetailFragment.newInstance(model.getUrl(), true, setUpModel)));

        }

        @Override
        public int getItemCount() {
            // contentList is non-null here because the outer bind only builds this adapter for a
            // non-null, non-empty list.
            return contentList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tvTittle = itemView.findViewById(R.id.tvContent);

            public MyViewHolder(View itemView) {
                super(itemView);

            }
        }
    }
}
