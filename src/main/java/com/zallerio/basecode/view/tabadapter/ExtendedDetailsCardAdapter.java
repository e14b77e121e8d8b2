/*
 * Binds a block's asset list into a RecyclerView that mixes banner ad rows with extended content
 * cards. getItemViewType marks assets typed bannerAds as type 3, and onCreateViewHolder picks an
 * ad holder or an ExtendedViewHolder to match. onBindViewHolder either hands ad rows to the
 * utility ad binders or fills a card. Each card carries a nested vertical list of related links
 * driven by RelatedContentAdaptar, a down arrow whose visibility tracks that list's length and
 * scroll direction, and share and favorite buttons. Common card fields are filled through a
 * CommonViewHolder passed to UtilityClass.
 */
package com.zallerio.basecode.view.tabadapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zallerio.basecode.view.adapterViewHolder.AdViewBannerAds;
import com.zallerio.basecode.view.adapterViewHolder.BlockAdViewBannerAds;
import com.zallerio.basecode.view.adapterViewHolder.CommonViewHolder;
import com.zallerio.basecode.view.tabactivity.HomeActivity;
import com.zallerio.basecode.view.tabfragment.ArticleDetailFragment;

import java.util.ArrayList;

public class ExtendedDetailsCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<NewAssetModel> extendedList = new ArrayList<>();
    private Activity activity;
    private BlocksModel blocksModel;
    private UtilityClass utilityClass;
    private SetUpModel setUpModel;
    private DataBaseHandler dataBaseHandler;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    private FavClickCallbackResponse favClickCallbackResponse;
    /**
     * This shared favorites list is handed to addToFavorite and setRecyclerData on each bind.
     */
    private ArrayList<SavedResult> favoriteMainList;

    /*
     * The purpose of this class is to wrap all the View behind it
     */
    public class ExtendedViewHolder extends RecyclerView.ViewHolder {
        /**
         * Scroll state for the nested related list. onScrolled records the drag direction and the
         * layout counts, and the idle handler in onBindViewHolder reads them to decide on the down
         * arrow.
         */
        public boolean scrollUpDown = false;
        public int lastVisiblePosition, firstVisibleItemPosition, visibleItemCount, totalItemCount;
        public LinearLayoutManager mLayoutManager;
        public RelativeLayout rlCoverageLayout, relativeLayout, bottomBarLayout, rlRecyclerView, rlDown, mainViewContainer;
        public TextView tvCoverage, tvPublishDate, assetsSource, tvFlagText,
                assetsTitle;
        public ImageView imDownArrow, shareIcon, favoriteIcon, assetsImage;
        public RecyclerView recyclerView;
        public CardView cvFlagBackground;

        public ExtendedViewHolder(View view) {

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

            shareIcon = (ImageView) itemView.findViewById(R.id.row_share_media);
            favoriteIcon = (ImageView) itemView.findViewById(R.id.row_favorite);
            rlCoverageLayout = (RelativeLayout) itemView.findViewById(R.id.rlCoverageLayout);
            tvCoverage = (TextView) itemView.findViewById(R.id.tvCoverage);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            rlRecyclerView = (RelativeLayout) itemView.findViewById(R.id.rlRecyclerView);
            rlDown = (RelativeLayout) itemView.findViewById(R.id.rlDown);
            imDownArrow = (ImageView) itemView.findViewById(R.id.imDownArrow);
            mainViewContainer = (RelativeLayout) itemView.findViewById(R.id.rl_main_container);
            tvPublishDate = (TextView) itemView.findViewById(R.id.tvPublishDate);
            // The holder is an inner class that reads the adapter's activity field, so the layout
            // manager uses the activity set in the adapter constructor.
            mLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            // Nested scrolling is disabled on the inner list, both through ViewCompat and
            // directly, so its drags are not dispatched to a nested-scrolling parent.
            ViewCompat.setNestedScrollingEnabled(recyclerView, false);
            recyclerView.setNestedScrollingEnabled(false);

            // Keep the parent from intercepting vertical drags on the nested list
            RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    // Only ACTION_MOVE is acted on, and the disallow request travels up the parent
                    // chain. Returning false lets the inner list still handle the events itself.
                    int action = e.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_MOVE:
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                    }
                    return false;
                }

                // The remaining callbacks are required by the interface and do nothing.
                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean b) {

                }
            };
            recyclerView.addOnItemTouchListener(onItemTouchListener);


        }
    }

    /**
     * Inner adapter for one card's related links. Each row is a bullet plus a title, and a tap
     * opens the link's URL as an article fragment inside HomeActivity.
     */
    public class RelatedContentAdaptar extends RecyclerView.Adapter<RelatedContentAdaptar.MyViewHolder> {
        private ArrayList<RelatedContentModel> contentList;
        private BlocksModel blocksModel;
        private Activity activity;
        private DataBaseHandler dataBaseHandler;
        private SetUpModel setUpModel;
        private GoogleAnalyticsMethods googleAnalyticsMethods;

        /**
         * This constructor is used to initialize all the objects
         * passed to this adapter.
         */
        public RelatedContentAdaptar(ArrayList<RelatedContentModel> contentList, BlocksModel blocksModel,
                                     Activity activity, DataBaseHandler dataBaseHandler,
                                     SetUpModel setUpModel, GoogleAnalyticsMethods googleAnalyticsMethods) {
            this.contentList = contentList;
            this.blocksModel = blocksModel;
            this.activity = activity;
            this.dataBaseHandler = dataBaseHandler;
            this.setUpModel = setUpModel;
            this.googleAnalyticsMethods = googleAnalyticsMethods;
        }


        /*
         * Inflate the layout from XML and return the holder
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View contactView = inflater.inflate(R.layout.related_coverage, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(contactView);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            RelatedContentModel relatedContentModel = contentList.get(position);
            try {
                // A space separates the bullet string resource from the related title.
                holder.tvTittle.setText(activity.getResources().getString(R.string.extended_bullet) + " " + relatedContentModel.getTitle());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The text color is the block's text color; a null or unparsable value leaves the
                // layout's color.
                holder.tvTittle.setTextColor(Color.parseColor(blocksModel.getTextColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The cast requires the adapter's activity to be a HomeActivity; any other activity
            // would throw ClassCastException on tap. newInstance receives the URL, the flag true
            // and the setup model.
            holder.tvTittle.setOnClickListener(v -> {
                ((HomeActivity) activity).loadFragment(ArticleDetailFragment.newInstance(relatedContentModel.getUrl(), true, setUpModel));
            });
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows.
            return contentList != null ? contentList.size() : 0;
        }

        /*
         * The purpose of this class is to wrap all the View behind it
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tvTittle;

            public MyViewHolder(View view) {
                super(view);
                tvTittle = (TextView) itemView.findViewById(R.id.tvContent);
            }
        }
    }

    /**
     * This constructor is used to initialize all the objects
     * passed to this adapter.
     */
    public ExtendedDetailsCardAdapter(Activity activity, BlocksModel blocksModel, UtilityClass utilityClass,
                                      DataBaseHandler dataBaseHandler, SetUpModel setUpModel,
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
        // The asset list is taken from the block here. getItemCount, getItemViewType and
        // onBindViewHolder all index into it, so its size and order must match what the
        // RecyclerView was last told. A null list gives zero items.
        extendedList = blocksModel.getNewAssetList();
    }

    /*
     * Inflate the layout from XML and return the holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder myViewHolder = null;
        // Type 3 is what getItemViewType returns for banner ads; every other type, including 15,
        // gets an extended card. For ad rows, a bannerAdIntervalDisplay of manual, in any letter
        // case, selects BlockAdViewBannerAds, and any other value selects AdViewBannerAds.
        if (viewType == 3) {
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.banner_ads, parent, false);
            if (setUpModel.getBannerAdIntervalDisplay().equalsIgnoreCase("manual")) {
                myViewHolder = new BlockAdViewBannerAds(v1);
            } else {
                myViewHolder = new AdViewBannerAds(v1);
            }
        } else {
            View contactView = inflater.inflate(R.layout.extended_flat_card, parent, false);
            myViewHolder = new ExtendedViewHolder(contactView);
        }
        return myViewHolder;

    }

    /*
     * Populate data into the item through holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The asset is read before the holder type is checked, although ad rows only use the
        // position.
        final NewAssetModel newAssetModel = extendedList.get(position);
        if (holder instanceof ExtendedViewHolder) {
            ExtendedViewHolder holders = (ExtendedViewHolder) holder;


            /*
             * Show the down arrow if there are more than 3 related items.
             */
            try {
                // This sets the arrow's initial state. For example, 5 related items show it and 3
                // hide it; a null list throws, and the catch hides it as well.
                if (newAssetModel.getRelatedContentList().size() > 3) {
                    holders.rlDown.setVisibility(View.VISIBLE);
                } else holders.rlDown.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                holders.rlDown.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }
            // Listeners from earlier binds are cleared before one is added, so a recycled holder
            // keeps a single listener for its current asset.
            holders.recyclerView.clearOnScrollListeners();
            // The listener closes over this bind's holder and asset and keeps its counts in the
            // holder fields.
            holders.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // When scrolling stops, the end-of-list check runs first, and then the
                    // direction check sets the final state. The arrow is visible only if the last
                    // drag moved up and there are more than 3 related items. For example, with 5
                    // items, scrolling down and stopping hides it, and scrolling back up and
                    // stopping shows it.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (holders.firstVisibleItemPosition >= 0 && (holders.visibleItemCount + holders.firstVisibleItemPosition) >= holders.totalItemCount) {
                            holders.rlDown.setVisibility(View.INVISIBLE);
                        }
                        try {
                            if (holders.scrollUpDown && newAssetModel.getRelatedContentList().size() > 3)
                                holders.rlDown.setVisibility(View.VISIBLE);
                            else holders.rlDown.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                            holders.rlDown.setVisibility(View.INVISIBLE);
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The positions and counts come from the holder's own layout manager and are
                    // refreshed on every scroll step.
                    holders.firstVisibleItemPosition = holders.mLayoutManager.findFirstVisibleItemPosition();
                    holders.lastVisiblePosition = holders.mLayoutManager.findLastVisibleItemPosition();
                    holders.visibleItemCount = holders.mLayoutManager.getChildCount();
                    holders.totalItemCount = holders.mLayoutManager.getItemCount();
                    try {
                        // A negative dy sets the flag to true and a positive dy sets it to false.
                        // A dy of 0 keeps the previous direction.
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
                // The arrow is tinted with the block text color and falls back to cardTitleColor
                // when parsing fails.
                holders.imDownArrow.setColorFilter(Color.parseColor(blocksModel.getTextColor()));
            } catch (Exception e) {
                holders.imDownArrow.setColorFilter(activity.getResources().getColor(R.color.cardTitleColor));
            }

            // Like the checks above, a null related list hides the coverage section.
            if (newAssetModel.getRelatedContentList() != null && newAssetModel.getRelatedContentList().size() != 0) {
                holders.rlCoverageLayout.setVisibility(View.VISIBLE);
                holders.rlRecyclerView.setVisibility(View.VISIBLE);
                // A new inner adapter is set on each bind, so a recycled holder's nested list
                // always shows the current asset's related items.
                RelatedContentAdaptar adapter = new RelatedContentAdaptar(newAssetModel.getRelatedContentList(), blocksModel,
                        activity, dataBaseHandler, setUpModel, googleAnalyticsMethods);
                holders.recyclerView.setAdapter(adapter);
            } else {
                holders.rlCoverageLayout.setVisibility(View.GONE);
                holders.rlRecyclerView.setVisibility(View.GONE);
            }

            // Each bind replaces the click listeners, so a tap acts on the asset that is bound
            // now.
            holders.shareIcon.setOnClickListener(v -> {
                utilityClass.Share(v, newAssetModel, activity);
            });
            try {
                // The coverage label color and the card background below fall back to app color
                // resources when the block value is null or unparsable.
                holders.tvCoverage.setTextColor(Color.parseColor(blocksModel.getTextColor()));
            } catch (Exception e) {
                e.printStackTrace();
                holders.tvCoverage.setTextColor(ContextCompat.getColor(activity, R.color.applicationDarkTextColor));
            }
            try {
                holders.mainViewContainer.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
                holders.mainViewContainer.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
            }
            try {
                // Inserting CC after the hash adds an alpha byte, so #1A2B3C becomes #CC1A2B3C,
                // about 80 percent opaque. A color that already has eight digits would become ten,
                // parseColor would throw, and the background would stay as it was.
                holders.rlCoverageLayout.setBackgroundColor(Color.parseColor(blocksModel.getAccentColor().replaceFirst("#", "#CC")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new bundle of this holder's views is built on every bind so the shared utility
            // methods can fill cards through one type. The favorite listener captures this same
            // bundle.
            CommonViewHolder commonViewHolder = new CommonViewHolder();
            commonViewHolder.setViewHolder(holders);
            commonViewHolder.setAssetsImage(holders.assetsImage);
            commonViewHolder.setTvSource(holders.assetsSource);
            commonViewHolder.setTvTitle(holders.assetsTitle);
            commonViewHolder.setAssetFlagContainer(holders.cvFlagBackground);
            commonViewHolder.setTvFlagText(holders.tvFlagText);
            commonViewHolder.setIvFav(holders.favoriteIcon);
            commonViewHolder.setIvShare(holders.shareIcon);
            commonViewHolder.setMainViewContainer(holders.mainViewContainer);
            commonViewHolder.setPublishDate(holders.tvPublishDate);
            commonViewHolder.setBottomBar(holders.bottomBarLayout);

            // Favorite toggling receives the bundle, the callback and the shared favorites list
            // along with the asset.
            holders.favoriteIcon.setOnClickListener(v -> {
                utilityClass.addToFavorite(v, newAssetModel, dataBaseHandler, activity, googleAnalyticsMethods,
                        blocksModel, commonViewHolder, favClickCallbackResponse, favoriteMainList);
            });
            // The utility fills the common fields from the block and the position, not from
            // newAssetModel.
            utilityClass.setRecyclerData(blocksModel, position, commonViewHolder, activity, dataBaseHandler,
                    setUpModel, favoriteMainList);

        } else if (holder instanceof BlockAdViewBannerAds) {
            // Ad rows bind through the block-ad or the publisher-ad utility, matching the holder
            // class chosen in onCreateViewHolder.
            utilityClass.setBlockAdView(holder, activity, position, blocksModel, setUpModel, "assets");
        } else {
            utilityClass.setmPublisherAdView(holder, activity, setUpModel, position);
        }
    }

    /*
     *  Return total number of items in recycler view
     */
    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return extendedList != null ? extendedList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null type counts as content, and bannerAds in any letter case marks an ad row.
        if (extendedList.get(position).getType() != null && extendedList.get(position).getType().equalsIgnoreCase("bannerAds")) {
            return 3;
        } else return 15;
    }
}
