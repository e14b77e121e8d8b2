/*
 * Plays one video, whose URL comes from the alert banner model in the launching intent, in an
 * ExoPlayer view with IMA ads around the content, under a colored header with back, home and share
 * controls. onCreate reads the intent models and builds the ads loader, then creates and prepares
 * the player, then sizes the player area. That order matters because each step reads fields the
 * step before it sets. Playback state changes, a one-second progress poll and the back button all
 * send analytics events tagged with one session id per screen. Lifecycle callbacks pause and
 * resume playback, and onDestroy stops the poll and releases the ads loader and the player.
 */
package com.zallerio.basecode.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.zallerio.basecode.R;
import com.zallerio.basecode.interfaceCallback.DialogButtonPressResponse;
import com.zallerio.basecode.model.AlertBannerModel;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.segmentAnalytics.SegmentAnalytics;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.fragments.ShareDialogFragment;

import java.util.UUID;

/**
 * Acts as its own click listener for the header controls and as the button callback for dialogs
 * shown through UtilityClass.
 */
public class LiveStreamVideoActivity extends AppCompatActivity implements
        DialogButtonPressResponse, View.OnClickListener {
    private boolean isLiveStream;
    private SimpleExoPlayer player;
    private PlayerView simpleExoPlayerView;
    private DataSource.Factory dataSourceFactory;
    private ProgressBar progressBar;
    private UtilityClass utilityClass;
    private String videoAdUrl = "";
    private MediaSource contentMediaSource;
    private AdsMediaSource adsMediaSource;
    private LoopingMediaSource loopingSource;
    private ImaAdsLoader adsLoader;
    private long currentPosition;
    private RelativeLayout mainLayout;
    private SetUpModel setUpModel;
    private AlertBannerModel alertBannerModel;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    private RelativeLayout exoplayerLayout;
    private RelativeLayout rlHeaderContainer;
    private SegmentAnalytics segmentAnalytics;
    private ImageView ivBackImgTop;
    private RelativeLayout rlShareContainer;
    private TextView tvShare;
    private ImageView ivHomeIcon;
    private ImageView imageViewShare;

    /**
     * Generated once in onCreate and passed with every segment video event, so all events from one
     * screen share the same id.
     */
    private String videoSessionId;

    private Handler handler;
    /**
     * Player-area height in pixels, set by settingVideoConfiguration and used for the portrait
     * layout in onCreate and onConfigurationChanged; it stays 0 if that method fails.
     */
    private int topVideoViewHeight;

    /**
     * One-shot markers for the progress poll: each is set when its percentage event is sent and is
     * never reset, so each mark is reported at most once per activity instance.
     */
    private boolean flag10 = false,flag25 = false, flag50 = false,flag75 = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_stream_video);

        // Creating the session Id for Analytics.
        videoSessionId = String.valueOf(UUID.randomUUID());

        // initializeComponent must come first: it reads setUpModel and alertBannerModel from the
        // intent and creates utilityClass and adsLoader, and initialize uses all of them.
        initializeComponent();
        initialize(alertBannerModel.getUrl());
        // Computes topVideoViewHeight, which the layout params at the end of onCreate need.
        settingVideoConfiguration();

        try
        {
            // Color.parseColor throws on an unparseable or missing string, so any bad header color
            // falls back to the default resource color.
            rlHeaderContainer.setBackgroundColor(Color.parseColor(setUpModel.getHeaderColor()));
        }

        catch (Exception e)
        {
            e.printStackTrace();
            rlHeaderContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.headerBackGroundDefaultColor));
        }

        try
        {
            // Only the value "light", in any case, selects the light icon and text color; null,
            // any other value or an exception gives the dark one.
            if(setUpModel.getHeaderTextColor()!=null&&setUpModel.getHeaderTextColor().equalsIgnoreCase("light"))
                changeHeaderIconColor(getResources().getColor(R.color.applicationLightTextColor));
            else
                changeHeaderIconColor(getResources().getColor(R.color.applicationDarkTextColor));

        }

        catch (Exception e)
        {
            e.printStackTrace();
            changeHeaderIconColor(getResources().getColor(R.color.applicationDarkTextColor));

        }

        rlHeaderContainer.setVisibility(View.VISIBLE);

        // Portrait layout: the player sits below the header at the 16:9 height;
        // onConfigurationChanged repeats this when rotating back to portrait.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topVideoViewHeight);
        params.addRule(RelativeLayout.BELOW, R.id.ll_top);
        exoplayerLayout.setLayoutParams(params);
    }

    private void initializeComponent() {
        //Assigning views
        progressBar = findViewById(R.id.progress_bar);
        simpleExoPlayerView = findViewById(R.id.simpleExoPlayerView);
        exoplayerLayout = findViewById(R.id.exoplayerLayout);
        rlHeaderContainer = findViewById(R.id.ll_top);
        mainLayout = findViewById(R.id.mainLayout);
        ivBackImgTop = findViewById(R.id.ivBackImgTop);
        rlShareContainer = findViewById(R.id.rlShareContainer);
        tvShare = findViewById(R.id.tvShare);
        ivHomeIcon = findViewById(R.id.ivHomeIcon);
        imageViewShare = findViewById(R.id.imageViewShare);
        handler = new Handler();

        ivBackImgTop.setOnClickListener(this);
        rlShareContainer.setOnClickListener(this);
        ivHomeIcon.setOnClickListener(this);

        // Slide-in animation on entry; onBackPressed plays the matching slide-out.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        // Both parcelables are read here and used by nearly every later method, so the launching
        // intent must carry them.
        setUpModel = getIntent().getParcelableExtra("setUpModel");
        alertBannerModel = getIntent().getParcelableExtra("alertBannerModel");

        // The HomeActivity flag is cleared on both. Only tablets allow sensor rotation here.
        if (!AppController.isTablet(this))
        {
            HomeActivity.isAppFromBG = false;
        }

        else
        {
            com.zallerio.basecode.view.activities.HomeActivity.isAppFromBG = false;
            rotationON();
        }

        // Same fallback as the header: an unparseable or missing background color uses the default
        // resource color.
        try
        {
            mainLayout.setBackgroundColor(Color.parseColor(setUpModel.getBackgroundColor()));
        }

        catch (Exception e)
        {
            e.printStackTrace();
            mainLayout.setBackgroundColor(getResources().getColor(R.color.appBackgroundDefaultColor));
        }

        utilityClass = new UtilityClass(LiveStreamVideoActivity.this);
        googleAnalyticsMethods = new GoogleAnalyticsMethods(this);

        segmentAnalytics = new SegmentAnalytics(this);

        // The ad tag URL is derived from the configured video ad unit, and the IMA loader is built
        // from it before initialize attaches it to the player.
        videoAdUrl = utilityClass.getVideoAdsUrl(setUpModel.getVideoAdUnit());

        adsLoader = new ImaAdsLoader(this, Uri.parse(videoAdUrl));
    }

    private void initialize(String url) {

        // The stream URL is combined with the configured ad parameters, then passed through
        // checkSecureUrl before it is parsed.
        String newUrl = utilityClass.getUrlWithKey(url, setUpModel.getVideoAdParams());

        Uri uri = Uri.parse(utilityClass.checkSecureUrl(newUrl));
        // Adaptive track selection lets the player move between the stream's quality levels as
        // bandwidth changes.
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        player = ExoPlayerFactory.newSimpleInstance(LiveStreamVideoActivity.this, trackSelector);
        simpleExoPlayerView.setUseController(true);
        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setPlayer(player); // use it to attach our exoplayer to view
        // The ads loader gets the player before prepare, which the IMA extension expects so it can
        // follow playback while inserting ads.
        adsLoader.setPlayer(player);

        // One data source factory serves both the content source and the ads source.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "exoplayer2example"));

        contentMediaSource = buildMediaSource(uri);
        // Content is wrapped in an AdsMediaSource that uses the player view as the ad overlay;
        // loopingSource wraps that again and is played only after a recoverable error.
        adsMediaSource = new AdsMediaSource(contentMediaSource, dataSourceFactory, adsLoader, simpleExoPlayerView);
        loopingSource = new LoopingMediaSource(adsMediaSource);

        // Playback starts from the non-looping ads source; onPlayerError is the only place the
        // looping wrapper is prepared.
        player.prepare(adsMediaSource);
        isLiveStream = player.getDuration() <= 0;

        // Position and duration are sent as whole seconds by integer division, e.g. 95,400 ms
        // becomes "95".
        segmentAnalytics.sendVideoSegmentAnalytics("Video Playback Started",videoSessionId,"",
                setUpModel.getVideoAdUnit(),""+player.getCurrentPosition()/1000,""+player.getDuration()/1000,
                alertBannerModel.getLabelText(),alertBannerModel.getText(),
                "","",true,"native",true);

        player.addListener(new Player.EventListener() {

            public void onTimelineChanged(Timeline timeline, Object manifest,
                                          int reason) {
            }

            public void onTracksChanged(TrackGroupArray trackGroups,
                                        TrackSelectionArray trackSelections
            ) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            public void onLoadingChanged(boolean isLoading
            ) {
            }

            public void onPlayerStateChanged(boolean playWhenReady, int playbackState
            ) {
                // The spinner shows only while buffering and is hidden in the ready, idle and
                // ended states.
                if (playbackState == Player.STATE_BUFFERING) {

                    progressBar.setVisibility(View.VISIBLE);

                } else {
                    progressBar.setVisibility(View.INVISIBLE);

                }

                // Keeps the screen awake only while the player is ready or buffering with play
                // intent; pausing or ending lets the device sleep again.
                if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED
                        && playWhenReady)

                    simpleExoPlayerView.setKeepScreenOn(true);

                else
                    simpleExoPlayerView.setKeepScreenOn(false);


                // Sent on every callback that reports READY, so it can repeat after rebuffering or
                // after play and pause are toggled.
                if(playbackState==Player.STATE_READY){
                    segmentAnalytics.sendVideoSegmentAnalytics("Video Content Started",videoSessionId,"",
                            setUpModel.getVideoAdUnit(),""+player.getCurrentPosition()/1000,""+player.getDuration()/1000,
                            alertBannerModel.getLabelText(),alertBannerModel.getText(),
                            "","",true,"native",true);
                }

                if(playbackState == Player.STATE_ENDED)
                {
                    segmentAnalytics.sendVideoSegmentAnalytics("Video Content Completed",videoSessionId,"",
                            setUpModel.getVideoAdUnit(),""+player.getCurrentPosition()/1000,""+player.getDuration()/1000,
                            alertBannerModel.getLabelText(),alertBannerModel.getText(),
                            "","",true,"native",true);

                }
            }

            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            public void onPlayerError(ExoPlaybackException error
            ) {
                // Source, renderer and unexpected errors show a single-button dialog with id 0,
                // whose OK leads to onBackPressed through dialogOKButtonPressed; any other error
                // type restarts playback from the looping wrapper of the same ads source.
                if (error.type != ExoPlaybackException.TYPE_SOURCE &&
                        error.type != ExoPlaybackException.TYPE_RENDERER &&
                        error.type != ExoPlaybackException.TYPE_UNEXPECTED) {
                    player.stop();
                    player.prepare(loopingSource);
                    player.setPlayWhenReady(true);


                } else {
                    utilityClass.showDialogWithSingleButton(getString(R.string.noContentAvailable), 0, LiveStreamVideoActivity.this);
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

        // Starts the one-second progress poll; onDestroy removes it.
        getCurrentProgress();

        player.setPlayWhenReady(true); //run the file as soon it's ready

        try
        {
            // A failure to report is only logged, so it never stops playback from starting.
            googleAnalyticsMethods.googleAnalyticsAudioVideoEvents(getString(R.string.analyticsCategoryVideo),
                    getString(R.string.analyticsActionPlay_Native), alertBannerModel.getLabelText(),
                    2, 1, 1.0f);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    private void getCurrentProgress() {

        // Polls playback progress every second and reports the 10/25/50/75 percent marks once each.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Counts only while the player is actually playing, so pauses and buffering do not
                // advance the marks.
                if (player.isPlaying()) {
                    // Percent watched in integer math: milliseconds divided by 10, over the
                    // duration in whole seconds, e.g. 50,000 ms of a 200,000 ms video gives 5000 /
                    // 200 = 25.
                    long progress =  (((player.getCurrentPosition()/10)/(player.getDuration()/1000)));
                    // The else-if chain sends at most one mark per tick, so a jump past several
                    // marks reports them on successive ticks: at 60 percent, the 10, 25 and 50
                    // marks go out over three seconds.
                    if(progress>=10 && flag10==false){
                        flag10 = true;
                        segmentAnalytics.sendVideoSegmentAnalytics("Video Content Playing",videoSessionId,"",
                                setUpModel.getVideoAdUnit(),""+player.getCurrentPosition()/1000,""+player.getDuration()/1000,
                                alertBannerModel.getLabelText(),alertBannerModel.getText(),
                                "","",true,"native",player.getDuration() <= 0);
                    }
                    else if(progress>=25 && flag25==false){
                        flag25 = true;
                        segmentAnalytics.sendVideoSegmentAnalytics("Video Content Playing",videoSessionId,"",
                                setUpModel.getVideoAdUnit(),""+player.getCurrentPosition()/1000,""+player.getDuration()/1000,
                                alertBannerModel.getLabelText(),alertBannerModel.getText(),
                                "","",true,"native",true);
                    }
                    else if(progress>=50 && flag50==false){
                        flag50 = true;
                        segmentAnalytics.sendVideoSegmentAnalytics("Video Content Playing",videoSessionId,"",
                                setUpModel.getVideoAdUnit(),""+player.getCurrentPosition()/1000,""+player.getDuration()/1000,
                                alertBannerModel.getLabelText(),alertBannerModel.getText(),
                                "","",true,"native",true);
                    }
                    else if(progress>=75 && flag75==false){
                        flag75 = true;
                        segmentAnalytics.sendVideoSegmentAnalytics("Video Content Playing",videoSessionId,"",
                                setUpModel.getVideoAdUnit(),""+player.getCurrentPosition()/1000,""+player.getDuration()/1000,
                                alertBannerModel.getLabelText(),alertBannerModel.getText(),
                                "","",true,"native",true);
                    }
                }
                // Re-posts itself every second for as long as the handler has it queued, whether
                // or not the player is playing; onDestroy removes it before the player is
                // released.
                handler.postDelayed(this, 1000);
                System.out.println("message");
            }
        };
        handler.postDelayed(runnable, 1000);

    }

    private void rotationON()
    {
        try
        {
            // Lets the sensor choose the orientation; tablets use this on entry and again on back.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Applies one color to the home, back and share icons and to the share label, so they match
     * the header text setting.
     */
    private void changeHeaderIconColor(int color)
    {
        ivHomeIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        ivBackImgTop.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        imageViewShare.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        tvShare.setTextColor(color);
    }

    //buildMediaSource automatically decide content Type hls, smoothstreaming ..........
    private MediaSource buildMediaSource(Uri uri) {
        // inferContentType decides by the URL's extension, e.g. ".m3u8" gives HLS and ".mpd" gives
        // DASH; a URL with no recognized extension maps to TYPE_OTHER and plays as progressive
        // media.
        @C.ContentType int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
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
        // Stops the polling handler, then releases the ads loader and the player.
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, including
            // the self-reposting poll.
            handler.removeCallbacksAndMessages(null);
        }
        if (adsLoader != null) {
            adsLoader.release();
        }
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        try {

            // Pauses only when the activity's isPlaying reports play intent; onResume sets it
            // again when it is missing.
            if (isPlaying()) {
                pausePlayer();
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {

            // Sets play intent whenever the player exists and is not active, which covers
            // returning after onStop; an idle or ended player only gets the flag set.
            if (player != null && !isPlaying()) {
                startPlayer();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void pausePlayer() {
        // Only clears the play-when-ready flag; the loaded media and position are kept, so
        // startPlayer resumes from the same point.
        player.setPlayWhenReady(false);
        player.getPlaybackState();
    }

    private void startPlayer() {
        player.setPlayWhenReady(true);
        player.getPlaybackState();
    }

    private boolean isPlaying() {

        // Reports play intent rather than output: true while buffering or ready with
        // play-when-ready set, false when paused, idle or ended.
        if (player != null && player.getPlaybackState() != Player.STATE_ENDED &&
                player.getPlaybackState() != Player.STATE_IDLE &&
                player.getPlayWhenReady())
            return true;
        else
            return false;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            case R.id.rlShareContainer:

                try
                {
                    // The shared link is built from the banner URL and ad parameters like the
                    // playback URL, but without the checkSecureUrl step.
                    String shareUrl = utilityClass.getUrlWithKey(alertBannerModel.getUrl(), setUpModel.getVideoAdParams());
                    ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(alertBannerModel.getLabelText(),
                            shareUrl,"video","");
                    shareDialogFragment.show(getSupportFragmentManager(), "");
                }

                catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;

            case R.id.ivBackImgTop:
                onBackPressed();
                break;

            case R.id.ivHomeIcon:

                try
                {
                    // Returns result code 557 to the launching activity, then closes without the
                    // back-button analytics or orientation changes.
                    setResult(557);
                    finish();

                }

                catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Portrait shows the header with the 16:9 player under it; landscape hides the header and
        // lets the player fill the layout.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            rlHeaderContainer.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topVideoViewHeight);
            params.addRule(RelativeLayout.BELOW, R.id.ll_top);
            exoplayerLayout.setLayoutParams(params);


        }

        else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            rlHeaderContainer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            exoplayerLayout.setLayoutParams(params);


        }
    }

    private void settingVideoConfiguration()
    {
        try {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            if (wm != null) {

                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // size.x is the display's width in the current orientation, and the height is 9 *
                // x / 16, e.g. x = 1080 gives 9720 / 16 = 607 pixels after integer division.
                int screenHeight = size.x;
                int screenWidth = (9*screenHeight)/16;
                topVideoViewHeight = screenWidth;

                display.getSize(size);
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void rotationOFF()
    {
        try
        {
            // Requests portrait, then requests a lock on the current orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            setRequestedOrientation((ActivityInfo.SCREEN_ORIENTATION_LOCKED));
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // Phones go back to the portrait lock and tablets to sensor rotation before leaving.
        if (!AppController.isTablet(this))
        {
            rotationOFF();
        }

        else
        {
            rotationON();
        }

        super.onBackPressed();

        // Reports the stop with the last position in whole seconds, e.g. 125,900 ms sends 125.
        if(player!=null) {
            try {
            long seconds = player.getCurrentPosition();
            googleAnalyticsMethods.googleAnalyticsAudioVideoEvents(getString(R.string.analyticsCategoryVideo),
                    getString(R.string.analyticsActionStop_Native), alertBannerModel.getLabelText(),
                    2, 3, seconds/1000);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        finish();
        // Slide-out animation matching the entry transition set in initializeComponent.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

    }

    @Override
    public void dialogOKButtonPressed(Dialog dialog, int buttonPressed) {

        // Button id 0 is the id passed by onPlayerError's no-content dialog, so pressing OK leaves
        // the screen through the back path.
        if (buttonPressed == 0)
            onBackPressed();

    }

    @Override
    public void dialogLeftButtonPressed(Dialog dialog, int buttonPressed) {

    }

    @Override
    public void dialogRightButtonPressed(Dialog dialog, int buttonPressed) {

    }
}
