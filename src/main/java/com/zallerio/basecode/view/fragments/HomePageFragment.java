/*
 * Shows the home feed as one list and answers the callbacks of its cards. HomeActivity drives the
 * screen through showLoading, showFeed with a parsed feed, or showError, and pull to refresh asks
 * it for the feed again. showFeed flattens pinned content, breaking news and the asset_feed blocks
 * into rows, inserts banner rows, and builds the adapter around two lists kept here, the saved
 * items and the subscribed topics; background requests then fill those lists in place and call
 * refreshCards. Audio cards play through one static MediaPlayer, with a main-thread handler moving
 * the playing card's seek bar.
 */
package com.zallerio.basecode.view.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zallerio.basecode.R;
import com.zallerio.basecode.adapter.HomePageAdapter;
import com.zallerio.basecode.interfaceCallback.AudioClickListener;
import com.zallerio.basecode.interfaceCallback.CallbackResponse;
import com.zallerio.basecode.interfaceCallback.DialogButtonPressResponse;
import com.zallerio.basecode.interfaceCallback.FavClickCallbackResponse;
import com.zallerio.basecode.interfaceCallback.NotificationCliclListener;
import com.zallerio.basecode.interfaceCallback.PinnedInterface;
import com.zallerio.basecode.interfaceCallback.RecommendedClickListener;
import com.zallerio.basecode.interfaceCallback.SettingZipcodeListener;
import com.zallerio.basecode.interfaceCallback.TopicListCallbackResponse;
import com.zallerio.basecode.model.AdsModal;
import com.zallerio.basecode.model.AppProfile;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.NewPinedContentModel;
import com.zallerio.basecode.model.NewTopicDetailModel;
import com.zallerio.basecode.model.SavedItemModal;
import com.zallerio.basecode.model.SavedListModal;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.model.TopicModal;
import com.zallerio.basecode.model.WeatherDataModel;
import com.zallerio.basecode.parsar.MainFeedParser;
import com.zallerio.basecode.segmentAnalytics.SegmentAnalytics;
import com.zallerio.basecode.utility.AnalyticKey;
import com.zallerio.basecode.utility.Constants;
import com.zallerio.basecode.utility.RetrofitClientInstance;
import com.zallerio.basecode.utility.RequestVolley;
import com.zallerio.basecode.utility.RetrofitGetData;
import com.zallerio.basecode.utility.SharedPreferenceHelper;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.activities.ArticleDetailPage;
import com.zallerio.basecode.view.activities.HomeActivity;
import com.zallerio.basecode.view.activities.MultimediaPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home page: the feed's pinned content, breaking news and blocks in one list, with pull to
 * refresh and the inline player of the audio cards.
 */
public class HomePageFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, FavClickCallbackResponse,
        PinnedInterface, AudioClickListener, RecommendedClickListener, CallbackResponse, NotificationCliclListener,
        TopicListCallbackResponse, DialogButtonPressResponse, SettingZipcodeListener {

    /**
     * Request code of the player or article opened from a recommendation; the activity, not this
     * fragment, receives the result.
     */
    private static final int MEDIA_PLAYER_REQUEST = 557;
    /**
     * Request code of the notifications-off dialog; the button handlers below don't look at it.
     */
    private static final int NOTIFICATIONS_OFF_DIALOG = 3;
    /** The call of the editorial asset a recommendation opens. */
    private static final String EDITORIAL = "editorial";
    /** The feed's key of the home page's blocks. */
    private static final String ASSET_FEED = "asset_feed";
    /** The block styles whose cards are mixed with banner rows. */
    private static final List<String> BANNER_STYLES = Arrays.asList(Constants.HEADLINE, Constants.HEADLINEPREVIEWITEM,
            Constants.FEATURE, Constants.MEGA_CARD, Constants.EXTENDED_CARD, Constants.MULTI_MEDIA_PLAYER);

    /**
     * One player for the whole page, static and public so it outlives this instance; here only
     * stopAudio releases it and sets it to null.
     */
    public static MediaPlayer mediaPlayer;
    public static int positionIndex = -1;
    public static int topView;
    public static int continueBlockPosition;

    public int videoAdsCounter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvHome;
    private ProgressBar progressBar;
    private TextView tvFeedMessage;
    private HomePageAdapter homePageAdapter;
    private UtilityClass utilityClass;
    private SegmentAnalytics segmentAnalytics;
    private SetUpModel setUpModel;
    /**
     * Handed to the adapter as the same object, so these lists are changed in place, never
     * replaced; notifyDataSetChanged then shows the change.
     */
    private final ArrayList<SavedResult> savedResults = new ArrayList<>();
    private final ArrayList<NewTopicDetailModel> subscribedTopics = new ArrayList<>();
    /**
     * Bound to the main looper, so the progress ticks update views on the UI thread.
     */
    private final Handler audioHandler = new Handler(Looper.getMainLooper());
    /**
     * URL and play button of the audio in mediaPlayer; a tap on the same URL toggles it, and
     * stopAudio resets the button and clears both.
     */
    private String playingAudioUrl;
    private ImageView playingAudioButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        utilityClass = new UtilityClass(getActivity());
        segmentAnalytics = new SegmentAnalytics(getActivity());
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        rvHome = view.findViewById(R.id.rvHome);
        progressBar = view.findViewById(R.id.progressBar);
        tvFeedMessage = view.findViewById(R.id.tvFeedMessage);
        rvHome.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout.setOnRefreshListener(this);
        // When the view is recreated for an instance that already showed a feed, the kept adapter
        // is reattached and the spinner hidden instead of waiting for a new feed.
        if (homePageAdapter != null) {
            rvHome.setAdapter(homePageAdapter);
            progressBar.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the static player so its audio doesn't go on once the fragment is destroyed.
        stopAudio();
    }

    /** Pull to refresh: the feed is fetched again. */
    @Override
    public void onRefresh() {
        segmentAnalytics.sendPullToRefreshAnalytics(AnalyticKey.PULL_TO_REFRESH, AnalyticKey.HOME);
        // showFeed and showError both stop this indicator again.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        ((HomeActivity) requireActivity()).loadFeed();
    }

    public void showLoading() {
        // Until onCreateView runs the views are null; checking rvHome lets these methods be called
        // before the view exists.
        if (rvHome != null) {
            progressBar.setVisibility(View.VISIBLE);
            tvFeedMessage.setVisibility(View.GONE);
        }
    }

    public void showError() {
        if (rvHome == null) {
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        // A failed refresh keeps the feed already shown; the error text appears only while the
        // list is empty.
        if (homePageAdapter == null || homePageAdapter.getItemCount() == 0) {
            tvFeedMessage.setText(R.string.errorInternetMessage);
            tvFeedMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a parsed feed: its pinned content first, then its breaking news and its blocks,
     * banner rows mixed into the blocks that carry them.
     */
    public void showFeed(SetUpModel setUpModel, WeatherDataModel weatherDataModel, MainFeedParser parser) {
        // Stored before the loop, because insertBannerRows reads it.
        this.setUpModel = setUpModel;
        ArrayList<BlocksModel> rows = new ArrayList<>();
        NewPinedContentModel pinnedContent = parser.getNewPinnedData();
        for (BlocksModel block : pinnedContent.getBlocksModelArrayList()) {
            // Pinned blocks lose whatever style the feed gave them.
            block.setStyle(Constants.PINNED_CONTENT);
            rows.add(block);
        }
        rows.addAll(parser.getNewBreakingNewsData().getBlocksModelArrayList());
        for (BlocksModel block : parser.getBlockFeedList(ASSET_FEED)) {
            if (BANNER_STYLES.contains(block.getStyle().toLowerCase(Locale.US))) {
                // Changes the block's own asset list, before the block becomes a row.
                insertBannerRows(block);
            }
            rows.add(block);
        }
        AppProfile profile = utilityClass.getAppProfile();
        // A missing profile, or a profile without topics, gives an empty topic list.
        homePageAdapter = new HomePageAdapter(getActivity(), rows, setUpModel, pinnedContent, utilityClass, savedResults, this,
                parser.getNotificationTopicList(), profile == null || profile.getTopics() == null ? new ArrayList<>() : profile.getTopics(),
                subscribedTopics, weatherDataModel);
        // These answers call refreshCards, so they start only once the adapter exists; topics are
        // asked for only when the app's main notification switch is on and the device is online.
        loadSavedLists();
        if (utilityClass.isAppMainNotification() && utilityClass.checkInternetConnection()) {
            utilityClass.getTopicList(this, setUpModel.getProfileId());
        }
        if (rvHome != null) {
            rvHome.setAdapter(homePageAdapter);
            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            tvFeedMessage.setText(R.string.emptyFeedMessage);
            // The empty-feed text replaces any error text and shows only for a feed with no rows.
            tvFeedMessage.setVisibility(homePageAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Puts a banner row (an asset of type "bannerAds") after every interval-th asset: the block's
     * own ad_unit interval and pos when the setup's banner_ad_interval_display is "manual",
     * otherwise the setup's banner_ad_interval when it has a banner_ad_unit.
     */
    private void insertBannerRows(BlocksModel block) {
        ArrayList<NewAssetModel> assets = block.getNewAssetList();
        if (assets == null || assets.isEmpty()) {
            return;
        }
        // With interval 3 and first 3, seven assets become A A A B A A A B A, banners after the
        // 3rd and 6th; with pos 2 they follow the 2nd and 5th. A banner can end the list, as after
        // the 6th of six assets.
        int interval;
        int first;
        if ("manual".equalsIgnoreCase(setUpModel.getBannerAdIntervalDisplay())) {
            AdsModal adsModal = block.getAdsModal();
            if (adsModal == null) {
                return;
            }
            interval = toInt(adsModal.getInterval());
            // A pos that is 0, negative or unreadable makes the first banner follow the
            // interval-th asset.
            first = toInt(adsModal.getPos()) > 0 ? toInt(adsModal.getPos()) : interval;
        } else {
            if (utilityClass.isNullOrEmpty(setUpModel.getBannerAdUnit())) {
                return;
            }
            interval = toInt(setUpModel.getBannerAdInterval());
            first = interval;
        }
        // A zero, negative or unreadable interval means no banners, which also keeps the modulo
        // below from dividing by zero.
        if (interval <= 0) {
            return;
        }
        ArrayList<NewAssetModel> withBanners = new ArrayList<>();
        for (int i = 0; i < assets.size(); i++) {
            withBanners.add(assets.get(i));
            int shown = i + 1;
            // A first position past the last asset gives no banner at all.
            if (shown >= first && (shown - first) % interval == 0) {
                NewAssetModel banner = new NewAssetModel();
                banner.setType(Constants.BANNER_ADS);
                withBanners.add(banner);
            }
        }
        // The block gets a new list; the old list object is left as it was.
        block.setNewAssetList(withBanners);
    }

    /**
     * Blanks around the number are allowed, so " 4 " gives 4. Text that isn't a number gives 0,
     * and so does null, since trim then throws a NullPointerException, which is also a
     * RuntimeException.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Signed in, the favourite icons follow the assets on the user's saved lists on the server. */
    private void loadSavedLists() {
        String userId = utilityClass.getUserId();
        // Signed out, nothing is requested and savedResults keeps what it holds.
        if (utilityClass.isNullOrEmpty(userId)) {
            return;
        }
        RetrofitGetData service = RetrofitClientInstance.getRetrofitSetMarkerInstance().create(RetrofitGetData.class);
        service.getSavedList(userId, System.currentTimeMillis()).enqueue(new Callback<SavedListModal>() {
            @Override
            public void onResponse(Call<SavedListModal> call, Response<SavedListModal> response) {
                if (response.body() == null || response.body().getResults() == null) {
                    return;
                }
                // Cleared once when the list ids arrive; each list's items are then appended as
                // its own answer comes, in any order, with a rebind each time. An asset on two
                // lists is added twice.
                savedResults.clear();
                for (String listId : response.body().getResults()) {
                    service.getSaveList(userId, listId, System.currentTimeMillis()).enqueue(new Callback<SavedItemModal>() {
                        @Override
                        public void onResponse(Call<SavedItemModal> call, Response<SavedItemModal> response) {
                            SavedItemModal items = response.body();
                            // Only an explicit true success counts; a null success is ignored like
                            // false.
                            if (items != null && Boolean.TRUE.equals(items.getSuccess()) && items.getResults() != null) {
                                savedResults.addAll(items.getResults());
                                refreshCards();
                            }
                        }

                        @Override
                        public void onFailure(Call<SavedItemModal> call, Throwable t) {
                        }
                    });
                }
            }

            // Failures of either request are dropped, and the icons keep their current state.
            @Override
            public void onFailure(Call<SavedListModal> call, Throwable t) {
            }
        });
    }

    /** Rebinds the cards, so that favourites saved elsewhere show. */
    public void refreshCards() {
        if (homePageAdapter != null) {
            homePageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getFavoriteCallback(ArrayList<SavedResult> savedResult) {
        // A caller may pass back this very list; clearing it first would empty the source before
        // addAll, so the copy is skipped for it.
        if (savedResult != savedResults) {
            savedResults.clear();
            savedResults.addAll(savedResult);
        }
        refreshCards();
    }

    @Override
    public void pinnedItemClicked(BlocksModel blocksModel, NewAssetModel newAssetModel) {
        utilityClass.openAsset(requireActivity(), blocksModel, newAssetModel, setUpModel);
    }

    /** A recommended video: its editorial asset is looked up, then played (or read, for an article). */
    @Override
    public void recomendedClicked(SetUpModel setUpModel, String assetId) {
        // The asset id is URI-encoded into the query; the answer comes back to onNetworkResponse
        // under the EDITORIAL name.
        new RequestVolley(this, utilityClass).getDataFromServer(
                getString(R.string.newsWebServiceUrl) + "editorial/get/?id=" + Uri.encode(assetId), EDITORIAL, false);
    }

    @Override
    public void onNetworkResponse(String response, boolean isError, String apiName, boolean fromCache) {
        // Answers of other calls, errors and answers arriving after detach are ignored, as is a
        // body that isn't a JSON object.
        if (isError || !EDITORIAL.equals(apiName) || getActivity() == null) {
            return;
        }
        JSONObject editorial;
        try {
            editorial = new JSONObject(response);
        } catch (JSONException e) {
            return;
        }
        // Missing keys become empty strings through optString; the editorial's type fills both
        // type slots.
        NewAssetModel asset = new NewAssetModel(editorial.optString("title"), editorial.optString("id"), editorial.optString("type"),
                "", "", "", editorial.optString("url"), editorial.optString("keywords"), "", editorial.optString("preview"), "",
                editorial.optString("resource_url"), editorial.optString("summary"), new ArrayList<>(), "", editorial.optString("type"));
        Intent intent;
        // A video without a resource URL opens as an article, like every other type.
        if (Constants.VIDEO.equalsIgnoreCase(asset.getType()) && !utilityClass.isNullOrEmpty(asset.getResourceUrl())) {
            intent = new Intent(getActivity(), MultimediaPlayerActivity.class);
            intent.putExtra(Constants.FROM_LIVE_ALERT, "FromVideoCard");
            intent.putExtra(Constants.ASSEST_FEED_LIST, (Parcelable) asset);
        } else {
            intent = new Intent(getActivity(), ArticleDetailPage.class);
            intent.putExtra(Constants.ASSEST_MODEL, asset);
        }
        intent.putExtra(Constants.SETUP_MODEL, setUpModel);
        // Started from the activity, so the activity's onActivityResult, not this fragment's, gets
        // the result.
        getActivity().startActivityForResult(intent, MEDIA_PLAYER_REQUEST);
    }

    /** Another zip code chosen on the weather locations screen: the weather cards show it. */
    @Override
    public void zipCodeUpdated(String zipCode) {
        // Stored first, so the rebind that follows sees the new value in shared preferences.
        SharedPreferenceHelper.setSharedPreferenceString(requireActivity(), Constants.UPDATED_ZIP_CODE, zipCode);
        refreshCards();
    }

    // ---------------------------------------------------------------- push topics

    /** The topics this device is subscribed to on the topic server. */
    @Override
    public void getTopicCallbackResponse(ArrayList<NewTopicDetailModel> newTopicDetailArrayList) {
        // Refilled in place, since the adapter holds this same list object.
        subscribedTopics.clear();
        subscribedTopics.addAll(newTopicDetailArrayList);
        refreshCards();
    }

    /** A topic toggled on a topic block: the subscribed topics follow until the server answers. */
    public void updateToicList(NewTopicDetailModel topic, boolean subscribed) {
        // Walking backwards keeps removals from skipping an element; every entry whose id matches
        // ignoring case goes, then the topic returns once if subscribed. No rebind happens here.
        for (int i = subscribedTopics.size() - 1; i >= 0; i--) {
            if (subscribedTopics.get(i).getId().equalsIgnoreCase(topic.getId())) {
                subscribedTopics.remove(i);
            }
        }
        if (subscribed) {
            subscribedTopics.add(topic);
        }
    }

    /** A topic switched on while the system's notifications are off: the system settings can turn them on. */
    @Override
    public void notificationClicked(UtilityClass utilityClass, TopicModal topicModal, int position) {
        utilityClass.showDialogWithTwoButton(this, getString(R.string.turn_on_notifications), getString(R.string.never_mind),
                getString(R.string.notificationDisableMessage), NOTIFICATIONS_OFF_DIALOG);
    }

    @Override
    public void dialogLeftButtonPressed(Dialog dialog, int requestCode) {
        dialog.dismiss();
        // Opens the system screen of this app's notification settings, found by package name.
        startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, requireActivity().getPackageName()));
    }

    /** Not now: the toggles go back to the topics' saved state. */
    @Override
    public void dialogRightButtonPressed(Dialog dialog, int requestCode) {
        dialog.dismiss();
        refreshCards();
    }

    @Override
    public void dialogOKButtonPressed(Dialog dialog, int requestCode) {
        dialog.dismiss();
    }

    // ---------------------------------------------------------------- inline audio

    /**
     * The play button of an audio card: plays its audio in the page's one media player, pauses it
     * when it is playing, resumes it when paused. Another card's audio stops the first one.
     */
    @Override
    public void getAudioResponse(NewAssetModel newAssetModel, View view) {
        // The card's view carries its audio URL as its plain tag, and its play button, progress
        // bar, seek bar and time labels under string resource ids used as tag keys.
        String url = (String) view.getTag();
        ImageView playPause = (ImageView) view.getTag(R.string.mp3PlayPause);
        // Same URL while a player exists: only pause or resume, keeping the position.
        if (mediaPlayer != null && url != null && url.equals(playingAudioUrl)) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playPause.setBackgroundResource(R.drawable.play_small);
            } else {
                mediaPlayer.start();
                playPause.setBackgroundResource(R.drawable.audio_play_icon);
                trackProgress(view);
            }
            return;
        }
        // Any other audio first stops and releases the old player and resets its button, even when
        // the new URL is empty.
        stopAudio();
        if (utilityClass.isNullOrEmpty(url)) {
            return;
        }
        ProgressBar audioProgressBar = (ProgressBar) view.getTag(R.string.audioProgressBar);
        audioProgressBar.setVisibility(View.VISIBLE);
        MediaPlayer player = new MediaPlayer();
        // The new player becomes the page's player at once, before it is prepared.
        mediaPlayer = player;
        playingAudioUrl = url;
        playingAudioButton = playPause;
        try {
            player.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            player.setDataSource(url);
            // Preparation runs in the background; only when it is ready are the duration, seek bar
            // range and playback set, so a 125000 ms clip then shows 2:05.
            player.setOnPreparedListener(prepared -> {
                audioProgressBar.setVisibility(View.GONE);
                TextView total = (TextView) view.getTag(R.string.audioTotalDuration);
                total.setText(formatTime(prepared.getDuration()));
                total.setVisibility(View.VISIBLE);
                ((SeekBar) view.getTag(R.string.audioSeekBar)).setMax(prepared.getDuration());
                prepared.start();
                playPause.setBackgroundResource(R.drawable.audio_play_icon);
                trackProgress(view);
            });
            // At the end the player is released and the button reset; the seek bar keeps its last
            // position.
            player.setOnCompletionListener(done -> stopAudio());
            player.setOnErrorListener((failed, what, extra) -> {
                audioProgressBar.setVisibility(View.GONE);
                stopAudio();
                // Returning true marks the error handled, so MediaPlayer doesn't also call the
                // completion listener.
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            audioProgressBar.setVisibility(View.GONE);
            stopAudio();
        }
    }

    /** Moves the card's seek bar and elapsed time with the audio, once a second. */
    private void trackProgress(View view) {
        // Only one tick loop runs: a new one cancels any earlier loop, including one for another
        // card.
        audioHandler.removeCallbacksAndMessages(null);
        audioHandler.post(new Runnable() {
            @Override
            public void run() {
                // The loop ends by itself when the audio is paused or released; resuming through
                // getAudioResponse starts it again.
                if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                    return;
                }
                ((SeekBar) view.getTag(R.string.audioSeekBar)).setProgress(mediaPlayer.getCurrentPosition());
                TextView elapsed = (TextView) view.getTag(R.string.mp3SeekBar);
                elapsed.setText(formatTime(mediaPlayer.getCurrentPosition()));
                elapsed.setVisibility(View.VISIBLE);
                // Reposts itself, giving one update a second while playing.
                audioHandler.postDelayed(this, 1000);
            }
        });
    }

    private void stopAudio() {
        // Pending ticks are removed first, so none runs against the player after it is released.
        audioHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingAudioUrl = null;
        if (playingAudioButton != null) {
            playingAudioButton.setBackgroundResource(R.drawable.play_small);
            playingAudioButton = null;
        }
    }

    private static String formatTime(int millis) {
        // Negative times, such as an unknown duration of -1, show 0:00; minutes aren't split into
        // hours, so 3700000 ms gives 61:40.
        int seconds = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
