/*
 * Plays a block's assets one after another in an ExoPlayer view, wraps each asset in an IMA ads
 * source, and lists the same assets below the player so the user can jump to another one or
 * bookmark it. onCreate reads the block, the setup model and the start index from the intent,
 * builds the player for that asset, styles the header and title, and for a signed-in user starts a
 * two-stage fetch of the server favorites. The shared fields pos and newAssetModel say which asset
 * is playing. playNextVideo moves them forward on completion or error, or to a tapped row, and
 * rebuilds the ads-wrapped source on the same player, while the adapter reads pos to mark the
 * playing row. The bookmark icon is read from favoriteMainList for signed-in users and from the
 * local database otherwise; a toggle writes the database and, when signed in, also the server. A
 * handler runnable polls the player once a second and sends progress analytics as playback passes
 * fixed percentages.
 */
package com.zallerio.basecode.view.tabactivity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.zallerio.basecode.R;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.interfaceCallback.FavClickCallbackResponse;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.RemoveAssets;
import com.zallerio.basecode.model.SavedItemModal;
import com.zallerio.basecode.model.SavedListModal;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.segmentAnalytics.SegmentAnalytics;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.FirebaseAnalyticClass;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.RetrofitClientInstance;
import com.zallerio.basecode.utility.RetrofitGetData;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.adapterViewHolder.CommonViewHolder;
import com.zallerio.basecode.view.fragments.ShareDialogFragment;

import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The header buttons route through onClick, and the adapter reports favorite changes on rows that
 * are not playing back through getFavoriteCallback.
 */
public class NativePlayerActivity extends AppCompatActivity implements View.OnClickListener, FavClickCallbackResponse {
    /**
     * Index into newAssetModelArrayList of the asset now playing. It starts from the "POS" intent
     * extra, is advanced by playNextVideo, is set by row taps, and is read by the adapter to place
     * the playing overlay.
     */
    private int pos;
    private PlayerView simpleExoPlayerView;
    private RelativeLayout exoplayerLayout;
    private ProgressBar progressBar;
    private TextView tvTitle;
    private ImageView ivBackImgTop, ivHomeIcon, imageViewFavorite,imageViewShare;
    private SimpleExoPlayer player;
    private RecyclerView mRecyclerView;
    private DataSource.Factory dataSourceFactory;
    /**
     * Rebuilt for every asset. It wraps the content source with the current adsLoader so the ads
     * play around each asset's content.
     */
    private AdsMediaSource adsMediaSource;
    /**
     * Set only by playNextVideo. The first asset's source is local to initialize and is not kept
     * here.
     */
    private MediaSource contentMediaSource;
    private BlocksModel blocksModel;
    private SetUpModel setUpModel;
    private LinearLayout llMainView;
    /**
     * Replaced in initializeComponent by the block's own asset list. The adapter is then given
     * that same list object.
     */
    private ArrayList<NewAssetModel> newAssetModelArrayList = new ArrayList<>();
    private RelativeLayout rlHeaderContainer, rlShareContainer;
    /**
     * Height in pixels of the player area in portrait, width × 9 / 16. It is set by
     * settingVideoConfiguration before onCreate applies it, and reused by onConfigurationChanged.
     */
    private int topVideoViewHeight;
    private HeadlineAdapter headlineAdapter;
    private SharedPreferences sharedPref;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    private DataBaseHandler dataBaseHandler;
    private SegmentAnalytics segmentAnalytics;
    private NewAssetModel newAssetModel;
    /**
     * Last position above zero seen by the progress poll, so a reset to 0 at a source change does
     * not overwrite it.
     */
    private long videoCurrentPosition;
    /**
     * Taken once, right after the first prepare, from whether getDuration() is zero or negative.
     */
    private boolean isLiveStream;
    private long videoDuration;
    private long currentPosition;
    private Handler handler;
    private Runnable runnable;
    private UtilityClass utilityClass;
    /**
     * Ad tag URL built once from the block's ad unit, or from the setup's ad unit. Every
     * ImaAdsLoader this screen creates uses it.
     */
    private String videoAdUrl = "";
    /**
     * One random id per activity instance. It is sent with every analytics event, so events for
     * later assets in the same visit share it.
     */
    private String videoSessionId;
    /**
     * Replaced with a new loader for each asset in playNextVideo. Each one is bound to the same
     * player before its ads source is prepared.
     */
    private ImaAdsLoader adsLoader;
    /**
     * The saved sign-up id, or "" when there is none. A non-empty value selects the
     * server-favorites path everywhere in this class.
     */
    private String userId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initializeComponent fills newAssetModel, setUpModel, utilityClass and
        // adsLoader, which initialize and every later step read. setFavoriteCheck runs before any
        // server favorites arrive, so a signed-in user first sees an empty bookmark until saveList
        // checks again.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_native);
        videoSessionId = String.valueOf(UUID.randomUUID());
        initializeComponent();
        initialize(newAssetModel.getResourceUrl());
        setTitle(newAssetModel.getTitle());
        setFavoriteCheck();
        settingVideoConfiguration();
        // The setup background color is used when present, else the app default. A string that
        // Color.parseColor cannot read throws here, because this step has no try.
        if (setUpModel != null && !utilityClass.isNullOrEmpty(setUpModel.getBackgroundColor())) {
            llMainView.setBackgroundColor(Color.parseColor(setUpModel.getBackgroundColor()));
        } else {
            llMainView.setBackgroundColor(ContextCompat.getColor(this, R.color.appBackgroundDefaultColor));
        }
        // A null setUpModel, a null header color or an unreadable color string all land in the
        // catch and fall back to the default header color.
        try {
            rlHeaderContainer.setBackgroundColor(Color.parseColor(setUpModel.getHeaderColor()));
        } catch (Exception e) {
            e.printStackTrace();
            rlHeaderContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.headerBackGroundDefaultColor));
        }

        // Only the value "light" (any case) picks the light icon tint. Null, any other value or an
        // exception picks the dark tint.
        try {
            // to change header icon color according to the setup header text color
            if (setUpModel.getHeaderTextColor() != null && setUpModel.getHeaderTextColor().equalsIgnoreCase("light")) {
                changeHeaderIconColor(this.getResources().getColor(R.color.applicationLightTextColor));
            } else {
                changeHeaderIconColor(this.getResources().getColor(R.color.applicationDarkTextColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
            changeHeaderIconColor(this.getResources().getColor(R.color.applicationDarkTextColor));
        }
        // On an exception the title keeps its layout color, because this catch sets no fallback.
        try {
            if (!utilityClass.isNullOrEmpty(setUpModel.getBackGroundTextColor()) && setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")) {
                tvTitle.setTextColor(ContextCompat.getColor(this, R.color.applicationLightTextColor));
            } else {
                tvTitle.setTextColor(ContextCompat.getColor(this, R.color.blockDarkTitleTextColor));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The title strip takes the block's background color so it blends with the list rows,
        // which use the same color.
        try {
            tvTitle.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
        } catch (Exception e) {
            e.printStackTrace();
            tvTitle.setBackgroundColor(this.getResources().getColor(R.color.appBackgroundDefaultColor));
        }

        try {
            rlHeaderContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gives the player its portrait 16:9 height. This relies on settingVideoConfiguration
        // having run above; otherwise the height would be 0.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topVideoViewHeight);
        exoplayerLayout.setLayoutParams(params);
        // Favorites come from the server only for signed-in users. getFavList also replaces
        // favoriteMainList with a new list, which must happen before the adapter below is built.
        if (userId != null && !userId.equalsIgnoreCase("")) {
            getFavList(userId);
        }
        // The adapter is built after getFavList, so it holds the same favoriteMainList object that
        // the fetch callbacks fill later on the main thread.
        headlineAdapter = new HeadlineAdapter(newAssetModelArrayList, blocksModel, this, dataBaseHandler, setUpModel, googleAnalyticsMethods, favoriteMainList, this);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(headlineAdapter);

    }

    /**
     * Binds views, wires the click listeners, and reads everything the rest of the class depends
     * on from the intent and shared preferences. It must run before initialize and before any
     * styling.
     */
    private void initializeComponent() {
        progressBar = findViewById(R.id.progress_bar);
        llMainView = findViewById(R.id.llMainView);
        simpleExoPlayerView = findViewById(R.id.simpleExoPlayerView);
        exoplayerLayout = findViewById(R.id.exoplayerLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        tvTitle = findViewById(R.id.tv_title);
        rlHeaderContainer = findViewById(R.id.ll_top);
        ivBackImgTop = findViewById(R.id.ivBackImgTop);
        rlShareContainer = findViewById(R.id.rlShareContainer);
        tvShare = findViewById(R.id.tvShare);
        ivHomeIcon = findViewById(R.id.ivHomeIcon);
        imageViewFavorite = findViewById(R.id.imageViewFavorite);
        imageViewShare = findViewById(R.id.imageViewShare);
        // Share taps are handled by rlShareContainer. imageViewShare gets a tint but no listener
        // of its own.
        ivBackImgTop.setOnClickListener(this);
        rlShareContainer.setOnClickListener(this);
        ivHomeIcon.setOnClickListener(this);
        imageViewFavorite.setOnClickListener(this);
        dataBaseHandler = new DataBaseHandler(this);
        // Both parcelables are read without null checks. A missing "block_modal" extra, or a pos
        // outside the asset list, throws at the get below and ends onCreate.
        blocksModel = getIntent().getParcelableExtra("block_modal");
        setUpModel = getIntent().getParcelableExtra("setUpModel");
        pos = getIntent().getIntExtra("POS", 0);
        googleAnalyticsMethods = new GoogleAnalyticsMethods(this);
        utilityClass = new UtilityClass(this);
        segmentAnalytics = new SegmentAnalytics(this);
        // The current asset and the list share objects, so changes made to newAssetModel (such as
        // the styling copied in addFavoriteToList) show up in the adapter's row as well.
        newAssetModel = blocksModel.getNewAssetList().get(pos);
        newAssetModelArrayList = blocksModel.getNewAssetList();
        // A missing "signup_id" gives "", which every userId check below treats as signed out.
        sharedPref = getSharedPreferences("signup_data", MODE_PRIVATE);
        userId = sharedPref.getString("signup_id", "");
        // A block-level ad unit takes priority. Otherwise the setup-wide ad unit is turned into
        // the ad tag URL.
        if (!utilityClass.isNullOrEmpty(blocksModel.getVideoAdUnit())) {
            videoAdUrl = utilityClass.getVideoAdsUrl(blocksModel.getVideoAdUnit());
        } else {
            videoAdUrl = utilityClass.getVideoAdsUrl(setUpModel.getVideoAdUnit());
        }
        // This loader serves the first asset only. playNextVideo creates a new one for each later
        // asset.
        adsLoader = new ImaAdsLoader(this, Uri.parse(videoAdUrl));
        // Created on the main thread here, so the progress runnable posted to it runs on the main
        // thread and can call the player directly.
        handler = new Handler();
    }

    /**
     * Creates the single player this activity uses, attaches it to the view and the ads loader,
     * prepares the first asset wrapped in ads, registers the state listener and starts the
     * progress poll. Later assets reuse this player through playNextVideo.
     */
    private void initialize(String assetUrl) {
        // The setup's video ad params are merged into the asset URL before the secure-URL check. A
        // null result from checkSecureUrl throws at requireNonNull and stops onCreate.
        assetUrl = utilityClass.getUrlWithKey(assetUrl, setUpModel.getVideoAdParams());
        String fixAssetUrl = Objects.requireNonNull(utilityClass.checkSecureUrl(assetUrl));
        //Create a default TrackSelector
        Uri videoURI = Uri.parse(fixAssetUrl);
        // Adaptive selection lets the player switch between renditions of DASH, HLS and
        // SmoothStreaming sources as bandwidth changes.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        simpleExoPlayerView.setUseController(true);
        // For the audio_slider style, a timeout of 0 keeps the controller showing, and turning off
        // hide-on-touch stops taps from dismissing it, since there is no video picture to reveal.
        if (!utilityClass.isNullOrEmpty(blocksModel.getStyle()) && blocksModel.getStyle().equalsIgnoreCase("audio_slider")) {
            simpleExoPlayerView.setControllerShowTimeoutMs(0);
            simpleExoPlayerView.setControllerHideOnTouch(false);
        }
        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setPlayer(player);
        // The loader needs the player before the ads source is prepared so it can follow content
        // playback and insert ad breaks.
        adsLoader.setPlayer(player);
        // One factory feeds both the content source and the ads source. playNextVideo keeps using
        // it for every later asset.
        dataSourceFactory = new DefaultDataSourceFactory(NativePlayerActivity.this, Util.getUserAgent(this, "exoplayer2example"));
        MediaSource mediaSource = buildMediaSource(videoURI);
        // The player view is passed as the ad UI container, so the IMA ad overlay draws over the
        // content.
        adsMediaSource = new AdsMediaSource(mediaSource, dataSourceFactory, adsLoader, simpleExoPlayerView);
        // The ads-wrapped source is prepared.
        player.prepare(adsMediaSource);
        // Read immediately after prepare, before the timeline is known, so this reflects the
        // player's duration at that moment.
        isLiveStream = player.getDuration() <= 0;
        // Positions and durations are sent as whole seconds by integer division. For example,
        // 90500 ms becomes "90", and an unknown negative duration gives a negative number.
        segmentAnalytics.sendVideoSegmentAnalytics("Video Playback Started", videoSessionId, newAssetModel.getUuid(), setUpModel.getVideoAdUnit(), (player.getCurrentPosition() / 1000) + "", (player.getDuration() / 1000) + "", newAssetModel.getTitle(), newAssetModel.getSummary(), newAssetModel.getKeywords(),
                newAssetModel.getPubDate(), true, "native", player.getDuration() <= 0);

        // Registered once. It stays on the player across every asset that playNextVideo prepares
        // later.
        player.addListener(new Player.EventListener() {

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The spinner shows only while buffering. Every other state hides it.
                if (playbackState == Player.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                // The screen is kept on only while the player is buffering or ready and
                // playWhenReady is set, which matches what isPlaying below counts as playing.
                if (playbackState == Player.STATE_ENDED || playbackState == Player.STATE_IDLE || !playWhenReady)
                    simpleExoPlayerView.setKeepScreenOn(false);
                else // STATE_BUFFERING, STATE_READY
                    simpleExoPlayerView.setKeepScreenOn(true);

                // State 3 is STATE_READY. The listener also fires when playWhenReady changes, so a
                // pause and resume while ready sends "Video Content Started" again for the same
                // asset.
                if (playbackState == 3) {
                    segmentAnalytics.sendVideoSegmentAnalytics("Video Content Started", videoSessionId, newAssetModel.getUuid(), setUpModel.getVideoAdUnit(), (player.getCurrentPosition() / 1000) + "", (player.getDuration() / 1000) + "", newAssetModel.getTitle(), newAssetModel.getSummary(), newAssetModel.getKeywords(),
                            newAssetModel.getPubDate(), true, "native", player.getDuration() <= 0);
                }


                // State 4 is STATE_ENDED. The event name depends on whether another asset follows.
                // With 5 assets, pos 0 to 3 send "Video Content Completed" and pos 4 sends "Video
                // Playback Completed".
                if (playbackState == 4) {
                    if (pos < newAssetModelArrayList.size() - 1)
                        segmentAnalytics.sendVideoSegmentAnalytics("Video Content Completed", videoSessionId, newAssetModel.getUuid(), setUpModel.getVideoAdUnit(), (player.getCurrentPosition() / 1000) + "", (player.getDuration() / 1000) + "", newAssetModel.getTitle(), newAssetModel.getSummary(), newAssetModel.getKeywords(),
                                newAssetModel.getPubDate(), true, "native", player.getDuration() <= 0);
                    else
                        segmentAnalytics.sendVideoSegmentAnalytics("Video Playback Completed", videoSessionId, newAssetModel.getUuid(), setUpModel.getVideoAdUnit(), (player.getCurrentPosition() / 1000) + "", (player.getDuration() / 1000) + "", newAssetModel.getTitle(), newAssetModel.getSummary(), newAssetModel.getKeywords(),
                                newAssetModel.getPubDate(), true, "native", player.getDuration() <= 0);
                    // On the last asset, playNextVideo only clears the progress flags and returns,
                    // so playback stops at the end of the list.
                    playNextVideo(true);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // On any playback error, the player moves on to the next asset, if there is one,
                // instead of retrying the failing source.
                player.stop();
                // When the failing asset is the last one, playNextVideo returns before preparing
                // anything. The player then stays stopped, even though playWhenReady is set again.
                playNextVideo(true);
                player.setPlayWhenReady(true);

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
        // Starts playback once the source is ready, so the first asset plays without a tap.
        player.setPlayWhenReady(true);

        // The poll starts after the listener is attached and keeps running across asset changes
        // until onDestroy removes it.
        getCurrentProgress();
    }

    /**
     * Two-stage fetch. The first call returns the user's saved lists, and then one request per
     * list returns its items. Each successful item response is merged into favoriteMainList
     * through saveList. Every callback is asynchronous and can arrive in any order.
     */
    private void getFavList(final String sigupid) {
        try {
            // A fresh list on each call. onCreate calls this before building the adapter, so the
            // adapter receives this exact instance.
            favoriteMainList = new ArrayList<>();
            Call<SavedListModal> call = RetrofitClientInstance.getRetrofitSetMarkerInstance().create(RetrofitGetData.class).getSavedList(sigupid, System.currentTimeMillis());
            call.enqueue(new Callback<SavedListModal>() {
                @Override
                public void onResponse(Call<SavedListModal> call, Response<SavedListModal> response) {
                    // A response without a body, such as an error status, ends the fetch silently
                    // with no favorites added.
                    if (response.body() == null) {
                        return;
                    }
                    // One request per saved-list entry. Two lists give two independent callbacks,
                    // and each one calls saveList on its own.
                    for (int j = 0; j < response.body().getResults().size(); j++) {
                        Call<SavedItemModal> calls = RetrofitClientInstance.getRetrofitSetMarkerInstance().create(RetrofitGetData.class).getSaveList(sigupid, response.body().getResults().get(j), System.currentTimeMillis());
                        calls.enqueue(new Callback<SavedItemModal>() {
                            @Override
                            public void onResponse(Call<SavedItemModal> call, Response<SavedItemModal> response) {
                                // Only bodies that report success are merged. Failed requests in
                                // onFailure are ignored.
                                if (response.body() != null && response.body().getSuccess().equals(true)) {
                                    saveList(response.body());
                                }

                            }

                            @Override
                            public void onFailure(Call<SavedItemModal> call, Throwable t) {

                            }
                        });
                    }


                }

                @Override
                public void onFailure(Call<SavedListModal> call, Throwable t) {
                    // An outer failure only logs, which leaves favoriteMainList empty and the
                    // bookmark blank for this visit.
                    Log.e("ERROR", t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Scratch list rebuilt by each saveList call. Results are then copied into favoriteMainList.
     */
    private ArrayList<SavedResult> favoriteList;

    /**
     * Appends one saved list's items to favoriteMainList, then refreshes the rows and the top
     * bookmark. Entries are not checked for duplicates, so an id that appears in two lists is
     * stored twice; setFavoriteCheck stops at the first match, so duplicates do not change the
     * icon.
     */
    private void saveList(SavedItemModal savedItemModal) {
        favoriteList = new ArrayList<>();
        try {
            // A null results list throws inside this try, which leaves favoriteList empty, so
            // nothing is appended for this response.
            if (savedItemModal.getResults().size() > 0)
                for (int i = 0; i < savedItemModal.getResults().size(); i++)
                    favoriteList.add(savedItemModal.getResults().get(i));
        } catch (Exception e) {
            e.printStackTrace();

        }
        if (favoriteList.size() > 0) {
            for (int i = 0; i < favoriteList.size(); i++)
                favoriteMainList.add(favoriteList.get(i));
        }
        // setFavoriteCheck runs again here so the top bookmark fills once a server list containing
        // the current asset arrives.
        updateAdapter(favoriteMainList);
        setFavoriteCheck();
    }

    /**
     * Builds the once-a-second poll that records position and sends a "Video Content Playing"
     * event the first time the current asset passes 10, 25, 50 and 75 percent. The flags below
     * stop each threshold from repeating until playNextVideo clears them.
     */
    private void getCurrentProgress() {
        runnable = new Runnable() {
            @Override
            public void run() {
                // Duration and position are refreshed on every tick, playing or not, before the
                // check for the threshold events.
                videoDuration = player.getDuration();
                currentPosition = player.getCurrentPosition();
                // Skips zero so the reset at a source change does not overwrite the last real
                // position.
                if (currentPosition > 0)
                    videoCurrentPosition = currentPosition;
                if (player.isPlaying() && player.getDuration() >= 1000) {
                    // Percent watched, from position/10 over duration/1000, in milliseconds. For
                    // example, 30000 ms into a 120000 ms video gives 3000 / 120 = 25. A duration
                    // under 1000 ms is skipped, so the divisor is never zero.
                    long current_percent = ((player.getCurrentPosition() / 10) / (player.getDuration() / 1000));
                    // The else-if chain sends at most one threshold per tick. After a seek from 5%
                    // to 60%, the next three ticks send 10, then 25, then 50, one a second.
                    if (current_percent >= 10 && !flag10) {
                        flag10 = true;
                        segmentAnalytics.sendVideoSegmentAnalytics("Video Content Playing", videoSessionId, newAssetModel.getUuid(), setUpModel.getVideoAdUnit(), (player.getCurrentPosition() / 1000) + "", (player.getDuration() / 1000) + "", newAssetModel.getTitle(), newAssetModel.getSummary(), newAssetModel.getKeywords(),
                                newAssetModel.getPubDate(), true, "native", player.getDuration() <= 0);

                    } else if (current_percent >= 25 && !flag25) {
                        flag25 = true;
                        segmentAnalytics.sendVideoSegmentAnalytics("Video Content Playing", videoSessionId, newAssetModel.getUuid(), setUpModel.getVideoAdUnit(), (player.getCurrentPosition() / 1000) + "", (player.getDuration() / 1000) + "", newAssetModel.getTitle(), newAssetModel.getSummary(), newAssetModel.getKeywords(),
                                newAssetModel.getPubDate(), true, "native", player.getDuration() <= 0);

                    } else if (current_percent >= 50 && !flag50) {
                        flag50 = true;
                        segmentAnalytics.sendVideoSegmentAnalytics("Video Content Playing", videoSessionId, newAssetModel.getUuid(), setUpModel.getVideoAdUnit(), (player.getCurrentPosition() / 1000) + "", (player.getDuration() / 1000) + "", newAssetModel.getTitle(), newAssetModel.getSummary(), newAssetModel.getKeywords(),
                                newAssetModel.getPubDate(), true, "native", player.getDuration() <= 0);

                    } else if (current_percent >= 75 && !flag75) {
                        flag75 = true;
                        segmentAnalytics.sendVideoSegmentAnalytics("Video Content Playing", videoSessionId, newAssetModel.getUuid(), setUpModel.getVideoAdUnit(), (player.getCurrentPosition() / 1000) + "", (player.getDuration() / 1000) + "", newAssetModel.getTitle(), newAssetModel.getSummary(), newAssetModel.getKeywords(),
                                newAssetModel.getPubDate(), true, "native", player.getDuration() <= 0);
                    }
                }
                // Reposts itself on the field handler until onDestroy removes it. The first post
                // goes through the same handler.
                handler.postDelayed(this, 1000);
                System.out.println("message");

            }
        };
        // The first run is one second after initialize. From then on the runnable reposts itself.
        handler.postDelayed(runnable, 1000);
    }

    private void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Server favorites for signed-in users, shared by reference with the adapter. It is filled by
     * saveList and changed by updateFavList.
     */
    private ArrayList<SavedResult> favoriteMainList = new ArrayList<>();

    /**
     * Signed-in users are checked against the server favorites in memory. Everyone else is checked
     * against the local database. On the signed-in path the check runs again as saved favorites
     * arrive.
     */
    private void setFavoriteCheck() {
        try {
            if (userId != null && !userId.equalsIgnoreCase("")) {
                // Ids are matched case-insensitively against the current asset's uuid. The first
                // match fills the icon and returns.
                for (int i = 0; i < favoriteMainList.size(); i++) {
                    if (favoriteMainList.get(i).getId().equalsIgnoreCase(newAssetModel.getUuid())) {
                        imageViewFavorite.setImageResource(R.drawable.fill_bookmark_detail);
                        return;
                    }
                }
                // Reached only when no entry matches, including when the list is still empty
                // before the fetch finishes.
                imageViewFavorite.setImageResource(R.drawable.blank_bookmark_detail);
            } else {
                try {
                    // For signed-out users, the local favorites table decides the icon.
                    if (dataBaseHandler.isFavoriteItemExist(newAssetModel.getUuid())) {
                        imageViewFavorite.setImageResource(R.drawable.fill_bookmark_detail);
                    } else {
                        imageViewFavorite.setImageResource(R.drawable.blank_bookmark_detail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each flag records that its threshold event was sent for the current asset. playNextVideo
     * clears all four, so the next asset reports them again.
     */
    private boolean flag10 = false;
    private boolean flag25 = false;
    private boolean flag50 = false;
    private boolean flag75 = false;
    private boolean flagPauseVideo = false;

    /**
     * With isNext true, moves to the asset after pos, or stops at the end. With isNext false,
     * reloads the asset at pos, which a row tap has just set. It then wraps the source in a new
     * ads loader, prepares the same player, and refreshes the title, the bookmark and the rows.
     */
    private void playNextVideo(boolean isNext) {
        // The flags are cleared before anything else, so even the early return at the last asset
        // leaves them reset.
        flag75 = false;
        flag50 = false;
        flag25 = false;
        flag10 = false;
        try {
            if (newAssetModelArrayList != null && newAssetModelArrayList.size() > 0) {
                if (isNext) {
                    // At the last index nothing is rebuilt. The title, the bookmark and the ads
                    // stay as they are.
                    if (pos == newAssetModelArrayList.size() - 1) {
                        return;
                    } else if (pos < newAssetModelArrayList.size() - 1) {
                        pos = pos + 1;
                        newAssetModel = newAssetModelArrayList.get(pos);
                        // The old source is stopped and rewound before the new URL is built, so
                        // the new asset starts from 0.
                        player.stop();
                        player.seekTo(0);
                        // Unlike initialize, this path does not pass the URL through
                        // checkSecureUrl. A null from getUrlWithKey throws and lands in the catch
                        // below.
                        String videoURL = Objects.requireNonNull(utilityClass.getUrlWithKey(newAssetModel.getResourceUrl(), setUpModel.getVideoAdParams()));
                        contentMediaSource = buildMediaSource(Uri.parse(videoURL));
                    }
                } else {
                    newAssetModel = newAssetModelArrayList.get(pos);
                    player.stop();
                    player.seekTo(0);
                    String videoURL =Objects.requireNonNull( utilityClass.getUrlWithKey(newAssetModel.getResourceUrl(), setUpModel.getVideoAdParams()));
                    contentMediaSource = buildMediaSource(Uri.parse(videoURL));

                }
            }
            // A new loader for each asset, using the same ad tag URL. It has to be bound to the
            // player before the ads source is prepared.
            adsLoader = new ImaAdsLoader(this, Uri.parse(videoAdUrl));
            adsLoader.setPlayer(player);
            adsMediaSource = new AdsMediaSource(contentMediaSource, dataSourceFactory, adsLoader, simpleExoPlayerView);
            // The same player instance is prepared again, so the listener and the progress poll
            // carry on without being registered again.
            player.prepare(adsMediaSource);
            setTitle(newAssetModel.getTitle());
            setFavoriteCheck();

            // A full rebind moves the playing overlay to the new pos row and clears it from the
            // old one.
            if (headlineAdapter != null) {
                headlineAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any failure here, such as an unsupported stream type from buildMediaSource, is only
            // logged and leaves the player stopped.
            e.printStackTrace();
        }
    }

    /**
     * SRC_ATOP tints only the drawn pixels of each icon and keeps their transparency. The share
     * label gets the same color as plain text.
     */
    private void changeHeaderIconColor(int color) {
        ivHomeIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        ivBackImgTop.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        imageViewShare.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        imageViewFavorite.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        tvShare.setTextColor(color);
    }

    /**
     * Picks the source type from the URI by file extension. For example, a path ending in .m3u8
     * gives HLS and one ending in .mpd gives DASH.
     */
    private MediaSource buildMediaSource(Uri uri) {
        @C.ContentType int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            // Any URI without a recognised streaming extension, such as a plain MP4 link, is
            // played as a progressive file.
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            // Reached only for a content type outside these four. The exception goes up to the
            // caller.
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }


    /**
     * Inner class, so it reads the activity's pos, utilityClass and playNextVideo directly. It
     * shows each asset as a headline row. A row tap plays that asset, and a bookmark tap is routed
     * by whether the row is the one playing.
     */
    public class HeadlineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Activity activity;
        private ArrayList<NewAssetModel> headlineList;
        private BlocksModel blocksModel;
        private SetUpModel setUpModel;
        private DataBaseHandler dataBaseHandler;
        private GoogleAnalyticsMethods googleAnalyticsMethods;
        /**
         * Same object as the activity's favoriteMainList until updateFavList swaps in another
         * reference.
         */
        private ArrayList<SavedResult> favoriteMainList;
        private FavClickCallbackResponse favClickCallbackResponse;

        public HeadlineAdapter(ArrayList<NewAssetModel> headlineList, BlocksModel blocksModel, Activity activity, DataBaseHandler dataBaseHandler, SetUpModel setUpModel, GoogleAnalyticsMethods googleAnalyticsMethods, ArrayList<SavedResult> favoriteMainList, FavClickCallbackResponse favClickCallbackResponse) {
            this.headlineList = headlineList;
            this.blocksModel = blocksModel;
            this.activity = activity;
            this.dataBaseHandler = dataBaseHandler;
            this.setUpModel = setUpModel;
            this.googleAnalyticsMethods = googleAnalyticsMethods;
            this.favoriteMainList = favoriteMainList;
            this.favClickCallbackResponse = favClickCallbackResponse;
        }

        /**
         * Only swaps the reference. The caller must notify the adapter for rows to rebind.
         */
        public void updateFavList(ArrayList<SavedResult> favoriteMainList) {
            this.favoriteMainList = favoriteMainList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row uses the same layout and holder type, so getItemViewType is left at its
            // default.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.headline_with_preview_flat, parent, false);
            return new HeadLinePreviewHolder(v);
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            HeadLinePreviewHolder headLinePreviewHolder = (HeadLinePreviewHolder) holder;
            final NewAssetModel assetModel = headlineList.get(position);
            try {
                // The overlay marks the playing row. This depends on a rebind after pos changes,
                // which playNextVideo triggers.
                if (pos == position)
                    headLinePreviewHolder.assetsVideoOverLayOnTop.setVisibility(View.VISIBLE);
                else
                    headLinePreviewHolder.assetsVideoOverLayOnTop.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //----------for changing backgroundColor-------------------
            try {
                // A bad or null block color falls back to the default background for this row.
                headLinePreviewHolder.mainLayoutHolder.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
                headLinePreviewHolder.mainLayoutHolder.setBackgroundColor(activity.getResources().getColor(R.color.appBackgroundDefaultColor));
            }
            try {
                headLinePreviewHolder.topLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
                headLinePreviewHolder.topLayout.setBackgroundColor(activity.getResources().getColor(R.color.appBackgroundDefaultColor));
            }

            //----------------------------Click Listeners to set-----------------------------------------
            headLinePreviewHolder.shareIcon.setOnClickListener(view -> utilityClass.Share(view, assetModel, activity));

            //-------------to add bottombar with accent color----------------
            try {
                // The accent bar shows only when the block's flag equals the actionEnabled string.
                // A null flag throws and hides the bar.
                if (blocksModel.getAccentBar().equalsIgnoreCase(activity.getString(R.string.actionEnabled))) {
                    headLinePreviewHolder.bottomBarLayout.setVisibility(View.VISIBLE);
                } else {
                    headLinePreviewHolder.bottomBarLayout.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                headLinePreviewHolder.bottomBarLayout.setVisibility(View.GONE);
            }
            try {
                // If the accent color cannot be parsed, the bar keeps whatever color the recycled
                // view had before.
                headLinePreviewHolder.bottomBarLayout.setBackgroundColor(Color.parseColor(blocksModel.getAccentColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Bundles the row's views so utilityClass can fill them in setRecyclerData and update
            // them in addToFavorite.
            final CommonViewHolder viewHolder = new CommonViewHolder();
            viewHolder.setViewHolder(headLinePreviewHolder);
            viewHolder.setTvSource(headLinePreviewHolder.tvNewsSource);
            viewHolder.setTvTitle(headLinePreviewHolder.tvTitle);
            viewHolder.setIvFav(headLinePreviewHolder.favoriteIcon);
            viewHolder.setIvShare(headLinePreviewHolder.shareIcon);
            viewHolder.setAssetsImage(headLinePreviewHolder.headerImageView);
            viewHolder.setAssetFlagContainer(headLinePreviewHolder.assetFlagContainer);
            viewHolder.setTvFlagText(headLinePreviewHolder.tvFlagText);
            viewHolder.setPublishDate(headLinePreviewHolder.tvPublishDate);
            // Sets pos to this row and reloads it with isNext false. The flags, the ads loader and
            // the overlay are all reset through playNextVideo.
            headLinePreviewHolder.mainLayout.setOnClickListener(view -> {
                pos = position;
                playNextVideo(false);
            });
            // The playing row goes through addFavoriteToList so the top bookmark and the row's
            // ivFavTop change together. Other rows are toggled by utilityClass, which reports back
            // through favClickCallbackResponse.
            headLinePreviewHolder.favoriteIcon.setOnClickListener(view -> {
                if (pos == position) {
                    addFavoriteToList(assetModel, headLinePreviewHolder.ivFavTop);
                } else {
                    utilityClass.addToFavorite(view, assetModel, dataBaseHandler, activity,
                            googleAnalyticsMethods, blocksModel, viewHolder, favClickCallbackResponse, favoriteMainList);
                }
            });
            // Fills the title, source, date, image, flag and bookmark state for this position from
            // the block and favorites.
            utilityClass.setRecyclerData(blocksModel, position, viewHolder, activity, dataBaseHandler, setUpModel, favoriteMainList);
        }

        @Override
        public int getItemCount() {
            return headlineList.size();
        }
    }

    /**
     * Inner class of the activity, so blocksModel and utilityClass here are the activity's fields,
     * not the adapter's.
     */
    public class HeadLinePreviewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle, tvNewsSource, tvPublishDate, tvFlagText;
        public RelativeLayout topLayout, mainLayoutHolder, mainLayout, bottomBarLayout;
        public ImageView shareIcon, favoriteIcon, ivFavTop, headerImageView, assetsVideoOverLayOnTop, imgAssetsIcon;
        public CardView assetFlagContainer;

        public HeadLinePreviewHolder(View v) {
            super(v);
            tvTitle = v.findViewById(R.id.tv_headline_title);
            tvNewsSource = v.findViewById(R.id.tvPublisherName);
            topLayout = v.findViewById(R.id.topLayout);
            shareIcon = v.findViewById(R.id.row_share_media);
            favoriteIcon = v.findViewById(R.id.row_favorite);
            mainLayoutHolder = v.findViewById(R.id.llMainHolder);
            bottomBarLayout = v.findViewById(R.id.bottomBarLayout);
            // Title and source use the app-wide Lato font held by AppController.
            tvTitle.setTypeface(AppController.getInstance().latoRegular);
            tvNewsSource.setTypeface(AppController.getInstance().latoRegular);
            ivFavTop = v.findViewById(R.id.ivFavTop);
            assetFlagContainer = v.findViewById(R.id.cvFlagBackground);
            tvFlagText = v.findViewById(R.id.tvFlagText);
            headerImageView = v.findViewById(R.id.headerImageView);
            imgAssetsIcon = v.findViewById(R.id.imgAssetsIcon);
            mainLayout = v.findViewById(R.id.mainLayout);
            tvPublishDate = v.findViewById(R.id.tvPublishDate);
            assetsVideoOverLayOnTop = v.findViewById(R.id.assets__videoOverLayOnTop);
            // By default the asset-type icon is hidden and the play overlay shown.
            // onBindViewHolder then hides the overlay on rows that are not playing.
            imgAssetsIcon.setVisibility(View.GONE);
            assetsVideoOverLayOnTop.setVisibility(View.VISIBLE);
            RelativeLayout headerImageViewRR = v.findViewById(R.id.headerImageViewRR);
            // getStyle is null-checked here, as in initialize.
            if (!utilityClass.isNullOrEmpty(blocksModel.getStyle()) && blocksModel.getStyle().equalsIgnoreCase("audio_slider"))
                assetsVideoOverLayOnTop.setImageResource(R.drawable.audio_icon);
            // Adding 0.5 before the int cast rounds the pixel size to the nearest whole number.
            int headerImageViewWidth = (int) (NativePlayerActivity.this.getResources().getDimension(R.dimen._45sdp) + 0.5f);
            // A 16:9 thumbnail box. The dimension is already in pixels and is only rounded. For
            // example, 90 px gives a width of 90 and a height of 50.
            int headerImageViewHeight = headerImageViewWidth * 9 / 16;
            // The thumbnail box is pinned to the right with 10 px top and right margins. These are
            // raw pixels and are not scaled for density.
            try {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(headerImageViewWidth, headerImageViewHeight);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0, 10, 10, 0);
                headerImageViewRR.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toggles the bookmark for the given asset. The direction comes from the local database, even
     * for signed-in users whose icon display otherwise comes from favoriteMainList. The local
     * change is made at once, the server call is queued for signed-in users, and the row at pos is
     * then refreshed.
     */
    private void addFavoriteToList(NewAssetModel feedListModal, ImageView ivListFav) {
        try {
            // Concatenating with "" turns a null uuid into the string "null" for this lookup.
            if (!dataBaseHandler.isFavoriteItemExist("" + feedListModal.getUuid())) {
                try {
                    // The block's styling is copied onto the model so the saved favorite row keeps
                    // the block's look.
                    feedListModal.setBackgroundColor(blocksModel.getBackgroundColor());
                    feedListModal.setAccentBarEnable(blocksModel.getAccentBar());
                    feedListModal.setAccentColor(blocksModel.getAccentColor());
                    feedListModal.setTextColor(blocksModel.getTextColor());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The server is called only for signed-in users with an asset type. A null
                    // asset type throws inside this try, which skips the server call but not the
                    // local insert below.
                    if (userId != null && !userId.equalsIgnoreCase("") && !feedListModal.getAssetType().equalsIgnoreCase("") && feedListModal.getAssetType() != null) {
                        addSaveList(userId, ivListFav, feedListModal.getUuid(), utilityClass.getPluralAssetType(feedListModal.getAssetType()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The local insert and the filled icon do not wait for the server. addSaveList's
                // callback may later set the icon back to blank if the server reports failure.
                dataBaseHandler.insertInToFavorite(feedListModal);
                imageViewFavorite.setImageResource(R.drawable.fill_bookmark_detail);
                googleAnalyticsMethods.googleAnalyticsEvents(getString(R.string.analyticsCategoryFavorite), getString(R.string.analyticsActionAdd), feedListModal.getTitle());
                FirebaseAnalyticClass.favClick(feedListModal.getAssetType(), feedListModal.getUuid());

            } else {
                try {
                    if (userId != null && !userId.equalsIgnoreCase("") && !feedListModal.getAssetType().equalsIgnoreCase("") && feedListModal.getAssetType() != null) {
                        removeSaveList(userId, ivListFav, feedListModal.getUuid(), utilityClass.getPluralAssetType(feedListModal.getAssetType()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The local row is deleted and the icon cleared immediately, whatever the server
                // answers later.
                dataBaseHandler.deleteDataItem("" + feedListModal.getUuid());
                imageViewFavorite.setImageResource(R.drawable.blank_bookmark_detail);
                googleAnalyticsMethods.googleAnalyticsEvents(getString(R.string.analyticsCategoryFavorite), getString(R.string.analyticsActionRemove), feedListModal.getTitle());
                FirebaseAnalyticClass.favClick(feedListModal.getAssetType(), feedListModal.getUuid());
            }
            try {
                if (headlineAdapter != null) {
                    // Only the playing row is rebound, since it is the row whose bookmark could
                    // have changed.
                    headlineAdapter.notifyItemChanged(pos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private TextView tvShare;

    /**
     * Adds one asset to the user's server saved list. On success it fills both icons and appends a
     * matching SavedResult to favoriteMainList. A success of false sets both icons blank.
     */
    private void addSaveList(String sigupid, final ImageView ivListFav, final String assetsID, final String assetType) {
        try {
            Call<RemoveAssets> call = RetrofitClientInstance.getRetrofitSetMarkerInstance().create(RetrofitGetData.class).addAssets(sigupid, assetsID, "editorial", assetType, System.currentTimeMillis());
            call.enqueue(new Callback<RemoveAssets>() {
                @Override
                public void onResponse(Call<RemoveAssets> call, Response<RemoveAssets> response) {
                    // A missing body leaves the icons as addFavoriteToList set them.
                    if (response.body() == null) {
                        return;
                    }
                    Log.e("AssetsList_Add", "= " + response.body().getSuccess());
                    // A success response appends a new entry without a duplicate check, so
                    // repeated adds of one id give repeated entries.
                    if (response.body().getSuccess().equals(true)) {
                        imageViewFavorite.setImageResource(R.drawable.fill_bookmark_detail);
                        try {
                            if (ivListFav != null)
                                ivListFav.setImageResource(R.drawable.fill_bookmark_detail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        SavedResult savedResult = new SavedResult();
                        savedResult.setId(assetsID);
                        savedResult.setType(assetType);
                        updateFavList(savedResult, true);
                    } else {
                        // On a reported failure both icons go blank, although the local database
                        // row inserted earlier stays.
                        imageViewFavorite.setImageResource(R.drawable.blank_bookmark_detail);
                        try {
                            if (ivListFav != null)
                                ivListFav.setImageResource(R.drawable.blank_bookmark_detail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A transport failure only logs, so the filled icon and the local row both remain.
                @Override
                public void onFailure(Call<RemoveAssets> call, Throwable t) {
                    Log.e("ERROR", t.getMessage());

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes one asset from the user's server saved list. Only a success response clears the
     * icons and drops the entry from favoriteMainList. Any other outcome changes nothing here.
     */
    private void removeSaveList(String sigupidd, final ImageView ivListFav, final String assetsID, final String assetType) {
        try {
            Call<RemoveAssets> calls = RetrofitClientInstance.getRetrofitSetMarkerInstance().create(RetrofitGetData.class).removeAssets(sigupidd, assetsID, "editorial", assetType, System.currentTimeMillis());
            calls.enqueue(new Callback<RemoveAssets>() {
                @Override
                public void onResponse(Call<RemoveAssets> call, Response<RemoveAssets> response) {
                    if (response.body() != null) {
                        Log.e("AssetsList_Remove", "= " + response.body().getSuccess());
                        if (response.body().getSuccess().equals(true)) {
                            imageViewFavorite.setImageResource(R.drawable.blank_bookmark_detail);
                            try {
                                if (ivListFav != null)
                                    ivListFav.setImageResource(R.drawable.blank_bookmark_detail);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SavedResult savedResult = new SavedResult();
                            savedResult.setId(assetsID);
                            savedResult.setType(assetType);
                            updateFavList(savedResult, false);
                        }
                    }
                }

                @Override
                public void onFailure(Call<RemoveAssets> call, Throwable t) {
                    Log.e("AssetsList_Remove", "= " + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The poll is removed before the player is released, so no further tick reaches a released
        // player.
        handler.removeCallbacks(runnable);
        if (player != null)
            player.release();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Pauses only when playing, keeping the source and position so onResume can continue.
            if (isPlaying()) {
                pausePlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (player != null) {
                // Any player that is not playing gets playWhenReady set on resume, including one
                // the user paused before leaving.
                if (!isPlaying())
                    startPlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pausePlayer() {
        player.setPlayWhenReady(false);
        player.getPlaybackState();
    }

    private void startPlayer() {
        player.setPlayWhenReady(true);
        player.getPlaybackState();
    }

    /**
     * Counts as playing only when playWhenReady is set and the state is buffering or ready, not
     * idle or ended.
     */
    private boolean isPlaying() {
        return player != null && player.getPlaybackState() != Player.STATE_ENDED && player.getPlaybackState() != Player.STATE_IDLE && player.getPlayWhenReady();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlShareContainer:
                try {
                    // The share link is built from the asset's page url plus the setup's ad
                    // params, not from the stream URL.
                    String shareMediaLink = utilityClass.getUrlWithKey(newAssetModel.getUrl(), setUpModel.getVideoAdParams());
                    ShareDialogFragment dialog = ShareDialogFragment.newInstance(newAssetModel.getTitle(), shareMediaLink, newAssetModel.getType(), newAssetModel.getUuid());
                    dialog.show(getSupportFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ivBackImgTop:
                onBackPressed();
                break;
            case R.id.ivHomeIcon:
                try {
                    // Result code 557 lets the caller tell a home tap apart from a back press,
                    // which leaves the default result.
                    setResult(557);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imageViewFavorite:
                try {
                    // A null row icon means only the top bookmark is set here. addFavoriteToList
                    // then rebinds the playing row.
                    addFavoriteToList(newAssetModel, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Called after a bookmark change on a row that is not playing. Only signed-in users push the
     * list into the adapter.
     */
    @Override
    public void getFavoriteCallback(ArrayList<SavedResult> list) {
        if (userId != null && !userId.equalsIgnoreCase("")) {
            updateAdapter(list);
        }
    }

    /**
     * Keeps favoriteMainList in step with a confirmed server change, then pushes it to the
     * adapter. An add appends, and a remove drops the first entry whose id matches
     * case-insensitively.
     */
    private void updateFavList(SavedResult savedResult, boolean isAdd) {
        try {
            if (favoriteMainList != null) {
                if (isAdd) {
                    favoriteMainList.add(savedResult);
                } else {
                    if (favoriteMainList.size() > 0) {
                        for (int i = 0; i < favoriteMainList.size(); i++) {
                            if (favoriteMainList.get(i).getId().equalsIgnoreCase(savedResult.getId())) {
                                favoriteMainList.remove(i);
                                break;
                            }

                        }
                    }
                }
            }
            updateAdapter(favoriteMainList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hands the list to the adapter and rebinds every row. When the list is empty, nothing is
     * pushed and no rebind happens.
     */
    private void updateAdapter(ArrayList<SavedResult> favoritesMainList) {
        try {
            if (headlineAdapter != null && favoritesMainList.size() > 0) {
                headlineAdapter.updateFavList(favoritesMainList);
                headlineAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only when the activity handles orientation changes itself. Otherwise the activity is
     * recreated and onCreate runs again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait brings back the header and the 16:9 player height measured at creation.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rlHeaderContainer.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topVideoViewHeight);
            exoplayerLayout.setLayoutParams(params);

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the header and lets the player fill the whole layout.
            rlHeaderContainer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            exoplayerLayout.setLayoutParams(params);
        }
    }

    /**
     * Measures the display width once and derives the portrait player height from it. A failure
     * leaves topVideoViewHeight at 0.
     */
    private void settingVideoConfiguration() {
        try {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int deviceWdth = size.x;
                // Integer 16:9 height. For example, a width of 1080 gives 9720 / 16 = 607. If the
                // screen opens in landscape, the wider width is used, so 1920 gives 1080.
                topVideoViewHeight = (deviceWdth * 9) / 16;
                display.getSize(size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
