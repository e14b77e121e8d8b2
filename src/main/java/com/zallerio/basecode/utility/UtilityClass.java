package com.zallerio.basecode.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.security.NetworkSecurityPolicy;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.zallerio.basecode.R;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.interfaceCallback.DialogButtonPressResponse;
import com.zallerio.basecode.interfaceCallback.FavClickCallbackResponse;
import com.zallerio.basecode.interfaceCallback.TopicListCallbackResponse;
import com.zallerio.basecode.model.AdsModal;
import com.zallerio.basecode.model.AppProfile;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.DeviceRegiTokenModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.NewTopicDetailModel;
import com.zallerio.basecode.model.NewTopicModel;
import com.zallerio.basecode.model.RemoveAssets;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.ScheduleModal;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.model.WeatherDataModel;
import com.zallerio.basecode.view.activities.ArticleDetailPage;
import com.zallerio.basecode.view.adapterViewHolder.AdViewBannerAds;
import com.zallerio.basecode.view.adapterViewHolder.BlockAdViewBannerAds;
import com.zallerio.basecode.view.adapterViewHolder.CommonViewHolder;
import com.zallerio.basecode.view.fragments.ShareDialogFragment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helpers the screens share: the card binder of the feed's blocks, favourites, share, banner
 * rows, images, URLs of the players, dialogs and the device's state.
 */
public class UtilityClass {

    private static final String[] PUB_DATE_FORMATS = {
            "EEE, dd MMM yyyy HH:mm:ss Z", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd HH:mm:ss"};

    private static final String SUBSCRIBED = "IS_SUBSCRIPTION";

    private static volatile String advertisingId;

    private final Context context;

    public UtilityClass(Context context) {
        this.context = context;
    }

    /** True for null, blank, and the text "null" that JSON's optString gives for a null. */
    public boolean isNullOrEmpty(String value) {
        return value == null || value.trim().isEmpty() || value.trim().equalsIgnoreCase("null");
    }

    public boolean checkInternetConnection() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public int getDeviceWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of a full-width 16:9 image. */
    public int setAssetImageHeight() {
        return getDeviceWidth() * 9 / 16;
    }

    public String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The user id of the signed-in user, or "" when nobody is signed in. */
    public String getUserId() {
        return context.getSharedPreferences(Constants.SIGNUP_DATA, Context.MODE_PRIVATE).getString(Constants.SIGNUP_ID, "");
    }

    // ---------------------------------------------------------------- images and text

    public void loadImageView(Activity activity, String url, ImageView imageView, RecyclerView.ViewHolder holder, SetUpModel setUpModel) {
        loadImageView(activity, url, imageView, setUpModel);
    }

    /**
     * Loads the image into the view; while it loads, and when it fails, the setup's default image
     * (or the placeholder art) shows.
     */
    public void loadImageView(Context context, String url, ImageView imageView, SetUpModel setUpModel) {
        if (imageView == null) {
            return;
        }
        String fallback = setUpModel != null && setUpModel.getDefaultImageModal() != null
                ? setUpModel.getDefaultImageModal().getLgImage() : null;
        Object source = !isNullOrEmpty(url) ? url : (!isNullOrEmpty(fallback) ? fallback : R.drawable.place_holder);
        try {
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.place_holder).error(R.drawable.place_holder);
            Glide.with(context).load(source).apply(options).into(imageView);
        } catch (IllegalArgumentException e) {
            // Glide refuses a destroyed activity; the card is gone anyway.
            Log.w("UtilityClass", "image not loaded: " + e.getMessage());
        }
    }

    /**
     * The block title in capitals followed by the asset title, each in its own typeface, size (sp)
     * and colour. A colour is a #hex code or a colour int written as decimal text.
     */
    public CharSequence getModifiedStringBreakingNews(Typeface titleTypeface, Typeface assetTypeface, int titleSize, int assetSize,
                                                      String title, String titleColor, String assetColor, String assetTitle) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!isNullOrEmpty(title)) {
            appendStyled(builder, title.toUpperCase(Locale.getDefault()) + "  ", titleTypeface, titleSize, titleColor);
        }
        appendStyled(builder, assetTitle == null ? "" : assetTitle, assetTypeface, assetSize, assetColor);
        return builder;
    }

    private void appendStyled(SpannableStringBuilder builder, String text, Typeface typeface, int sizeSp, String color) {
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        if (typeface != null) {
            Object span = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? new TypefaceSpan(typeface) : new StyleSpan(typeface.getStyle());
            builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(parseColor(color, ContextCompat.getColor(context, R.color.applicationDarkTextColor))),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private int parseColor(String color, int fallback) {
        if (isNullOrEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException notHex) {
            try {
                return Integer.parseInt(color.trim());
            } catch (NumberFormatException notInt) {
                return fallback;
            }
        }
    }

    /** The feed's pubDate as "MMM d, yyyy h:mm a", or as given when it isn't a known form. */
    private String formatPubDate(String pubDate) {
        if (isNullOrEmpty(pubDate)) {
            return "";
        }
        for (String pattern : PUB_DATE_FORMATS) {
            try {
                Date date = new SimpleDateFormat(pattern, Locale.US).parse(pubDate);
                return new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.US).format(date);
            } catch (ParseException | IllegalArgumentException ignored) {
                // try the next form
            }
        }
        return pubDate;
    }

    // ---------------------------------------------------------------- asset cards

    /**
     * Binds the asset at the position of the block to a card: title, source, date, image, flag,
     * asset icon, play overlay, favourite icon, accent bar and colours, and the tap that opens
     * the asset.
     */
    public void setRecyclerData(BlocksModel blocksModel, int position, CommonViewHolder holder, Activity activity,
                                DataBaseHandler dataBaseHandler, SetUpModel setUpModel, ArrayList<SavedResult> savedResults) {
        final NewAssetModel asset = blocksModel.getNewAssetList().get(position);
        int textColor = parseColor(blocksModel.getTextColor(), ContextCompat.getColor(activity,
                setUpModel != null && "light".equalsIgnoreCase(setUpModel.getBackGroundTextColor())
                        ? R.color.applicationLightTextColor : R.color.cardTitleColor));

        if (holder.getTvTitle() != null) {
            holder.getTvTitle().setText(asset.getTitle());
            holder.getTvTitle().setTextColor(textColor);
        }
        showText(holder.getTvSource(), asset.getSource(), textColor);
        showText(holder.getPublishDate(), formatPubDate(asset.getPubDate()), textColor);
        if (holder.getAssetsImage() != null) {
            loadImageView(activity, asset.getThumbnail(), holder.getAssetsImage(), setUpModel);
        }

        if (holder.getAssetFlagContainer() != null && holder.getTvFlagText() != null) {
            String flag = isNullOrEmpty(asset.getFlags()) ? "" : asset.getFlags().split(",")[0].trim();
            holder.getAssetFlagContainer().setVisibility(flag.isEmpty() ? View.GONE : View.VISIBLE);
            holder.getTvFlagText().setText(flag.toUpperCase(Locale.getDefault()));
            holder.getAssetFlagContainer().setCardBackgroundColor(parseColor(blocksModel.getAccentColor(),
                    ContextCompat.getColor(activity, R.color.applicationThemeColor)));
            holder.getTvFlagText().setTextColor(parseColor(blocksModel.getAccentColorText(),
                    ContextCompat.getColor(activity, R.color.applicationThemeTextColor)));
        }

        if (holder.getImgAssetsIcon() != null) {
            boolean showIcon = activity.getString(R.string.assetIconBlock).equalsIgnoreCase(blocksModel.getAssetIconBlock())
                    && !isNullOrEmpty(asset.getIconUri());
            holder.getImgAssetsIcon().setVisibility(showIcon ? View.VISIBLE : View.GONE);
            if (showIcon) {
                loadImageView(activity, asset.getIconUri(), holder.getImgAssetsIcon(), setUpModel);
            }
        }

        if (holder.getPlayIcon() != null) {
            holder.getPlayIcon().setVisibility(isPlayable(asset) ? View.VISIBLE : View.GONE);
        }

        if (holder.getIvFav() != null) {
            holder.getIvFav().setImageResource(isFavorite(asset, dataBaseHandler, savedResults)
                    ? R.drawable.fill_bookmark_detail : R.drawable.blank_bookmark_detail);
        }

        if (holder.getBottomBar() != null) {
            if (activity.getString(R.string.actionEnabled).equalsIgnoreCase(blocksModel.getAccentBar())) {
                holder.getBottomBar().setVisibility(View.VISIBLE);
                holder.getBottomBar().setBackgroundColor(parseColor(blocksModel.getAccentColor(),
                        ContextCompat.getColor(activity, R.color.applicationThemeColor)));
            } else {
                holder.getBottomBar().setVisibility(View.GONE);
            }
        }

        View.OnClickListener open = v -> openAsset(activity, blocksModel, asset, setUpModel);
        if (holder.getMainViewContainer() != null) {
            holder.getMainViewContainer().setOnClickListener(open);
        }
        if (holder.getCvMainContainer() != null) {
            holder.getCvMainContainer().setOnClickListener(open);
        }
    }

    private void showText(TextView textView, String text, int color) {
        if (textView != null) {
            textView.setVisibility(isNullOrEmpty(text) ? View.GONE : View.VISIBLE);
            textView.setText(text);
            textView.setTextColor(color);
        }
    }

    private boolean isPlayable(NewAssetModel asset) {
        return Constants.VIDEO.equalsIgnoreCase(asset.getType()) || Constants.THIRD_PARTY_VIDEO.equalsIgnoreCase(asset.getType())
                || Constants.AUDIO.equalsIgnoreCase(asset.getType());
    }

    /** A favourite is on the signed-in user's saved lists, or, signed out, in the database. */
    private boolean isFavorite(NewAssetModel asset, DataBaseHandler dataBaseHandler, ArrayList<SavedResult> savedResults) {
        if (!isNullOrEmpty(getUserId()) && savedResults != null) {
            for (SavedResult savedResult : savedResults) {
                if (asset.getUuid() != null && asset.getUuid().equals(savedResult.getId())) {
                    return true;
                }
            }
        }
        return dataBaseHandler != null && dataBaseHandler.isFavoriteItemExist(asset.getUuid());
    }

    /** Opens the asset in the article page, with its block's assets to page through. */
    public void openAsset(Activity activity, BlocksModel blocksModel, NewAssetModel asset, SetUpModel setUpModel) {
        Intent intent = new Intent(activity, ArticleDetailPage.class);
        intent.putExtra(Constants.BLOCK_MODAL, blocksModel);
        intent.putExtra(Constants.ASSEST_FEED_LIST, blocksModel.getNewAssetList());
        intent.putExtra(Constants.ASSEST_GUID, asset.getUuid());
        intent.putExtra(Constants.SETUP_MODEL, setUpModel);
        activity.startActivityForResult(intent, Constants.ARTICLE_DETAIL_REQUEST);
    }

    /** Opens a web page (a link, not an asset of the feed) in the article page. */
    public void openPage(Activity activity, String url, String title, SetUpModel setUpModel) {
        NewAssetModel page = new NewAssetModel();
        page.setUrl(url);
        page.setTitle(title);
        page.setType("");
        Intent intent = new Intent(activity, ArticleDetailPage.class);
        intent.putExtra(Constants.ASSEST_MODEL, page);
        intent.putExtra(Constants.SETUP_MODEL, setUpModel);
        activity.startActivityForResult(intent, Constants.FAVORITE_PAGE_REQUEST);
    }

    // ---------------------------------------------------------------- favourites and share

    /**
     * Saves the asset as a favourite, or removes it when it is one: in the database, and for a
     * signed-in user on the server's saved list of its type too. Then the icon, the analytics
     * event and the callback with the saved list.
     */
    public void addToFavorite(View view, NewAssetModel asset, DataBaseHandler dataBaseHandler, Activity activity,
                              GoogleAnalyticsMethods googleAnalyticsMethods, BlocksModel blocksModel, CommonViewHolder holder,
                              FavClickCallbackResponse callback, ArrayList<SavedResult> savedResults) {
        final ArrayList<SavedResult> saved = savedResults != null ? savedResults : new ArrayList<>();
        boolean remove = isFavorite(asset, dataBaseHandler, saved);
        if (remove) {
            dataBaseHandler.deleteDataItem(asset.getUuid());
        } else {
            if (blocksModel != null) {
                asset.setBackgroundColor(blocksModel.getBackgroundColor());
                asset.setAccentBarEnable(blocksModel.getAccentBar());
                asset.setAccentColor(blocksModel.getAccentColor());
                asset.setTextColor(blocksModel.getTextColor());
            }
            dataBaseHandler.insertInToFavorite(asset);
        }
        ImageView icon = holder != null && holder.getIvFav() != null ? holder.getIvFav() : (ImageView) view;
        icon.setImageResource(remove ? R.drawable.blank_bookmark_detail : R.drawable.fill_bookmark_detail);
        googleAnalyticsMethods.googleAnalyticsEvents(activity.getString(R.string.analyticsCategoryFavorite),
                activity.getString(remove ? R.string.analyticsActionRemove : R.string.analyticsActionAdd), asset.getTitle());

        String userId = getUserId();
        if (isNullOrEmpty(userId)) {
            callback.getFavoriteCallback(saved);
            return;
        }
        RetrofitGetData service = RetrofitClientInstance.getRetrofitSetMarkerInstance().create(RetrofitGetData.class);
        String list = getPluralAssetType(asset.getAssetType());
        Call<RemoveAssets> call = remove
                ? service.removeAssets(userId, asset.getUuid(), "editorial", list, System.currentTimeMillis())
                : service.addAssets(userId, asset.getUuid(), "editorial", list, System.currentTimeMillis());
        call.enqueue(new Callback<RemoveAssets>() {
            @Override
            public void onResponse(Call<RemoveAssets> call, Response<RemoveAssets> response) {
                if (response.body() != null && Boolean.TRUE.equals(response.body().getSuccess())) {
                    if (remove) {
                        for (int i = saved.size() - 1; i >= 0; i--) {
                            if (asset.getUuid().equals(saved.get(i).getId())) {
                                saved.remove(i);
                            }
                        }
                    } else {
                        SavedResult savedResult = new SavedResult();
                        savedResult.setId(asset.getUuid());
                        savedResult.setType(asset.getAssetType());
                        saved.add(savedResult);
                    }
                }
                callback.getFavoriteCallback(saved);
            }

            @Override
            public void onFailure(Call<RemoveAssets> call, Throwable t) {
                callback.getFavoriteCallback(saved);
            }
        });
    }

    /** The saved list an asset type goes on: "article" goes on "articles". */
    public String getPluralAssetType(String assetType) {
        if (isNullOrEmpty(assetType)) {
            return "articles";
        }
        String type = assetType.trim().toLowerCase(Locale.US);
        return type.endsWith("s") ? type : type + "s";
    }

    public void Share(View view, NewAssetModel asset, Activity activity) {
        if (activity instanceof FragmentActivity) {
            ShareDialogFragment.newInstance(asset.getTitle(), asset.getUrl(), asset.getType(), asset.getUuid())
                    .show(((FragmentActivity) activity).getSupportFragmentManager(), "");
        }
    }

    // ---------------------------------------------------------------- banner rows

    /** A banner row of the setup's banner_ad_unit; without a unit the row stays empty. */
    public void setmPublisherAdView(RecyclerView.ViewHolder holder, Activity activity, SetUpModel setUpModel, int position) {
        if (holder instanceof AdViewBannerAds) {
            loadBanner(((AdViewBannerAds) holder).adContainer, activity, setUpModel.getBannerAdUnit(), "assets", position);
        }
    }

    /** A banner row of the block's own ad_unit (banner_ad_interval_display "manual"). */
    public void setBlockAdView(RecyclerView.ViewHolder holder, Activity activity, int position, BlocksModel blocksModel,
                               SetUpModel setUpModel, String placement) {
        if (holder instanceof BlockAdViewBannerAds) {
            AdsModal adsModal = blocksModel.getAdsModal();
            String unit = adsModal != null && !isNullOrEmpty(adsModal.getUnit()) ? adsModal.getUnit() : blocksModel.getAdsUnit();
            loadBanner(((BlockAdViewBannerAds) holder).adContainer, activity, unit, placement, position);
        }
    }

    private void loadBanner(FrameLayout container, Activity activity, String adUnit, String placement, int position) {
        if (isNullOrEmpty(adUnit)) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        Object loaded = container.getTag();
        if (container.getChildCount() > 0 && adUnit.trim().equals(loaded)) {
            return;
        }
        container.removeAllViews();
        AdManagerAdView adView = new AdManagerAdView(activity);
        adView.setAdUnitId(adUnit.trim());
        adView.setAdSizes(AdSize.BANNER);
        container.addView(adView);
        container.setTag(adUnit.trim());
        adView.loadAd(new AdManagerAdRequest.Builder()
                .addCustomTargeting("placement", placement)
                .addCustomTargeting("pos", String.valueOf(position))
                .build());
    }

    // ---------------------------------------------------------------- player URLs and analytics

    /** Appends the setup's video_ad_params to a media URL. */
    public String getUrlWithKey(String url, String videoAdParams) {
        if (isNullOrEmpty(url) || isNullOrEmpty(videoAdParams)) {
            return url == null ? "" : url;
        }
        String params = videoAdParams.startsWith("?") || videoAdParams.startsWith("&") ? videoAdParams.substring(1) : videoAdParams;
        return url + (url.contains("?") ? "&" : "?") + params;
    }

    /** Upgrades an http URL to https unless the network security policy lets its host go in clear. */
    public String checkSecureUrl(String url) {
        if (url == null || !url.startsWith("http://")) {
            return url;
        }
        String host = Uri.parse(url).getHost();
        if (host != null && NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(host)) {
            return url;
        }
        return "https://" + url.substring("http://".length());
    }

    /**
     * The VAST tag of a video ad unit: Constants.videoAdsUrl's request on the ad server that the
     * videoAdServerUrl setting names, for the unit. No unit, no tag.
     */
    public String getVideoAdsUrl(String videoAdUnit) {
        if (isNullOrEmpty(videoAdUnit)) {
            return "";
        }
        Uri tag = Uri.parse(Constants.videoAdsUrl);
        String server = context.getString(R.string.videoAdServerUrl);
        return server.replaceAll("/+$", "") + tag.getEncodedPath() + "?" + tag.getEncodedQuery() + videoAdUnit.trim();
    }

    /** Reads the device's advertising id off the main thread, where Play services may not be asked. */
    public static void fetchAdvertisingId(Context context) {
        new Thread(() -> {
            try {
                advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /** Adds the device's advertising id to an HLS URL; until it has been read, the device id stands in. */
    public String getUrlWithAdvertiseId(String url) {
        String id = advertisingId != null ? advertisingId : getDeviceID(context);
        return url + (url.contains("?") ? "&" : "?") + "ifa=" + Uri.encode(id);
    }

    public void sendVideoFirebaseAnalytics(String event, long currentSeconds, String uuid, long durationSeconds, int percent,
                                           String url, String title, String resourceUrl) {
        logMediaEvent(event, currentSeconds, uuid, durationSeconds, percent, url, title, resourceUrl);
    }

    public void sendAudioFirebaseAnalytics(String event, long currentSeconds, String uuid, long durationSeconds, int percent,
                                           String url, String title, String resourceUrl) {
        logMediaEvent(event, currentSeconds, uuid, durationSeconds, percent, url, title, resourceUrl);
    }

    private void logMediaEvent(String event, long currentSeconds, String uuid, long durationSeconds, int percent,
                               String url, String title, String resourceUrl) {
        Log.i("FirebaseAnalytics", event + " | " + AnalyticKey.ITEM_ID + "=" + uuid + " | position=" + currentSeconds
                + " | duration=" + durationSeconds + " | " + AnalyticKey.VIDEO_PERCENT + "=" + percent + " | title=" + title
                + " | url=" + url + " | resource=" + resourceUrl);
    }

    // ---------------------------------------------------------------- dialogs

    public void showDialogWithSingleButton(String message, int requestCode, DialogButtonPressResponse response) {
        AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, which) -> response.dialogOKButtonPressed(dialog[0], requestCode))
                .create();
        dialog[0].show();
    }

    /** The left text is the positive button, the right text the negative one. */
    public void showDialogWithTwoButton(DialogButtonPressResponse response, String leftText, String rightText, String message,
                                        int requestCode) {
        AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(leftText, (d, which) -> response.dialogLeftButtonPressed(dialog[0], requestCode))
                .setNegativeButton(rightText, (d, which) -> response.dialogRightButtonPressed(dialog[0], requestCode))
                .create();
        dialog[0].show();
    }

    // ---------------------------------------------------------------- push topics

    /**
     * Whether the push topics are the app-management profile's, on the topic server, rather than
     * the feed's Firebase topics: the saved profile's site experiments say so.
     */
    public boolean isAppMainNotification() {
        AppProfile profile = getAppProfile();
        return profile != null && profile.getSiteExperiments() != null && profile.getSiteExperiments().getAppmanNotifications();
    }

    /** The app-management profile saved at the last start, or null. */
    public AppProfile getAppProfile() {
        String json = SharedPreferenceHelper.getSharedPreferenceString(context, Constants.PROFILE_DATA, "");
        if (isNullOrEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, AppProfile.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public boolean isNotificationsEnabled() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    @SuppressWarnings("deprecation")
    public int getAppVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** A call of the topic server for this device (its messaging token) and profile. */
    private String topicUrl(String call, String profileId, String topicId) {
        String token = SharedPreferenceHelper.getSharedPreferenceString(context, Constants.FCM_TOKEN, "");
        return context.getString(R.string.newsWebServiceUrl) + "app/topics/" + call + "?profile_id=" + Uri.encode(profileId)
                + "&token=" + Uri.encode(token) + (topicId == null ? "" : "&topic_id=" + Uri.encode(topicId));
    }

    private static RetrofitGetData webService() {
        return RetrofitClientInstance.getRetrofitSetMarkerInstance().create(RetrofitGetData.class);
    }

    /** The topics this device is subscribed to on the topic server; none when the call fails. */
    public void getTopicList(TopicListCallbackResponse response, String profileId) {
        webService().getTopicList(topicUrl("", profileId, null)).enqueue(new Callback<NewTopicModel>() {
            @Override
            public void onResponse(Call<NewTopicModel> call, Response<NewTopicModel> answer) {
                ArrayList<NewTopicDetailModel> topics = answer.body() == null ? null : answer.body().getTopics();
                response.getTopicCallbackResponse(topics == null ? new ArrayList<>() : topics);
            }

            @Override
            public void onFailure(Call<NewTopicModel> call, Throwable t) {
                response.getTopicCallbackResponse(new ArrayList<>());
            }
        });
    }

    public void subscribeNotificationTopic(String topicId, String profileId) {
        webService().subscribeTopic(topicUrl("subscribe/", profileId, topicId)).enqueue(IGNORED);
    }

    public void unsSubscribeNotificationTopic(String topicId, String profileId) {
        webService().unSubscribeTopic(topicUrl("unsubscribe/", profileId, topicId)).enqueue(IGNORED);
    }

    private static final Callback<DeviceRegiTokenModel> IGNORED = new Callback<DeviceRegiTokenModel>() {
        @Override
        public void onResponse(Call<DeviceRegiTokenModel> call, Response<DeviceRegiTokenModel> response) {
        }

        @Override
        public void onFailure(Call<DeviceRegiTokenModel> call, Throwable t) {
            Log.w("UtilityClass", "topic call failed: " + t.getMessage());
        }
    };

    /** A push message that came while the app is open: open its asset (left) or dismiss it. */
    public void showNotificationDialog(NewAssetModel asset, DialogButtonPressResponse response, int requestCode, String message) {
        AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(context)
                .setTitle(isNullOrEmpty(message) ? context.getString(R.string.appName) : message)
                .setMessage(asset == null ? "" : asset.getTitle())
                .setCancelable(false)
                .setPositiveButton(R.string.open, (d, which) -> response.dialogLeftButtonPressed(dialog[0], requestCode))
                .setNegativeButton(R.string.dismiss, (d, which) -> response.dialogRightButtonPressed(dialog[0], requestCode))
                .create();
        dialog[0].show();
    }

    // ---------------------------------------------------------------- live banner

    /** Whether the URL is a stream the live player plays (HLS, DASH, MP4 or MP3), not a page. */
    public boolean isValidLiveStream(String url) {
        if (isNullOrEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        path = path == null ? "" : path.toLowerCase(Locale.US);
        return path.endsWith(".m3u8") || path.endsWith(".mpd") || path.endsWith(".mp4") || path.endsWith(".mp3");
    }

    /** The index of the schedule slot that covers now, or -1. */
    public int isDateMatch(ArrayList<ScheduleModal> schedule) {
        Date now = new Date(System.currentTimeMillis());
        for (int i = 0; schedule != null && i < schedule.size(); i++) {
            if (schedule.get(i).covers(now)) {
                return i;
            }
        }
        return -1;
    }

    /** The URL of the schedule slot that covers now, or "". */
    public String getFeedUrl(ArrayList<ScheduleModal> schedule) {
        int slot = isDateMatch(schedule);
        return slot < 0 ? "" : schedule.get(slot).getFeedUrl();
    }

    /** Keeps whether a live video is on, for the next start. */
    public void videoLiveOrNot(Activity activity, boolean live) {
        SharedPreferenceHelper.setSharedPreferenceBoolean(activity, Constants.IS_LIVE_VIDEO_AVAILABLE, live);
    }

    /** Folds the view up and hides it. */
    public void collapse(View view) {
        int height = view.getMeasuredHeight();
        ValueAnimator animator = ValueAnimator.ofInt(height, 0);
        animator.setDuration(250);
        animator.addUpdateListener(update -> {
            view.getLayoutParams().height = (int) update.getAnimatedValue();
            view.requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    // ---------------------------------------------------------------- subscription and sign-in

    /** Keeps whether the user has a valid subscription. */
    public void saveState(boolean subscribed, Context context) {
        context.getSharedPreferences(Constants.SUBSCRIPTION_STATUS, Context.MODE_PRIVATE).edit()
                .putBoolean(SUBSCRIBED, subscribed).apply();
    }

    /** Whether the user has a valid subscription, as last saved. */
    public boolean isSubscribed() {
        return context.getSharedPreferences(Constants.SUBSCRIPTION_STATUS, Context.MODE_PRIVATE).getBoolean(SUBSCRIBED, false);
    }

    /** An ISO 8601 subscription period in words: "P1M" is "month", "P3M" "3 months". */
    public String getSubscriptionPeriod(String period) {
        Matcher matcher = Pattern.compile("P(\\d+)([DWMY])").matcher(period == null ? "" : period);
        if (!matcher.matches()) {
            return period == null ? "" : period;
        }
        int count = Integer.parseInt(matcher.group(1));
        String unit;
        switch (matcher.group(2)) {
            case "D":
                unit = "day";
                break;
            case "W":
                unit = "week";
                break;
            case "M":
                unit = "month";
                break;
            default:
                unit = "year";
                break;
        }
        return count == 1 ? unit : count + " " + unit + "s";
    }

    /** The browser's user agent with the app's name and version, for the sign-in pages. */
    public String getUserAgent() {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        return WebSettings.getDefaultUserAgent(context) + " " + context.getPackageName() + "/" + version;
    }

    /** The headers the sign-in pages get: which app asks. */
    public HashMap<String, String> getHeaderUrl() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Requested-With", context.getPackageName());
        return headers;
    }

    // ---------------------------------------------------------------- weather

    /** The value rounded to the places, as text: 21.56 with 0 places gives "22". */
    public String roundFloatValue(float value, int places) {
        return new BigDecimal(Float.toString(value)).setScale(places, RoundingMode.HALF_UP).toPlainString();
    }

    /** Degrees Fahrenheit in Celsius. */
    public float convertToCelcious(float fahrenheit) {
        return (fahrenheit - 32f) * 5f / 9f;
    }

    /** The hour of the day (0-23) on a 12-hour clock: 0 gives "12 AM", 13 gives "1 PM". */
    public String getAmPm(int hour) {
        int twelve = hour % 12 == 0 ? 12 : hour % 12;
        return twelve + (hour % 24 < 12 ? " AM" : " PM");
    }

    /** Whether the weather cards open the feed's native weather page (a JSON feed) instead of the web page. */
    public boolean isNativePageEnable(WeatherDataModel weatherDataModel) {
        return weatherDataModel != null && !isNullOrEmpty(weatherDataModel.getNativePage())
                && Uri.parse(weatherDataModel.getNativePage()).getPath() != null
                && Uri.parse(weatherDataModel.getNativePage()).getPath().toLowerCase(Locale.US).endsWith(".json");
    }

    /**
     * The zip code the weather cards show: the one the user chose on the locations screen, else
     * the block's, else the feed's weather zip code.
     */
    public String getUpdatedZipCode(Activity activity, BlocksModel blocksModel, WeatherDataModel weatherDataModel) {
        String chosen = SharedPreferenceHelper.getSharedPreferenceString(activity, Constants.UPDATED_ZIP_CODE, "");
        if (!isNullOrEmpty(chosen)) {
            return chosen;
        }
        if (blocksModel != null && !isNullOrEmpty(blocksModel.getZipCode())) {
            return blocksModel.getZipCode();
        }
        return weatherDataModel == null || isNullOrEmpty(weatherDataModel.getZipCode()) ? "" : weatherDataModel.getZipCode();
    }

    /** The weather web page of a zip code: the setup's weather page URL followed by the zip code. */
    public String getWeatherUrl(String weatherPageUrl, String zipCode) {
        return weatherPageUrl + (zipCode == null ? "" : Uri.encode(zipCode));
    }

    /** How long ago a time of the weather service (ISO 8601) was, as "5 minutes ago"; "" when it can't be read. */
    public CharSequence dateDifference(String time) {
        for (String pattern : PUB_DATE_FORMATS) {
            try {
                long then = new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
                return DateUtils.getRelativeTimeSpanString(then, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
            } catch (ParseException | RuntimeException ignored) {
                // try the next form
            }
        }
        return "";
    }
}
