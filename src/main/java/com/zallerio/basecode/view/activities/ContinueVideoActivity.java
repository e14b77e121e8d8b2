/*
 * Plays one video asset full screen with ads through a controller, or hands it to a connected Cast
 * session instead, and reports progress to analytics and a marker service. onCreate reads the
 * setup and asset from the intent, builds the views, then wires the player's prepared, info and
 * error callbacks before loading the video. On prepare, three timers start: a one-second handler
 * loop for percentage analytics, a one-second Timer that clears the marker near the end, and a
 * five-second CountDownTimer that saves the resume marker. Leaving by back, completion or the
 * error dialog cancels the timers, returns a result and locks the screen to portrait.
 */
package com.zallerio.basecode.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.framework.CastState;
import com.zallerio.basecode.R;
import com.zallerio.basecode.chromecast.CastAudioVideo;
import com.zallerio.basecode.interfaceCallback.DialogButtonPressResponse;
import com.zallerio.basecode.model.GetMarkerModel;
import com.zallerio.basecode.model.Result;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.model.VideoPlayerModel;
import com.zallerio.basecode.playerPresenter.PlayerActivityContract;
import com.zallerio.basecode.playerPresenter.PlayerPresenterImpl;
import com.zallerio.basecode.segmentAnalytics.SegmentAnalytics;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.videoPlayer.SampleVideoPlayer;
import com.zallerio.basecode.videoPlayer.VideoItem;
import com.zallerio.basecode.videoPlayer.VideoPlayer;
import com.zallerio.basecode.videoPlayer.VideoPlayerController;
import com.zallerio.basecode.videoPlayer.VideoPlayerWithAdPlayback;
import com.zallerio.basecode.view.fragments.ShareDialogFragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class ContinueVideoActivity extends AppCompatActivity implements DialogButtonPressResponse,
        AudioManager.OnAudioFocusChangeListener,View.OnClickListener,
        PlayerActivityContract.PlayerActivityView, PlayerActivityContract.PlayerSetMarkerResponce, PlayerActivityContract.PlayerSetDMP,
        PlayerActivityContract.PlayerGetMarker {

    /**
     * Main-thread handler that drives the one-second analytics runnable; onDestroy clears every
     * callback on it, which ends that self-rescheduling loop.
     */
    protected Handler handler;
    private Result categoryResult;
    private RelativeLayout videoContainer, rlShareContainer;
    private RelativeLayout headerContainer;
    private TextView tvVideoLoadingText,tvShare;
    private ProgressBar progressBarVideoPlay;
    private int topVideoViewHeight;
    private SetUpModel setUpModel;
    private ImageView ivThumbnail, ivPlayIcon;
    private UtilityClass utilityClass;
    private String adTagUrl;
    /**
     * Static, so it is shared by every instance of this activity; onBackPressed sets it to null
     * and onResume checks for null before resuming playback.
     */
    public static SampleVideoPlayer mVideoPlayer;
    private Runnable runnable;
    /**
     * Main-thread handler that ProgressTimerTask posts to, because Timer tasks run on a background
     * thread and must not touch the player there.
     */
    protected Handler mHandler;
    private ImageView ivBackImgTop, imageViewShare, ivHomeIcon;
    private VideoPlayerWithAdPlayback mVideoPlayerWithAdPlayback;
    private VideoItem mVideoItem;
    /**
     * videoDuration stays 0 until the prepared listener or the analytics runnable fills it; the
     * prepared listener uses that 0 to run its seek and timer setup only once.
     */
    private long videoDuration, videoCurrentPosition;
    public VideoPlayerController mVideoPlayerController;
    /**
     * Random UUID made once per creation, sent with every analytics event so that all events from
     * one viewing can be grouped.
     */
    private String videoSessionId;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    private SegmentAnalytics segmentAnalytics;
    private boolean firstTime = false;
    /**
     * Each milestone flag goes true once its analytics event is sent, so each of 10, 25, 50 and 75
     * percent is reported at most once per activity.
     */
    private boolean flag10 = false;
    private boolean flag25 = false;
    private boolean flag50 = false;
    private boolean flag75 = false;
    /**
     * Static like mVideoPlayer; cancelTimer cancels it and sets it to null.
     */
    protected static Timer UPDATE_PROGRESS_TIMER;
    protected ProgressTimerTask mProgressTimerTask;
    private boolean flagPauseVideo = false;
    /**
     * True until the clear-marker request is sent, so ProgressTimerTask sends it at most once.
     */
    private boolean clearMarkerFlag = true;
    private int seekDuration = 0;
    private SharedPreferences sharedPref;
    private String userId;
    boolean behaviourFlag = false;
    /**
     * Set when the clear-marker request goes out; after that the countdown timer stops saving
     * position markers.
     */
    private boolean stopSetMarker = false;
    /**
     * Period in milliseconds between position markers sent by the countdown timer.
     */
    private int TIMER_INTERVAL = 5000;
    private CountDownTimer countDownTimer;
    private long currentPosition;
    private String videoUrl = "";
    private String assetSource = "asset_feed -> assets -> ";
    /**
     * Worked out by the analytics runnable: a duration of 0 or less counts as live, and the value
     * goes into every later analytics event.
     */
    private boolean live = false;
    private PlayerPresenterImpl playerPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before any findViewById below; the sizes must be computed by
        // settingVideoConfiguration before topVideoViewHeight is used for the container.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_video);
        playerPresenter = new PlayerPresenterImpl(this);
        // The setup and asset extras are required; most of the code below dereferences both
        // without null checks.
        setUpModel = getIntent().getParcelableExtra("setUpModel");
        categoryResult = (Result) getIntent().getSerializableExtra("alertBannerModel");
        videoSessionId = String.valueOf(UUID.randomUUID());
        sharedPref = getSharedPreferences("signup_data", Context.MODE_PRIVATE);
        userId =sharedPref.getString("signup_id", "");
        HomeActivity.isAppFromBG = false;
        mHandler = new Handler();
        handler = new Handler();
        // A failure to build the helpers is only logged, and any later use of a helper that was
        // never built will throw.
        try {
            utilityClass = new UtilityClass(this);
            googleAnalyticsMethods = new GoogleAnalyticsMethods(this);
            segmentAnalytics = new SegmentAnalytics(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        settingVideoConfiguration();
        ivThumbnail    = findViewById(R.id.ivThumbnail);
        ivPlayIcon =     findViewById(R.id.ivPlayIcon);
        ivBackImgTop = findViewById(R.id.ivBackImgTop);
        imageViewShare = findViewById(R.id.imageViewShare);
        tvShare = findViewById(R.id.tvShare);
        ivHomeIcon = findViewById(R.id.ivHomeIcon);
        mVideoPlayer = findViewById(R.id.videoPlayer);
        progressBarVideoPlay = findViewById(R.id.progressBarVideoPlay);
        videoContainer = findViewById(R.id.videoContainer);
        headerContainer = findViewById(R.id.headerContainer);
        mVideoPlayerWithAdPlayback = findViewById(R.id.videoPlayerWithAdPlayback);
        mVideoPlayerWithAdPlayback.setVisibility(View.VISIBLE);
        tvVideoLoadingText = findViewById(R.id.videoLoadingText);
        tvVideoLoadingText.setTypeface(AppController.getInstance().latoRegular);
        rlShareContainer = findViewById(R.id.rlShareContainer);


        mVideoPlayer.enablePlaybackControls();
        ivBackImgTop.setOnClickListener(this);
        ivHomeIcon.setOnClickListener(this);
        rlShareContainer.setOnClickListener(this);
        // Sent before the player is prepared, so the position and duration in this event come from
        // an unprepared player.
        segmentVideoEvent("Video Playback Started");
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        try {
            // The header is tinted with the light text colour only when the setup says "light"
            // (any letter case); null, any other value or an exception gives the dark colour.
            if (setUpModel.getHeaderTextColor() != null && setUpModel.getHeaderTextColor().equalsIgnoreCase("light")) {
                changeHeaderIconColor(getResources().getColor(R.color.applicationLightTextColor));
            } else {
                changeHeaderIconColor(getResources().getColor(R.color.applicationDarkTextColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
            changeHeaderIconColor(getResources().getColor(R.color.applicationDarkTextColor));

        }

        // Portrait layout: the container is as tall as a 16:9 frame of the screen width and is
        // centred; onConfigurationChanged rebuilds the same parameters when the screen returns to
        // portrait.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, topVideoViewHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoContainer.setLayoutParams(lp);

        // An unparseable or null background colour string throws, and the default app background
        // is used instead.
        try {
            mVideoPlayerWithAdPlayback.setBackgroundColor(Color.parseColor(setUpModel.getBackgroundColor()));
        } catch (Exception e) {
            e.printStackTrace();
            mVideoPlayerWithAdPlayback.setBackgroundColor(getResources().getColor(R.color.appBackgroundDefaultColor));
        }

        String url = categoryResult.getResourceUrl();
        videoUrl = url;
        // The raw resource URL is replaced by the getUrlWithKey result, built from it and the
        // setup's video ad params.
        videoUrl = utilityClass.getUrlWithKey(url, setUpModel.getVideoAdParams());
        String title = categoryResult.getAssetTitle();
        rotationON();
        if (adTagUrl == null) {
            adTagUrl = "";
        }

        // A null result, or one under five characters, is swapped for the fixed fallback URL
        // before the VideoItem is built from videoUrl.
        if (videoUrl == null || videoUrl.length() < 5) {
            videoUrl = "https://www.wrong.url.com";
        }
        progressBarVideoPlay.setVisibility(View.INVISIBLE);
        // Runs when the media is ready; it can run more than once, so the seek and timer setup
        // below are guarded by videoDuration still being 0.
        mVideoPlayer.setOnPreparedListener(mediaPlayer -> {

            segmentVideoEvent("Video Content Started");

            tvVideoLoadingText.setVisibility(View.GONE);

            // Reposts itself every second through handler until onDestroy removes it, refreshing
            // duration, position and the live flag before checking analytics milestones.
            runnable = () -> {
                try {
                    videoDuration = mVideoPlayer.getDuration();
                    currentPosition = mVideoPlayer.getCurrentPosition();
                    if (videoDuration > 0) {
                        live = false;
                    } else {
                        live = true;
                    }
                    // Only positive positions are stored, so a reset to 0 does not overwrite the
                    // last known position.
                    if (currentPosition > 0)
                        videoCurrentPosition = currentPosition;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (mVideoPlayer.isPlaying()) {
                        // Position in ms / 10 divided by duration in s gives the percentage played
                        final long currentPosition = mVideoPlayer.getCurrentPosition();
                        long currentPositionInSeconds = currentPosition / 10;
                        long videoDurationInSeconds = mVideoPlayer.getDuration() / 1000;
                        // Example: position 90,000 ms gives 9,000 and duration 300,000 ms gives
                        // 300 s, so 9000 / 300 = 30. A duration under one second makes the divisor
                        // 0, and the exception is caught below.
                        long percentagePlayed = (currentPositionInSeconds) / videoDurationInSeconds;
                        // Because of the else-if chain, one tick reports at most one milestone; a
                        // jump straight to 30 percent sends the 10 event now and the 25 event on
                        // the next tick.
                        if (percentagePlayed >= 10 && !flag10) {
                            flag10 = true;
                            segmentVideoEvent("Video Content Playing");
                        } else if (percentagePlayed >= 25 && !flag25) {
                            flag25 = true;
                            segmentVideoEvent("Video Content Playing");

                        } else if (percentagePlayed >= 50 && !flag50) {
                            flag50 = true;
                            segmentVideoEvent("Video Content Playing");
                        } else if (percentagePlayed >= 75 && !flag75) {
                            flag75 = true;
                            segmentVideoEvent("Video Content Playing");
                        }
                    }
                    // Any exception here or above is caught, and the repost after the try still
                    // keeps the loop going.
                    Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (handler != null && runnable != null) {
                    handler.postDelayed(runnable, 1000);
                }
            };
            if (handler != null) {
                handler.postDelayed(runnable, 1000);
            }
            if (progressBarVideoPlay != null) {
                progressBarVideoPlay.setVisibility(View.INVISIBLE);
            }

            // Hides the spinner on buffering updates once playback is past 100 ms.
            mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
                if (progressBarVideoPlay != null) {
                    if (mp.getCurrentPosition() > 100) {
                        progressBarVideoPlay.setVisibility(View.INVISIBLE);

                    }
                }
            });

            mVideoPlayerWithAdPlayback.getAdUiContainer().setBackgroundColor(Color.TRANSPARENT);
            // The seek and the timers start only for content, not while an ad is shown.
            if (!mVideoPlayerWithAdPlayback.getIsAdDisplayed()) {
                if (videoDuration == 0) {
                    videoDuration = mVideoPlayer.getDuration();

                    try {
                        // The resume point in seconds comes from the asset; a failure falls back
                        // to 0, which starts at the beginning. This also overwrites any value set
                        // earlier by onResponseGetMarker.
                        seekDuration = categoryResult.getSeconds();
                    } catch (Exception e) {
                        seekDuration = 0;
                        e.printStackTrace();
                    }
                    try {
                        // Seconds to milliseconds for seekTo; for example a saved 42 s seeks to
                        // 42,000 ms.
                        mVideoPlayer.seekTo(seekDuration * 1000);
                        progressBarVideoPlay.setVisibility(View.INVISIBLE);
                        UPDATE_PROGRESS_TIMER = new Timer();
                        mProgressTimerTask = new ProgressTimerTask();
                        // First run is immediate, then once a second, to watch for the last ten
                        // seconds.
                        UPDATE_PROGRESS_TIMER.schedule(mProgressTimerTask, 0, 1000);
                        setCountDownTimer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
            try {
                mediaPlayer.setOnInfoListener((mp, what, extra) -> {
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            // The spinner is shown only if the loading text is no longer visible,
                            // so the two never show together.
                            if (tvVideoLoadingText != null && !tvVideoLoadingText.isShown()) {
                                progressBarVideoPlay.setVisibility(View.VISIBLE);
                            }
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            progressBarVideoPlay.setVisibility(View.INVISIBLE);
                            break;
                    }
                    // Returning false reports the info event as not handled.
                    return false;
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        mVideoPlayer.addPlayerCallback(new VideoPlayer.PlayerCallback() {
            @Override
            public void onError() {
                try {
                    if (mVideoPlayer != null) {
                        // Without an ad on screen and without a connection, only the spinner is
                        // hidden; any other error shows the no-content dialog with tag 0, whose OK
                        // button leaves the activity.
                        if (!mVideoPlayerWithAdPlayback.getIsAdDisplayed() && !utilityClass.checkInternetConnection()) {
                            progressBarVideoPlay.setVisibility(View.INVISIBLE);
                        } else {
                            utilityClass.showDialogWithSingleButton(getString(R.string.noContentAvailable), 0, ContinueVideoActivity.this);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onPlay() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onCompleted() {
               // Reports completion and leaves through the same path as back, so the timers are
               // cancelled and the result is set.
               segmentVideoEvent("Video Content Completed");
                onBackPressed();
            }
        });
        LinearLayout adUiContainer = new LinearLayout(this);
        // Every message from the ad controller is written to logcat under the tag TN-IMA_SDK.
        VideoPlayerController.Logger videoPlayerControllerLogger = message -> {
            Log.i("TN-IMA_SDK", message);

            if (message != null && !message.equals("")) {
                if (message.contains("ALL_ADS_COMPLETED")) {
                } else if (!message.contains("Ad Error")) {
                    if (!adTagUrl.equals("")) {

                    }

                }
            }

        };
        // The controller shows the loading text and uses the container and the new ad UI layout
        // while it requests ads and plays content.
        mVideoPlayerController = new VideoPlayerController(this,
                mVideoPlayerWithAdPlayback, tvVideoLoadingText,
                videoContainer, getString(R.string.adUiLanguage), adUiContainer, videoPlayerControllerLogger);
        mVideoItem = new VideoItem(videoUrl, title, adTagUrl);


        // With a Cast session connected, the asset goes to the remote player and the local player
        // is not loaded.
        if (AppController.getCastContext().getCastState() == CastState.CONNECTED) {
            loadVideoOnChromecast();
        } else {
            loadVideo();
        }

    }

    /**
     * Any running timer is cancelled first, so calling this again never leaves two timers sending
     * markers.
     */
    public void setCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs for a span of Long.MAX_VALUE ms, ticking every TIMER_INTERVAL ms; onFinish starts
        // the same timer again.
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, TIMER_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // CountDownTimer ticks once right away when started; firstTime makes this activity
                // skip that first tick, so the first marker goes out about five seconds after
                // start. firstTime is never reset.
                if (firstTime) {
                    if (!stopSetMarker) {
                        // The position is saved in whole seconds; for example 63,900 ms is sent as
                        // 63.
                        int currentTime = mVideoPlayer.getCurrentPosition() / 1000;
                        playerPresenter.setDurationMarker(categoryResult.getAssetId(), currentTime, userId);
                        // The behavioural keywords are sent only once, together with the first
                        // saved marker.
                        if (!behaviourFlag) {
                            behaviourFlag = true;
                            sendDMP();
                        }
                    }
                }
                firstTime = true;


            }

            @Override
            public void onFinish() {
                countDownTimer.start();
            }
        }.start();

    }
    
    /**
     * Builds a form body of one behavior[] pair per asset keyword and sends it with the device ID
     * and user ID; an asset with no keywords sends nothing.
     */
    private void sendDMP() {
        try {
            String keyword = "";
            if (!categoryResult.getKeywords().isEmpty()) {
                for (int i = 0; i < categoryResult.getKeywords().size(); i++) {
                    String post = "behavior[]=Keyword:" + categoryResult.getKeywords().get(i) + "&";
                    keyword = keyword + post;
                }
                // Drops the trailing '&'; for example keywords news and sport give
                // behavior[]=Keyword:news&behavior[]=Keyword:sport.
                String form = keyword.substring(0, keyword.length() - 1);
                playerPresenter.setBehavioural(utilityClass.getDeviceID(this), form, userId, "Android");
            }
        } catch (Exception e) {
            // A null keyword list or any other failure is swallowed here, and nothing is sent.
            e.getMessage();
        }

    }

    @Override
    public void onResponseGetMarker(GetMarkerModel getMarkerModel) {
        try {
            seekDuration = Integer.parseInt(getMarkerModel.getSeconds());
        } catch (Exception e) {
            seekDuration = 0;
            e.getMessage();
        }

        loadVideo();

    }

    @Override
    public void onFailureGetMarker(String failure) {
        seekDuration = 0;
        loadVideo();
    }

    /**
     * Cancels and clears all three timers; the null checks make repeat calls harmless, which
     * matters because onBackPressed, onClick and onDestroy can all call it.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (UPDATE_PROGRESS_TIMER != null) {
            UPDATE_PROGRESS_TIMER.cancel();
            UPDATE_PROGRESS_TIMER = null;
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
            mProgressTimerTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
        if (handler != null) {
            // Passing null removes every pending callback and message, which ends the analytics
            // runnable loop.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);

        // Portrait shows the header and restores the 16:9 height with the setup background colour;
        // landscape hides the header, lets the container fill the height and uses black.
        if (newConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerContainer.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, topVideoViewHeight);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoContainer.setLayoutParams(lp);
            try {
                mVideoPlayerWithAdPlayback.setBackgroundColor(Color.parseColor(setUpModel.getBackgroundColor()));

            } catch (Exception e) {
                e.printStackTrace();
                mVideoPlayerWithAdPlayback.setBackgroundColor(getResources().getColor(R.color.appBackgroundDefaultColor));

            }

        } else if (newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            headerContainer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoContainer.setLayoutParams(lp);
            try {
                mVideoPlayerWithAdPlayback.setBackgroundColor(getResources().getColor(R.color.black));

            } catch (Exception e) {
                e.printStackTrace();
                mVideoPlayerWithAdPlayback.setBackgroundColor(getResources().getColor(R.color.black));

            }
        }
    }

    /**
     * Computes topVideoViewHeight from the default display's width; on failure the height stays 0.
     */
    private void settingVideoConfiguration() {
        try {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);

                // 16:9 video height for the screen width
                topVideoViewHeight = point.x * 9 / 16;

                display.getSize(point);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the thumbnail and play icon, hands the content URL and ad tag to the controller, then
     * asks it to request ads and play.
     */
    private void loadVideo() {
        ivPlayIcon.setVisibility(View.GONE);
        ivThumbnail.setVisibility(View.GONE);
        mVideoPlayerController.setContentVideo(mVideoItem.getVideoUrl());
        mVideoPlayerController.setAdTagUrl(mVideoItem.getAdTagUrl());
        mVideoPlayerController.requestAndPlayAds();
    }

    private void loadVideoOnChromecast() {
        ivThumbnail.setVisibility(View.VISIBLE);
        ivPlayIcon.setVisibility(View.VISIBLE);
        // Uses the raw resource URL, not the keyed videoUrl, and shows the thumbnail and play icon
        // because nothing plays locally.
        final String video_url = categoryResult.getResourceUrl();
        final String video_title = categoryResult.getAssetTitle();
        VideoPlayerModel videoPlayerModel = new VideoPlayerModel("", video_url, video_title,
                "", "false", 0, 100, 111);

        CastAudioVideo castAudioVideo = new CastAudioVideo(this);

        castAudioVideo.playOnRemoteMediaPlayer(videoPlayerModel, "");

    }

    @Override
    public void dialogOKButtonPressed(Dialog dialog, int tag) {
        // Tag 0 is the no-content dialog from onError, so its OK button leaves the screen.
        if (tag == 0) {
            onBackPressed();
        }
    }

    @Override
    public void dialogLeftButtonPressed(Dialog dialog, int tag) {

    }

    @Override
    public void dialogRightButtonPressed(Dialog dialog, int tag) {

    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    private void rotationON() {
        try {
            // Lets the sensor turn the screen during playback; rotationOFF locks it again when
            // leaving.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Locks to portrait before leaving, then returns the incoming key_refresh value as the
        // result; missing extras throw and are logged, and no result is set then.
        rotationOFF();
        try {
            Intent intent = new Intent();
            intent.putExtra("key_refresh", getIntent().getExtras().getInt("key_refresh"));
            setResult(RESULT_OK, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
        // Timers are cancelled and the static player is set to null after the back navigation, so
        // no tick or onResume touches the player as the activity closes.
        cancelTimer();
        mVideoPlayer = null;
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback when coming back to the foreground unless the player was already set
        // to null on exit.
        if (mVideoPlayer != null) {
            if (!mVideoPlayer.isPlaying()) {
                mVideoPlayer.play();
            }
        }
    }

    private void rotationOFF() {

        try {
            // Portrait is requested first and then LOCKED, which holds the orientation that is
            // current at that moment.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBackImgTop) {
            onBackPressed();
            cancelTimer();
        } else if(v.getId()==R.id.ivHomeIcon){
            // Home leaves with result code 557 and no key_refresh extra, without going through
            // onBackPressed, so the timers here are left for onDestroy to cancel.
            setResult(557);
            finish();
        }else if(v.getId()==R.id.rlShareContainer){
            try {
                // Shares the title, the keyed videoUrl and the asset ID; any failure only logs and
                // no dialog opens.
                ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(categoryResult.getAssetTitle(), videoUrl, "video",
                        categoryResult.getAssetId());
                shareDialogFragment.show(getSupportFragmentManager(), "");
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * SRC_ATOP tints only the icons' drawn pixels with the colour, and the share label gets the
     * same colour as text.
     */
    private void changeHeaderIconColor(int color) {
        ivHomeIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        ivBackImgTop.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        imageViewShare.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        tvShare.setTextColor(color);
    }



    @Override
    public void onFailureMarker(String failure) {

    }


    @Override
    public void onResponseMarker(String response) {

    }


    @Override
    public void onFailureOnDMP(String failure) {

    }

    @Override
    public void onResponOnDMP(String response) {

    }

    /**
     * <h>ProgressTimerTask</h>
     * <p>
     * TimerTask that clears the marker once playback is within ten seconds of the end
     * </p>
     */
    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            // Hops to the main thread before reading the player.
            mHandler.post(() -> {
                try {
                    // Both values are cut to whole seconds; for example 120,500 ms and 110,200 ms
                    // give 120 − 110 = 10, which counts as the end.
                    if ((int) TimeUnit.MILLISECONDS.toSeconds(mVideoPlayer.getDuration()) - (int) TimeUnit.MILLISECONDS.toSeconds(mVideoPlayer.getCurrentPosition()) <= 10) {
                        if (clearMarkerFlag) {
                            // Stops the countdown timer's marker saves before the clear request,
                            // so no later tick writes a marker back after it is cleared.
                            stopSetMarker = true;
                            clearMarkerFlag = false;
                            playerPresenter.setClearMarker(categoryResult.getAssetId(), userId);
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }

            });
        }
    }



    /**
     * Sends one event with the session ID, asset details, ad unit, position and duration in whole
     * seconds as strings, and the current live flag.
     */
    private void segmentVideoEvent(String event) {
        segmentAnalytics.sendVideoSegmentAnalytics(event, videoSessionId,
                categoryResult.getAssetId(),
                setUpModel.getVideoAdUnit(),
                "" + mVideoPlayer.getCurrentPosition() / 1000,
                "" + mVideoPlayer.getDuration() / 1000,
                categoryResult.getAssetTitle(),
                categoryResult.getAssetSummary(),
                "", "", true, "native", live);
    }
}
