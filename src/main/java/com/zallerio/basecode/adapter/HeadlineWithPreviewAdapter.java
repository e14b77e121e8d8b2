/*
 * Shows assets as headline rows with a preview image, mixed with banner-ad rows. Each entry's type
 * picks the row kind, and binding wraps the row's views in a CommonViewHolder so the UtilityClass
 * helpers can fill them and handle share and favorite taps. When built with "fromSearchPage", a
 * row tap sends a Segment "Product Clicked" event and fetches the article URL by id through
 * Volley. It then opens ArticleDetailPage, and isTapEnable blocks further taps until that request
 * ends.
 */
package com.zallerio.basecode.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zallerio.basecode.R;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.interfaceCallback.FavClickCallbackResponse;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.model.search.SearchModel;
import com.zallerio.basecode.segmentAnalytics.SegmentAnalytics;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.activities.ArticleDetailPage;
import com.zallerio.basecode.view.activities.HomeActivity;
import com.zallerio.basecode.view.adapterViewHolder.AdViewBannerAds;
import com.zallerio.basecode.view.adapterViewHolder.BlockAdViewBannerAds;
import com.zallerio.basecode.view.adapterViewHolder.CommonViewHolder;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HeadlineWithPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<NewAssetModel> headlineList;
    private BlocksModel blocksModel;
    private Activity activity;
    private DataBaseHandler dataBaseHandler;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    private SetUpModel setUpModel;
    private ArrayList<SavedResult> favoriteMainList;
    private FavClickCallbackResponse favClickCallbackResponse;
    private UtilityClass utilityClass;
    /**
     * Compared case-insensitively with "fromSearchPage" on every bind, so it must not be null or
     * binding throws a NullPointerException.
     */
    private String fromHeadLineWithPreview;
    /**
     * One Volley queue per adapter instance, created in the constructor from the activity and used
     * only by fetchSearchResult.
     */
    private RequestQueue requestQueue;
    /**
     * Tap guard for search rows: set false just before a fetch starts and set true again on
     * success, on error, or when there is no connection, so rapid taps cannot queue duplicate
     * requests or open the detail page twice.
     */
    private boolean isTapEnable = true;
    /**
     * Static, so it is shared by every instance; it holds the adapter position of the last tapped
     * search row.
     */
    public static int productPos;
    private Currency currency;
    private String currencyCode;
    private SegmentAnalytics segmentAnalytics;

    public HeadlineWithPreviewAdapter(ArrayList<NewAssetModel> headlineList, BlocksModel blocksModel,
                                      SegmentAnalytics segmentAnalytics, Activity activity,
                                      DataBaseHandler dataBaseHandler,
                                      SetUpModel setUpModel, GoogleAnalyticsMethods googleAnalyticsMethods,
                                      ArrayList<SavedResult> favoriteMainList,
                                      FavClickCallbackResponse favClickCallbackResponse,
                                      UtilityClass utilityClass, String fromHeadLineWithPreview) {
        this.headlineList = headlineList;
        this.blocksModel = blocksModel;
        this.activity = activity;
        this.dataBaseHandler = dataBaseHandler;
        this.setUpModel = setUpModel;
        this.googleAnalyticsMethods = googleAnalyticsMethods;
        this.segmentAnalytics = segmentAnalytics;
        this.favoriteMainList = favoriteMainList;
        this.favClickCallbackResponse = favClickCallbackResponse;
        this.utilityClass = utilityClass;
        this.fromHeadLineWithPreview = fromHeadLineWithPreview;
        requestQueue = Volley.newRequestQueue(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // 3 is the value getItemViewType returns for "bannerAds" entries; every other row gets 17
        // and uses the headline-with-preview layout.
        if (viewType == 3) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.banner_ads, viewGroup, false);
            // The holder class chosen here decides the bind path: BlockAdViewBannerAds is routed
            // to setBlockAdView, and AdViewBannerAds falls to the final else and goes to
            // setmPublisherAdView. getBannerAdIntervalDisplay must be non-null.
            if (setUpModel.getBannerAdIntervalDisplay().equalsIgnoreCase("manual")) {
                viewHolder = new BlockAdViewBannerAds(v);
            } else {
                viewHolder = new AdViewBannerAds(v);
            }
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.headline_with_preview_flat, viewGroup, false);
            viewHolder = new HeadLinePreviewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The null check stops equalsIgnoreCase from throwing on untyped entries. A null type, or
        // any value other than "bannerAds" in any case, gives 17.
        if (headlineList.get(position).getType() != null && headlineList.get(position).getType().equalsIgnoreCase("bannerAds"))
            return 3;
        else
            return 17;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof HeadLinePreviewHolder) {
            HeadLinePreviewHolder headLineViewHolder = (HeadLinePreviewHolder) holder;
            final NewAssetModel model = headlineList.get(i);
            try {
                // Color.parseColor throws on a null or unparsable block color; the catch falls
                // back to the app default so the row still gets a background.
                headLineViewHolder.mainLayoutHolder.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
                headLineViewHolder.mainLayoutHolder.setBackgroundColor(activity.getResources().getColor(R.color.appBackgroundDefaultColor));
            }

            try {
                headLineViewHolder.topLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
                headLineViewHolder.topLayout.setBackgroundColor(activity.getResources().getColor(R.color.appBackgroundDefaultColor));
            }
            headLineViewHolder.shareIcon.setOnClickListener(view -> utilityClass.Share(view, model, activity));
            // A new wrapper is made on each bind so the shared UtilityClass helpers can fill this
            // layout without knowing its holder class.
            CommonViewHolder commonViewHolder = new CommonViewHolder();
            commonViewHolder.setViewHolder(headLineViewHolder);
            commonViewHolder.setTvSource(headLineViewHolder.tvNewsSource);
            commonViewHolder.setTvTitle(headLineViewHolder.tvTitle);
            commonViewHolder.setIvFav(headLineViewHolder.favoriteIcon);
            commonViewHolder.setIvShare(headLineViewHolder.shareIcon);
            commonViewHolder.setAssetsImage(headLineViewHolder.headerImageView);
            commonViewHolder.setAssetFlagContainer(headLineViewHolder.assetFlagContainer);
            commonViewHolder.setTvFlagText(headLineViewHolder.tvFlagText);
            commonViewHolder.setImgAssetsIcon(headLineViewHolder.imgAssetsIcon);
            commonViewHolder.setPublishDate(headLineViewHolder.tvPublishDate);
            commonViewHolder.setBottomBar(headLineViewHolder.bottomBarLayout);
            // In search mode no main container is handed over, and the adapter installs its own
            // tap handler that fetches the article first.
            if (fromHeadLineWithPreview.equalsIgnoreCase("fromSearchPage")) {
                commonViewHolder.setMainViewContainer(null);
                headLineViewHolder.mainLayout.setOnClickListener(view -> {
                    if (isTapEnable) {
                        // The currency symbol comes from the device's default locale and is sent
                        // as the event's currency value.
                        currency = Currency.getInstance(Locale.getDefault());
                        currencyCode = currency.getSymbol();
                        productPos = i;

                        // Quantity "1", price "0.01" and category "editorial" are fixed values;
                        // the row's own fields supply the product id, name, url, image, brand and
                        // position.
                        Analytics.with(activity.getApplicationContext()).track("Product Clicked", new Properties()
                                .putValue("product_id", model.getUuid())
                                .putValue("name", model.getTitle())
                                .putValue("url", model.getUrl())
                                .putValue("position", i)
                                .putValue("image_url", model.getThumbnail())
                                .putValue("quantity", "1")
                                .putValue("category", "editorial")
                                .putValue("price", "0.01")
                                .putValue("brand", model.getSource())
                                .putValue("currency", currencyCode)
                        );

                        // Only the id and title travel to fetchSearchResult. The id builds the
                        // request URL, and the title is copied into the model that is opened.
                        SearchModel searchModel = new SearchModel();
                        searchModel.setId(model.getUuid());
                        searchModel.setTitle(model.getTitle());
                        // Cleared before the request is queued so that taps during the network
                        // round trip are ignored.
                        isTapEnable = false;
                        fetchSearchResult(searchModel);
                    }
                });
            } else {
                commonViewHolder.setMainViewContainer(headLineViewHolder.mainLayout);
            }
            headLineViewHolder.favoriteIcon.setOnClickListener(view -> {
                utilityClass.addToFavorite(view, model, dataBaseHandler, activity, googleAnalyticsMethods, blocksModel, commonViewHolder, favClickCallbackResponse, favoriteMainList);

            });
            // Receives the position rather than the model, together with the block and favorites
            // list, and fills the wrapped views.
            utilityClass.setRecyclerData(blocksModel,i, commonViewHolder,activity,dataBaseHandler,setUpModel,favoriteMainList);

        } else if (holder instanceof BlockAdViewBannerAds) {
            // The "assets" tag and the position are passed along for block-level ad placement.
            utilityClass.setBlockAdView(holder, activity, i, blocksModel, setUpModel,"assets");
        } else {
            utilityClass.setmPublisherAdView(holder, activity, setUpModel, i);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows instead of crashing.
        return headlineList != null ? headlineList.size() : 0;
    }

    public class HeadLinePreviewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle, tvFlagText;
        public TextView tvNewsSource;
        public RelativeLayout topLayout;
        public ImageView shareIcon;
        public ImageView favoriteIcon;
        public ImageView ivFavTop;
        public RelativeLayout mainLayoutHolder;
        public ImageView headerImageView;
        public ImageView imgAssetsIcon;
        public RelativeLayout mainLayout, bottomBarLayout;
        public TextView tvPublishDate;
        public CardView assetFlagContainer;

        public HeadLinePreviewHolder(@NonNull View itemView) {
            super(itemView);
            this.tvTitle = itemView.findViewById(R.id.tv_headline_title);
            this.tvNewsSource = itemView.findViewById(R.id.tvPublisherName);
            this.topLayout = itemView.findViewById(R.id.topLayout);
            this.shareIcon = (ImageView) itemView.findViewById(R.id.row_share_media);
            this.favoriteIcon = (ImageView) itemView.findViewById(R.id.row_favorite);
            this.ivFavTop = (ImageView) itemView.findViewById(R.id.ivFavTop);
            this.assetFlagContainer = itemView.findViewById(R.id.cvFlagBackground);
            this.tvFlagText = itemView.findViewById(R.id.tvFlagText);
            this.mainLayoutHolder = itemView.findViewById(R.id.llMainHolder);
            this.headerImageView = itemView.findViewById(R.id.headerImageView);
            this.imgAssetsIcon = itemView.findViewById(R.id.imgAssetsIcon);
            // The typeface is set once when the holder is created rather than on every bind.
            tvTitle.setTypeface(AppController.getInstance().latoRegular);
            tvNewsSource.setTypeface(AppController.getInstance().latoRegular);
            this.mainLayout = itemView.findViewById(R.id.mainLayout);
            this.tvPublishDate = itemView.findViewById(R.id.tvPublishDate);
            this.bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
            RelativeLayout headlineRR = itemView.findViewById(R.id.headerImageViewRR);
            // 16:9 preview image box anchored to the top-right corner
            final float scale = activity.getResources().getDisplayMetrics().density;
            // getDimension already returns pixels, which are scaled again by density and rounded
            // with +0.5. For example, with density 2 and a dimension of 90 px: 90 * 2 + 0.5 =
            // 180.5, so pixels = 180, and height = 180 * 9 / 16 = 101 after integer division.
            int pixels = (int) (activity.getResources().getDimension(R.dimen._45sdp) * scale + 0.5f);
            int height = ((pixels * 9) / 16);
            try {
                RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(pixels,height);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Left, top, right and bottom margins are raw pixels (0, 10, 10, 0), not scaled by
                // density.
                layoutParams.setMargins(0,10,10,0);
                headlineRR.setLayoutParams(layoutParams);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Asynchronous. The response and error callbacks run later on the main thread, and each path
     * ends by restoring isTapEnable.
     */
    private void fetchSearchResult(SearchModel model) {
        // Without a connection nothing is sent, and the flag is reset at once so the user can tap
        // again.
        if (utilityClass.checkInternetConnection()) {
            String editorialUrl = activity.getString(R.string.newsWebServiceUrl) + "editorial/get/?id=" + model.getId();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, editorialUrl, null, response -> {
                try {
                    // optString returns an empty string when "url" is missing, so the detail page
                    // still opens with that URL.
                    String articleUrl = response.optString("url");
                    NewAssetModel assetModel = new NewAssetModel();
                    assetModel.setTitle(model.getTitle());
                    assetModel.setUrl(articleUrl);
                    // Both branches clear HomeActivity.isSingleAssets and start ArticleDetailPage
                    // for a result with request code 533. The extras are the asset, the setup
                    // model and search location "S".
                    if (!AppController.isTablet(activity)) {
                        HomeActivity.isSingleAssets = false;
                        Intent intent = new Intent(activity, ArticleDetailPage.class);
                        intent.putExtra("assestModel", assetModel);
                        intent.putExtra("setUpModel", setUpModel);
                        intent.putExtra("search_location", "S");
                        activity.startActivityForResult(intent, 533);
                    } else {
                        com.zallerio.basecode.view.activities.HomeActivity.isSingleAssets = false;
                        Intent intent = new Intent(activity, com.zallerio.basecode.view.activities.ArticleDetailPage.class);
                        intent.putExtra("assestModel", assetModel);
                        intent.putExtra("setUpModel", setUpModel);
                        intent.putExtra("search_location", "S");
                        activity.startActivityForResult(intent, 533);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch, so taps are re-enabled even if building or starting
                // the intent threw.
                isTapEnable = true;
            }, error -> {
                // Errors are only logged, with an empty tag; the user gets no feedback and can tap
                // again.
                Log.e("", "onErrorResponse: " + error);
                isTapEnable = true;
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    String encodedAuth = "YOUR_API_KEY" + ":" + "YOUR_API_SECRET";
                    headers.put("Authorization", "Basic " + Base64.encodeToString(encodedAuth.getBytes(), Base64.NO_WRAP));
                    return headers;
                }
            };
            requestQueue.add(jsonObjectRequest);
        } else {
            isTapEnable = true;
        }
    }
}
