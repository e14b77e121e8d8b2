/*
 * Plays one asset from a block's asset list in an ExoPlayer view with IMA ads, and lists the
 * block's assets below it so that tapping a row switches playback. onCreate reads the block, the
 * setup model and the start index from the intent, builds the player, styles the header and title
 * from configured colors, fetches the signed-in user's saved items and then builds the list
 * adapter. The index pos and the favorites list are shared state between the activity and its
 * inner adapter, and playNextVideo reuses the one player for each new asset. A one-second handler
 * tick reports 10, 25, 50 and 75 percent milestones to segment analytics. Favorites are kept in
 * the local database and, for signed-in users, also on the server.
 */
package com.zallerio.basecode.view.activities;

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
 * Serves as the click listener for the header icons and as the favorites callback passed into the
 * adapter, which reports server favorite changes back through getFavoriteCallback.
 */
public class NativePlayerActivity extends AppCompatActivity implements View.OnClickListener, FavClickCallbackResponse {
    private PlayerView simpleExoPlayerView;
    private RelativeLayout exoplayerLayout;
    private TextView tvTitle;
    private LinearLayout llMainView;
    private RelativeLayout rlHeaderContainer;
    private ProgressBar progressBar;
    private ImaAdsLoader adsLoader;
    /**
     * IMA ad tag URL, chosen once in initializeComponent and reused each time playNextVideo builds
     * a fresh ads loader.
     */
    private String videoAdUrl = "";
    private ImageView ivBackImgTop;
    private RelativeLayout rlShareContainer;
    private DataBaseHandler dataBaseHandler;
    private SetUpModel setUpModel;
    private BlocksModel blocksModel;
    private RecyclerView mRecyclerView;
    private Handler handler;
    private Runnable runnable;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    private SegmentAnalytics segmentAnalytics;
    private UtilityClass utilityClass;
    /**
     * Replaced by the block's own asset list in initializeComponent; the same list object backs
     * the adapter, and pos indexes into it.
     */
    private ArrayList<NewAssetModel> newAssetModelArrayList = new ArrayList<>();
    /**
     * Height of the player area for portrait, set to a 16:9 share of the screen width by
     * settingVideoConfiguration; zero until that runs.
     */
    private int topVideoViewHeight;
    private MediaSource contentMediaSource;
    private TextView tvShare;
    private ImageView ivHomeIcon;
    private ImageView imageViewFavorite;
    private ImageView imageViewShare;
    private String userId;
    private SharedPreferences sharedPref;
    /**
     * Index of the playing asset in newAssetModelArrayList; starts from the "POS" extra, is
     * advanced by playNextVideo(true) and is set directly by a row tap in the adapter.
     */
    private int pos;
    /**
     * True when the player reported no positive duration right after prepare.
     */
    private boolean isLiveStream;
    private ArrayList<SavedResult> favoriteList;
    /**
     * Server favorites for the signed-in user, shared by reference with the adapter until
     * updateAdapter hands it a list; getFavList swaps in a new empty list before each fetch.
     */
    private ArrayList<SavedResult> favoriteMainList = new ArrayList<>();
    private HeadlineAdapter headlineAdapter;
    /**
     * One random id per activity instance; every analytics event for every asset played here
     * carries the same value, because playNextVideo does not regenerate it.
     */
    private String videoSessionId;
    private long currentPosition;
    private long videoDuration;
    /**
     * Last positive position seen by the progress tick, so a zero reading after a stop or seek to
     * start does not overwrite it.
     */
    private long videoCurrentPosition;
    private NewAssetModel newAssetModel;
    /**
     * Created in initialize and needed by buildMediaSource and the ads source, so neither can be
     * used before initialize runs.
     */
    private DataSource.Factory dataSourceFactory;
    private AdsMediaSource adsMediaSource;
    /**
     * Milestone flags for the progress tick: each is set once its percentage event is sent and all
     * four are cleared by playNextVideo so the next asset reports its own milestones.
     */
    private boolean flag10 = false, flag25 = false, flag50 = false, flag75 = false, flagPauseVideo = false;
    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_native);

        // Must run first: it reads the intent extras and sets newAssetModel, setUpModel,
        // blocksModel and the ads loader that every later step uses.
        initializeComponent();

        // Builds and starts the player for the asset at the starting index; requires
        // initializeComponent to have created the ads loader.
        initialize(newAssetModel.getResourceUrl());

        setTitle(newAssetModel.getTitle());
        // For a signed-in user the favorites list is still empty at this point, so the icon starts
        // blank; saveList calls this again as server favorites arrive.
        setFavoriteCheck();
        // Must run before the layout params below are built, because it supplies
        // topVideoViewHeight; if it fails the height stays zero.
        settingVideoConfiguration();

        // The null-or-empty check picks the default color when no background color is configured;
        // a non-empty value is handed straight to Color.parseColor.
        if (setUpModel != null && !utilityClass.isNullOrEmpty(setUpModel.getBackgroundColor())) {
            llMainView.setBackgroundColor(Color.parseColor(setUpModel.getBackgroundColor()));
        } else {
            llMainView.setBackgroundColor(ContextCompat.getColor(this, R.color.appBackgroundDefaultColor));
        }

        // A missing setUpModel or an unparsable header color lands in the catch, which applies the
        // default header color instead.
        try {
            rlHeaderContainer.setBackgroundColor(Color.parseColor(setUpModel.getHeaderColor()));
        } catch (Exception e) {
            e.printStackTrace();
            rlHeaderContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.headerBackGroundDefaultColor));
        }

        try {
            // Only the value "light", in any letter case, selects the light icon and text color;
            // any other value, null, or a failure picks the dark color.
            if (setUpModel.getHeaderTextColor() != null && setUpModel.getHeaderTextColor().equalsIgnoreCase("light")) {
                changeHeaderIconColor(getResources().getColor(R.color.applicationLightTextColor));
            } else {
                changeHeaderIconColor(getResources().getColor(R.color.applicationDarkTextColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
            changeHeaderIconColor(getResources().getColor(R.color.applicationDarkTextColor));
        }

        try {
            // Title text follows the same "light" rule, but its dark case uses the block title
            // color; on an exception the title keeps its layout color.
            if (!utilityClass.isNullOrEmpty(setUpModel.getBackGroundTextColor()) &&
                    setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")) {
                tvTitle.setTextColor(ContextCompat.getColor(this, R.color.applicationLightTextColor));
            } else {
                tvTitle.setTextColor(ContextCompat.getColor(this, R.color.blockDarkTitleTextColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Title background comes from the block, not the setup; a null or bad color string
            // falls back to the app default background.
            tvTitle.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
        } catch (Exception e) {
            e.printStackTrace();
            tvTitle.setBackgroundColor(getResources().getColor(R.color.appBackgroundDefaultColor));
        }

        try {
            rlHeaderContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fixes the player area to full width and the computed 16:9 height for the starting
        // orientation; onConfigurationChanged resets it on rotation.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topVideoViewHeight);
        exoplayerLayout.setLayoutParams(params);

        // Guests have an empty stored id (the preference default), so only signed-in users fetch
        // the server favorites list.
        if (userId != null && !userId.equalsIgnoreCase("")) {
            getFavList(userId);
        }

        // Built after getFavList, so the adapter receives the same list object that the fetch
        // fills in later; the activity is passed twice, as the context and as the favorites
        // callback.
        headlineAdapter = new HeadlineAdapter(newAssetModelArrayList, blocksModel, this,
                dataBaseHandler, setUpModel, googleAnalyticsMethods, favoriteMainList, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(headlineAdapter);
    }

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

        ivBackImgTop.setOnClickListener(this);
        rlShareContainer.setOnClickListener(this);
        ivHomeIcon.setOnClickListener(this);
        imageViewFavorite.setOnClickListener(this);

        dataBaseHandler = new DataBaseHandler(this);
        blocksModel = getIntent().getParcelableExtra("block_modal");
        setUpModel = getIntent().getParcelableExtra("setUpModel");
        pos = getIntent().getIntExtra("POS", 0);
        googleAnalyticsMethods = new GoogleAnalyticsMethods(this);
        utilityClass = new UtilityClass(this);
        segmentAnalytics = new SegmentAnalytics(this);
        // Reads the asset at pos before the list field is set; an index outside the block's list
        // throws here and stops the activity from starting.
        newAssetModel = blocksModel.getNewAssetList().get(pos);
        newAssetModelArrayList = blocksModel.getNewAssetList();

        sharedPref = getSharedPreferences("signup_data", MODE_PRIVATE);
        // The empty-string default is what every signed-in check in this class tests against.
        userId = sharedPref.getString("signup_id", "");

        videoSessionId = String.valueOf(UUID.randomUUID());
        // A block-level video ad unit takes priority; otherwise the setup-level ad unit is used to
        // build the ad tag URL.
        if (!utilityClass.isNullOrEmpty(blocksModel.getVideoAdUnit())) {
            videoAdUrl = utilityClass.getVideoAdsUrl(blocksModel.getVideoAdUnit());
        } else {
            videoAdUrl = utilityClass.getVideoAdsUrl(setUpModel.getVideoAdUnit());
        }
        // Ad loader tied to this activity and the chosen ad tag; it gets its player in initialize
        // and is replaced for each later asset in playNextVideo.
        adsLoader = new ImaAdsLoader(this, Uri.parse(videoAdUrl));
        handler = new Handler();
    }

    private void initialize(String playerUrl) {

        // The resource URL is passed through the utility with the setup's ad parameters and then
        // through its secure-URL check; a null result makes requireNonNull throw a
        // NullPointerException.
        String secureUrl = utilityClass.getUrlWithKey(playerUrl, setUpModel.getVideoAdParams());

        secureUrl = utilityClass.checkSecureUrl(secureUrl);

        Uri uri = Uri.parse(Objects.requireNonNull(secureUrl));

        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(trackSelectionFactory));
        simpleExoPlayerView.setUseController(true);
        // For the audio slider style, a zero timeout stops the controller from hiding on its own
        // and touch no longer hides it, so the controls stay on screen.
        if (!utilityClass.isNullOrEmpty(blocksModel.getStyle()) && blocksModel.getStyle().equalsIgnoreCase("audio_slider")) {
            simpleExoPlayerView.setControllerShowTimeoutMs(0);
            simpleExoPlayerView.setControllerHideOnTouch(false);
        }
        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setPlayer(player);
        // The ads loader needs the player attached before the ads-wrapped source is prepared.
        adsLoader.setPlayer(player);

        // Must be set before buildMediaSource, which reads this field for every stream type.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "exoplayer2example"));
        MediaSource mediaSource = buildMediaSource(uri);

        // Wraps the content source so IMA can insert ads; the player view serves as the ad overlay
        // container.
        adsMediaSource = new AdsMediaSource(mediaSource, dataSourceFactory, adsLoader, simpleExoPlayerView);

        // Prepares the ads-wrapped source.
        player.prepare(adsMediaSource);

        // Read right after prepare, so it reflects whatever duration the player reports at that
        // moment; an unknown duration is negative in ExoPlayer and counts as live.
        isLiveStream = player.getDuration() <= 0;

        // Positions and durations are sent as whole seconds by integer division, so 45500 ms is
        // sent as "45"; the last argument repeats the live test on the current duration.
        segmentAnalytics.sendVideoSegmentAnalytics("Video Playback Started", videoSessionId, newAssetModel.getUuid(), setUpModel.getVideoAdUnit(),
                "" + player.getCurrentPosition() / 1000L, "" + player.getDuration() / 1000L, newAssetModel.getTitle(), newAssetModel.getSummary(),
                newAssetModel.getKeywords(), newAssetModel.getPubDate(), true, "native", player.getDuration() <= 0);

        player.addListener(new Player.EventListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The spinner is shown only while buffering and hidden, not removed, in every
                // other state.
                if (playbackState == Player.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                // The screen stays awake only while actually playing or buffering with play
                // requested; idle, ended or paused lets it sleep.
                if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED || !playWhenReady) {
                    simpleExoPlayerView.setKeepScreenOn(false);
                } else {
                    simpleExoPlayerView.setKeepScreenOn(true);
                }

                // Fires each time the state becomes READY, which can happen again after buffering
                // or seeking, so this event is not limited to once per asset.
                if (playbackState == Player.STATE_READY) {
                    segmentAnalytics.sendVideoSegmentAnalytics("Video Content Started", videoSessionId, newAssetModel.getUuid(),
                            setUpModel.getVideoAdUnit(), "" + player.getCurrentPosition() / 1000L, "" + player.getDuration() / 1000L,
                            newAssetModel.getTitle(), newAssetModel.getSummary(), newAssetModel.getKeywords(),
                            newAssetModel.getPubDate(), true, "native", player.getDuration() <= 0);
                }
                // The completed event depends on whether a later asset exists: "Content Completed"
                // when one follows, "Playback Completed" for the last asset in the list.
                if (playbackState == Player.STATE_ENDED) {
                    if (pos < newAssetModelArrayList.size() - 1) {
                        segmentAnalytics.sendVideoSegmentAnalytics("Video Content Completed", videoSessionId, newAssetModel.getUuid(),
                                setUpModel.getVideoAdUnit(), "" + player.getCurrentPosition() / 1000L, "" + player.getDuration() / 1000L,
                                newAssetModel.getTitle(), newAssetModel.getSummary(), newAssetModel.getKeywords(), newAssetModel.getPubDate(),
                                true, "native", player.getDuration() <= 0);
                    } else {
                        segmentAnalytics.sendVideoSegmentAnalytics("Video Playback Completed", videoSessionId, newAssetModel.getUuid(),
                                setUpModel.getVideoAdUnit(), "" + player.getCurrentPosition() / 1000L, "" + player.getDuration() / 1000L,
                                newAssetModel.getTitle(), newAssetModel.getSummary(), newAssetModel.getKeywords(), newAssetModel.getPubDate(),
                                true, "native", player.getDuration() <= 0);
                    }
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
                player.stop();
                // On any playback error, playback moves on to the next asset, if there is one.
                playNextVideo(true);
                // Requests playback again after the switch; when the failed asset was the last
                // one, playNextVideo returns without preparing a new source, so the player stays
                // stopped.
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

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }
        });

        // Starts playback as soon as the prepared source is ready, including any pre-roll ad.
        player.setPlayWhenReady(true);
        // Starts the one-second milestone tick; it keeps running until onDestroy removes it.
        getCurrentProgress();
    }

    private void getFavList(String userIds) {
        try {
            // The new list is assigned synchronously, before the requests are queued, so the
            // adapter built next in onCreate shares this object.
            favoriteMainList = new ArrayList<>();
            RetrofitGetData apiService = RetrofitClientInstance.getRetrofitSetMarkerInstance().create(RetrofitGetData.class);
            // The first request returns a list of results; each one is then sent in its own second
            // request, and all of them run asynchronously.
            Call<SavedListModal> call = apiService.getSavedList(userIds, System.currentTimeMillis());
            call.enqueue(new Callback<SavedListModal>() {
                @Override
                public void onResponse(Call<SavedListModal> call, Response<SavedListModal> response) {
                    // A missing body, such as an error status, ends the fetch quietly and leaves
                    // the favorites list empty.
                    if (response.body() == null) return;
                    for (int i = 0; i < response.body().getResults().size(); i++) {
                        RetrofitGetData apiService = RetrofitClientInstance.getRetrofitSetMarkerInstance().create(RetrofitGetData.class);
                        Call<SavedItemModal> call1 = apiService.getSaveList(userIds, response.body().getResults().get(i), System.currentTimeMillis());
                        call1.enqueue(new Callback<SavedItemModal>() {
                            @Override
                            public void onResponse(Call<SavedItemModal> call, Response<SavedItemModal> response) {
                                // Only responses that report success add items; failed inner
                                // requests are ignored, so the list may hold only part of the
                                // user's favorites.
                                if (response.body().getSuccess().equals(true)) {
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
                    Log.e("ERROR", t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveList(SavedItemModal modal) {
        // A fresh list per response; the items are copied here and then appended to the shared
        // favorites list.
        favoriteList = new ArrayList<>();
        try {
            if (modal.getResults().size() > 0) {
                for (int i = 0; i < modal.getResults().size(); i++) {
                    favoriteList.add(modal.getResults().get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Appends without a duplicate check, so an id that arrives in two responses is stored
        // twice; each response adds to what earlier responses put in.
        if (favoriteList.size() > 0) {
            for (int i = 0; i < favoriteList.size(); i++) {
                favoriteMainList.add(favoriteList.get(i));
            }
        }
        // Redraws the rows and re-checks the header icon after every response, so the bookmark
        // fills as soon as the playing asset's id arrives.
        updateAdapter(favoriteMainList);
        setFavoriteCheck();
    }

    /**
     * Builds the progress tick and schedules its first run one second later; the tick reads the
     * player directly, so it must be removed before the player is released.
     */
    private void getCurrentProgress() {
        runnable = new Runnable() {
            @Override
            public void run() {
                videoDuration = player.getDuration();
                currentPosition = player.getCurrentPosition();
                if (currentPosition > 0) {
                    videoCurrentPosition = currentPosition;
                }

                // Milestones are reported only while the player is playing, so pauses, ads or
                // buffering produce no events.
                if (player.isPlaying() && videoDuration >= 1000) {
                    // Turns the position into a whole percent of the duration with integer maths:
                    // position/10 divided by duration/1000. For example, 30000 ms into a 120000 ms
                    // video gives 3000 / 120 = 25. A clip under one second is skipped, so the
                    // divisor is never zero.
                    long percentage = (((player.getCurrentPosition() / 10L) / (videoDuration / 1000L)));
                    // The else-if chain sends at most one milestone per tick in rising order;
                    // after a seek to 60 percent, the next three ticks report 10, 25 and 50 in
                    // turn.
                    if (percentage >= 10 && !flag10) {
                        flag10 = true;
                        segmentAnalytics.sendVideoSegmentAnalytics("Video Content Playing", videoSessionId,
                                newAssetModel.getUuid(), setUpModel.getVideoAdUnit(), "" + player.getCurrentPosition() / 1000L,
                                "" + player.getDuration() / 1000L, newAssetModel.getTitle(), newAssetModel.getSummary(),
                                newAssetModel.getKeywords(), newAssetModel.getPubDate(),
                                true, "native", player.getDuration() <= 0);

                    } else if (percentage >= 25 && !flag25) {
                        flag25 = true;
                        segmentAnalytics.sendVideoSegmentAnalytics("Video Content Playing", videoSessionId,
                                newAssetModel.getUuid(), setUpModel.getVideoAdUnit(), "" + player.getCurrentPosition() / 1000L,
                                "" + player.getDuration() / 1000L, newAssetModel.getTitle(), newAssetModel.getSummary(),
                                newAssetModel.getKeywords(), newAssetModel.getPubDate(),
                                true, "native", player.getDuration() <= 0);

                    } else if (percentage >= 50 && !flag50) {
                        flag50 = true;
                        segmentAnalytics.sendVideoSegmentAnalytics("Video Content Playing", videoSessionId,
                                newAssetModel.getUuid(), setUpModel.getVideoAdUnit(), "" + player.getCurrentPosition() / 1000L,
                                "" + player.getDuration() / 1000L, newAssetModel.getTitle(), newAssetModel.getSummary(),
                                newAssetModel.getKeywords(), newAssetModel.getPubDate(),
                                true, "native", player.getDuration() <= 0);
                    } else if (percentage >= 75 && !flag75) {
                        flag75 = true;
                        segmentAnalytics.sendVideoSegmentAnalytics("Video Content Playing", videoSessionId,
                                newAssetModel.getUuid(), setUpModel.getVideoAdUnit(), "" + player.getCurrentPosition() / 1000L,
                                "" + player.getDuration() / 1000L, newAssetModel.getTitle(), newAssetModel.getSummary(),
                                newAssetModel.getKeywords(), newAssetModel.getPubDate(),
                                true, "native", player.getDuration() <= 0);
                    }
                }
                // Reschedules itself every second on the activity handler. Every tick, including
                // the first, goes through this one.
                handler.postDelayed(this, 1000);
                System.out.println("message");
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    private void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * For a signed-in user, the icon is filled only when the current asset id matches a server
     * favorite, compared case-insensitively, and cleared otherwise. Guest users are checked
     * against the local database instead.
     */
    private void setFavoriteCheck() {
        try {
            if (userId != null && !userId.equalsIgnoreCase("")) {
                for (int i = 0; i < favoriteMainList.size(); i++) {
                    // Ids are compared case-insensitively and the first match ends the scan with
                    // the filled icon.
                    if (favoriteMainList.get(i).getId().equalsIgnoreCase(newAssetModel.getUuid())) {
                        imageViewFavorite.setImageResource(R.drawable.fill_bookmark_detail);
                        return;
                    }
                }
                imageViewFavorite.setImageResource(R.drawable.blank_bookmark_detail);
            } else {
                try {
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
     * With true it advances pos to the next asset, and with false it replays the asset at pos,
     * which a row tap has just set; either way it rebuilds the ads loader and source and
     * re-prepares the same player.
     */
    private void playNextVideo(boolean flag) {
        // Cleared before any early return, so milestone reporting restarts for whatever plays
        // next.
        flag75 = false;
        flag50 = false;
        flag25 = false;
        flag10 = false;
        try {
            if (newAssetModelArrayList != null && newAssetModelArrayList.size() > 0) {
                if (flag) {
                    // At the last index nothing is prepared and the method returns, leaving the
                    // title, icon and list unchanged.
                    if (pos == newAssetModelArrayList.size() - 1) {
                        // Last item finished: nothing further to play
                        return;
                    } else if (pos < newAssetModelArrayList.size() - 1) {
                        // Pre-increments pos before reading, so pos now points at the new asset
                        // and the adapter's overlay follows it on redraw.
                        newAssetModel = newAssetModelArrayList.get(++pos);
                        player.stop();
                        player.seekTo(0);
                        String playerUrl = utilityClass.getUrlWithKey(newAssetModel.getResourceUrl(), setUpModel.getVideoAdParams());

                        Uri uri = Uri.parse(Objects.requireNonNull(playerUrl));
                        contentMediaSource = buildMediaSource(uri);
                    }
                } else {
                    // Uses the index the adapter already set; unlike initialize, this URL skips
                    // the secure-URL check.
                    newAssetModel = newAssetModelArrayList.get(pos);
                    player.stop();
                    player.seekTo(0);
                    String playerUrl = utilityClass.getUrlWithKey(newAssetModel.getResourceUrl(), setUpModel.getVideoAdParams());

                    Uri uri = Uri.parse(Objects.requireNonNull(playerUrl));
                    contentMediaSource = buildMediaSource(uri);
                }
            }
            // A new ads loader is created for each asset and gets the player before the source is
            // prepared, as in initialize.
            adsLoader = new ImaAdsLoader(this, Uri.parse(videoAdUrl));
            adsLoader.setPlayer(player);

            adsMediaSource = new AdsMediaSource(contentMediaSource, dataSourceFactory, adsLoader, simpleExoPlayerView);

            // playWhenReady is left as it was, so the new source starts playing if playback had
            // been requested.
            player.prepare(adsMediaSource);
            setTitle(newAssetModel.getTitle());
            setFavoriteCheck();
            // A full redraw moves the now-playing overlay to the row at the new pos.
            if (headlineAdapter != null) {
                headlineAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tints all four header icons and the share label with the same color so they stay readable on
     * the header background.
     */
    private void changeHeaderIconColor(int color) {
        ivHomeIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        ivBackImgTop.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        imageViewShare.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        imageViewFavorite.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        tvShare.setTextColor(color);
    }

    /**
     * Inner class, so it reads and writes the activity's pos, player helpers and utility object
     * directly, even though it keeps its own references to the block, setup and favorites list.
     */
    public class HeadlineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<NewAssetModel> headlineList;
        private BlocksModel blocksModel;
        private Activity activity;
        private DataBaseHandler dataBaseHandler;
        private SetUpModel setUpModel;
        private GoogleAnalyticsMethods googleAnalyticsMethods;
        private ArrayList<SavedResult> favoriteMainList;
        private FavClickCallbackResponse favClickCallbackResponse;

        public HeadlineAdapter(ArrayList<NewAssetModel> headlineList, BlocksModel blocksModel, Activity activity, DataBaseHandler dataBaseHandler,
                               SetUpModel setUpModel, GoogleAnalyticsMethods googleAnalyticsMethods, ArrayList<SavedResult> favoriteMainList,
                               FavClickCallbackResponse favClickCallbackResponse) {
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
         * Only swaps the reference; the caller must notify the adapter for rows to redraw.
         */
        public void updateFavList(ArrayList<SavedResult> favoriteMainList) {
            this.favoriteMainList = favoriteMainList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v1;
            v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.headline_with_preview_flat, parent, false);
            return new HeadLinePreviewHolder(v1);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final HeadLinePreviewHolder headLinePreviewHolder = (HeadLinePreviewHolder) holder;
            final NewAssetModel model = headlineList.get(position);

            try {
                // The overlay marks the row whose index equals the activity's pos, that is, the
                // asset now playing.
                if (pos == position) {
                    headLinePreviewHolder.assetsVideoOverLayOnTop.setVisibility(View.VISIBLE);
                } else {
                    headLinePreviewHolder.assetsVideoOverLayOnTop.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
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

            ((HeadLinePreviewHolder) holder).shareIcon.setOnClickListener(view -> utilityClass.Share(view, model, activity));

            try {
                // The accent bar shows only when the block's accent setting equals the enabled
                // string resource; a null setting throws into the catch and hides it.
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
                // A bad accent color leaves the bar with its layout color.
                headLinePreviewHolder.bottomBarLayout.setBackgroundColor(Color.parseColor(blocksModel.getAccentColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Gathers this row's views so the utility can fill them from the block data in
            // setRecyclerData below.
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

            // The position captured at bind time becomes pos, and playNextVideo(false) replays the
            // asset at that index.
            headLinePreviewHolder.mainLayout.setOnClickListener(view -> {
                pos = position;
                playNextVideo(false);
            });

            // For the playing row the activity's own handler is used, so the header icon and this
            // row's top icon change together; other rows go through the utility, which reports
            // back through the callback.
            headLinePreviewHolder.favoriteIcon.setOnClickListener(view -> {
                if (pos == position) {
                    addFavoriteToList(model, headLinePreviewHolder.ivFavTop);
                } else {
                    utilityClass.addToFavorite(view, model, dataBaseHandler, activity, googleAnalyticsMethods,
                            blocksModel, viewHolder, favClickCallbackResponse, favoriteMainList);
                }
            });

            // Fills the row's title, source, image, flag and date from the block's asset at this
            // position, using the current favorites list for the bookmark state.
            utilityClass.setRecyclerData(blocksModel, position, viewHolder, activity, dataBaseHandler, setUpModel, favoriteMainList);
        }

        @Override
        public int getItemCount() {
            return headlineList.size();
        }
    }

    /**
     * Inner class so that it can read the activity's block style and utility object while
     * inflating; every row starts with the asset icon hidden and the overlay visible until bind
     * decides.
     */
    public class HeadLinePreviewHolder extends RecyclerView.ViewHolder {
        public TextView tvNewsSource, tvFlagText, tvPublishDate, tvTitle;
        public ImageView headerImageView, imgAssetsIcon, assetsVideoOverLayOnTop, ivFavTop;
        public ImageView favoriteIcon, shareIcon;
        public RelativeLayout mainLayoutHolder;
        public RelativeLayout topLayout;
        public RelativeLayout mainLayout, bottomBarLayout;
        public CardView assetFlagContainer;

        public HeadLinePreviewHolder(View v) {
            super(v);
            tvTitle = itemView.findViewById(R.id.tv_headline_title);
            tvNewsSource = itemView.findViewById(R.id.tvPublisherName);
            topLayout = itemView.findViewById(R.id.topLayout);
            shareIcon = itemView.findViewById(R.id.row_share_media);
            favoriteIcon = itemView.findViewById(R.id.row_favorite);
            mainLayoutHolder = itemView.findViewById(R.id.llMainHolder);
            bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);

            tvTitle.setTypeface(AppController.getInstance().latoRegular);
            tvNewsSource.setTypeface(AppController.getInstance().latoRegular);

            ivFavTop = itemView.findViewById(R.id.ivFavTop);
            assetFlagContainer = itemView.findViewById(R.id.cvFlagBackground);
            tvFlagText = itemView.findViewById(R.id.tvFlagText);
            headerImageView = itemView.findViewById(R.id.headerImageView);
            imgAssetsIcon = itemView.findViewById(R.id.imgAssetsIcon);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            tvPublishDate = itemView.findViewById(R.id.tvPublishDate);
            assetsVideoOverLayOnTop = itemView.findViewById(R.id.assets__videoOverLayOnTop);
            imgAssetsIcon.setVisibility(View.GONE);
            assetsVideoOverLayOnTop.setVisibility(View.VISIBLE);

            RelativeLayout headerImageViewRR = itemView.findViewById(R.id.headerImageViewRR);

            // The audio slider style swaps the overlay to an audio icon so the current row is
            // marked with the same style as the player.
            if (!utilityClass.isNullOrEmpty(blocksModel.getStyle()) && blocksModel.getStyle().equalsIgnoreCase("audio_slider")) {
                assetsVideoOverLayOnTop.setImageResource(R.drawable.audio_icon);
            }

            // getDimension already returns pixels, so the value is only rounded to the nearest
            // pixel. For example, 90.0 gives (int)(90.5) = 90 px, and the height below is
            // 90 * 9 / 16 = 50.
            int px = (int) (getResources().getDimension(R.dimen._45sdp) + 0.5f);
            int height = (px * 9) / 16;
            try {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(px, height);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0, 10, 10, 0);
                headerImageViewRR.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tick is removed before the player is released, so no pending run can read a released
        // player.
        if (handler != null)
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
            // Pauses only when playback is active, leaving the player prepared so onResume can
            // continue from the same position.
            if (isPlaying())
                pausePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resume Player
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Any state that isPlaying rejects, including a user pause, idle or ended, leads to
            // playWhenReady being set to true again on return.
            if (player != null && !isPlaying())
                startPlayer();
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

    private boolean isPlaying() {
        // True only while play is requested and the player is buffering or ready; idle and ended
        // count as not playing whatever playWhenReady says.
        return player != null
                && player.getPlaybackState() != Player.STATE_ENDED
                && player.getPlaybackState() != Player.STATE_IDLE
                && player.getPlayWhenReady();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlShareContainer:
                try {
                    String productShareUrl = utilityClass.getUrlWithKey(newAssetModel.getUrl(), setUpModel.getVideoAdParams());
                    // The shared link is the asset's page URL with the setup's ad parameters
                    // added, not the media URL being played.
                    ShareDialogFragment.newInstance(newAssetModel.getTitle(), productShareUrl, newAssetModel.getType(), newAssetModel.getUuid()).show(getSupportFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ivBackImgTop:
                onBackPressed();
                break;
            case R.id.ivHomeIcon:
                try {
                    // Sends result code 557 back to the launching activity before closing, unlike
                    // the back icon, which returns through onBackPressed.
                    setResult(557);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imageViewFavorite:
                try {
                    addFavoriteToList(newAssetModel, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The local database decides the direction: an asset not stored is added and a stored one is
     * removed, whatever the server list says. ivListFav is the row icon to update, or null when
     * called from the header.
     */
    private void addFavoriteToList(NewAssetModel modal, ImageView ivListFav) {
        try {
            // Before inserting, the asset is stamped with the block's colors and accent setting so
            // the saved copy can be drawn later with the block's style.
            if (!dataBaseHandler.isFavoriteItemExist("" + modal.getUuid())) {
                try {
                    modal.setBackgroundColor(blocksModel.getBackgroundColor());
                    modal.setAccentBarEnable(blocksModel.getAccentBar());
                    modal.setAccentColor(blocksModel.getAccentColor());
                    modal.setTextColor(blocksModel.getTextColor());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Signed-in users also update the server, with the asset type turned into its
                    // plural form; the local database is updated in both cases.
                    if (userId != null && !userId.equalsIgnoreCase("")) {
                        if (!modal.getAssetType().equalsIgnoreCase("") && modal.getAssetType() != null) {
                            addSaveList(userId, ivListFav, modal.getUuid(), utilityClass.getPluralAssetType(modal.getAssetType()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The row is inserted and the header icon filled at once, without waiting for the
                // server reply, which may set the icon again.
                dataBaseHandler.insertInToFavorite(modal);
                imageViewFavorite.setImageResource(R.drawable.fill_bookmark_detail);

                googleAnalyticsMethods.googleAnalyticsEvents(getString(R.string.analyticsCategoryFavorite), getString(R.string.analyticsActionAdd), modal.getTitle());
                FirebaseAnalyticClass.favClick(modal.getAssetType(), modal.getUuid());
            } else {
                // Removal mirrors the add path: server request for signed-in users, then the local
                // row is deleted and the icon cleared straight away.
                try {
                    if (userId != null && !userId.equalsIgnoreCase("")) {
                        if (!modal.getAssetType().equalsIgnoreCase("") && modal.getAssetType() != null) {
                            removeSaveList(userId, ivListFav, modal.getUuid(), utilityClass.getPluralAssetType(modal.getAssetType()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dataBaseHandler.deleteDataItem("" + modal.getUuid());
                imageViewFavorite.setImageResource(R.drawable.blank_bookmark_detail);

                googleAnalyticsMethods.googleAnalyticsEvents(getString(R.string.analyticsCategoryFavorite), getString(R.string.analyticsActionRemove), modal.getTitle());
                FirebaseAnalyticClass.favClick(modal.getAssetType(), modal.getUuid());
            }
            // Redraws only the row at pos, which is the playing asset in every path that reaches
            // here.
            try {
                if (headlineAdapter != null) {
                    headlineAdapter.notifyItemChanged(pos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the add to the server with a fixed "editorial" value and a timestamp; the reply sets
     * both icons and, on success, records the id in the shared favorites list.
     */
    private void addSaveList(String id, final ImageView ivListFav, final String assetsId, final String assetType) {
        try {
            RetrofitGetData apiService = RetrofitClientInstance.getRetrofitSetMarkerInstance().create(RetrofitGetData.class);
            Call<RemoveAssets> call = apiService.addAssets(id, assetsId, "editorial", assetType, System.currentTimeMillis());
            call.enqueue(new Callback<RemoveAssets>() {
                @Override
                public void onResponse(Call<RemoveAssets> call, final Response<RemoveAssets> response) {
                    if (response.body() == null) return;
                    Log.e("AssetsList_Add", "= " + response.body().getSuccess());
                    // On success both icons are filled and the id and type are added to the
                    // favorites list used for row bookmarks.
                    if (response.body().getSuccess().equals(true)) {
                        imageViewFavorite.setImageResource(R.drawable.fill_bookmark_detail);

                        try {
                            if (ivListFav != null)
                                ivListFav.setImageResource(R.drawable.fill_bookmark_detail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SavedResult results = new SavedResult();
                        results.setId(assetsId);
                        results.setType(assetType);
                        updateFavList(results, true);
                    } else {
                        // When the server reports failure, both icons revert to blank even though
                        // the local database row written earlier stays in place.
                        imageViewFavorite.setImageResource(R.drawable.blank_bookmark_detail);

                        try {
                            if (ivListFav != null)
                                ivListFav.setImageResource(R.drawable.blank_bookmark_detail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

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
     * Mirror of addSaveList for removal; only a successful reply clears the icons and drops the id
     * from the favorites list, and other replies change nothing.
     */
    private void removeSaveList(String id, final ImageView ivListFav, final String assetsId, final String assetType) {
        try {
            RetrofitGetData apiService = RetrofitClientInstance.getRetrofitSetMarkerInstance().create(RetrofitGetData.class);
            Call<RemoveAssets> call = apiService.removeAssets(id, assetsId, "editorial", assetType, System.currentTimeMillis());
            call.enqueue(new Callback<RemoveAssets>() {
                @Override
                public void onResponse(Call<RemoveAssets> call, final Response<RemoveAssets> response) {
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
                            SavedResult results = new SavedResult();
                            results.setId(assetsId);
                            results.setType(assetType);
                            updateFavList(results, false);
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
    public void getFavoriteCallback(ArrayList<SavedResult> savedResult) {
        // Guest favorites live only in the local database, so server list updates from the adapter
        // are applied only for signed-in users.
        if (userId != null && !userId.equalsIgnoreCase("")) {
            updateAdapter(savedResult);
        }
    }

    /**
     * Adding appends even when the id is present; removing drops only the first entry whose id
     * matches, ignoring letter case. A null list skips both and still calls updateAdapter.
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

    private void updateAdapter(ArrayList<SavedResult> savedResults) {
        try {
            if (headlineAdapter != null) {
                // An empty list is ignored, so the adapter keeps its current list and is not
                // redrawn; with a shared list object it may still hold the removal, but rows stay
                // as last drawn.
                if (savedResults.size() > 0) {
                    headlineAdapter.updateFavList(savedResults);
                    headlineAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait restores the header and the 16:9 player height, and landscape hides the header
        // and lets the player fill the screen; other orientation values change nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rlHeaderContainer.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topVideoViewHeight);
            exoplayerLayout.setLayoutParams(params);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rlHeaderContainer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            exoplayerLayout.setLayoutParams(params);
        }
    }

    private void settingVideoConfiguration() {
        try {
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                // Height is width times 9 over 16 with integer division, so a 1080 px wide screen
                // gives 9720 / 16 = 607 px.
                topVideoViewHeight = (size.x * 9) / 16;
                display.getSize(size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MediaSource buildMediaSource(Uri uri) {
        // ExoPlayer infers the type from the URI path, for example a .m3u8 ending selects HLS and
        // .mpd selects DASH, while an unrecognized ending falls to the progressive case.
        @C.ContentType int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            default:
                // Any type other than the four handled ones throws, and the caller gets no source
                // to prepare.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }
}
