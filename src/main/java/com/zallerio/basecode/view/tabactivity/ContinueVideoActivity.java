/*
 * Plays one video asset with ads through VideoPlayerController, or sends it to a connected
 * Chromecast session instead of playing it locally. When local content is first prepared, the
 * player seeks to the resume second stored on the Result and two timers start. A one-second Timer
 * clears the server-side marker near the end of the video. A five-second CountDownTimer reports
 * the current second and sends the keyword behaviour data once through PlayerPresenterImpl. A
 * one-second Handler loop tracks position and live state and posts analytics milestones;
 * cancelTimer and onDestroy stop these loops, and leaving returns key_refresh to the caller.
 */
package com.zallerio.basecode.view.tabactivity;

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

public class ContinueVideoActivity extends AppCompatActivity implements DialogButtonPressResponse, AudioManager.OnAudioFocusChangeListener, View.OnClickListener, PlayerActivityContract.PlayerActivityView, PlayerActivityContract.PlayerSetMarkerResponce, PlayerActivityContract.PlayerSetDMP, PlayerActivityContract.PlayerGetMarker {


    private RelativeLayout videoContainer,headerContainer;
    /**
     * Static, so it is shared by every instance of this activity; onBackPressed sets it to null,
     * and onResume checks for null before resuming.
     */
    public static SampleVideoPlayer mVideoPlayer;
    private ProgressBar progressBarVideoPlay;
    protected Handler handler;
    private VideoItem mVideoItem;
    private Runnable runnable;
    /**
     * Height of the 16:9 video box in portrait, computed from the screen width in
     * settingVideoConfiguration before onCreate lays out the container.
     */
    private int topVideoViewHeight;
    private VideoPlayerWithAdPlayback mVideoPlayerWithAdPlayback;
    private long currentPosition, videoDuration;
    private ImageView ivBackImgTop, ivHomeIcon, ivThumbnail, ivPlayIcon,imageViewShare;
    private boolean firstTime = false;
    private UtilityClass utilityClass;
    private String adTagUrl;
    /**
     * One-shot progress milestones for the "Video Content Playing" event, each set the first time
     * the watched percentage reaches its threshold.
     */
    private boolean flag10 = false, flag25 = false, flag50 = false, flag75 = false;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    private long videoCurrentPosition;
    private SetUpModel setUpModel;
    private RelativeLayout rlShareContainer;
    private TextView tvShare;
    private SegmentAnalytics segmentAnalytics;
    private Result categoryResult;
    /**
     * Set once the end-of-video marker clear has been sent, after which the CountDownTimer stops
     * posting duration markers.
     */
    private boolean flagPauseVideo = false;
    /**
     * Guards the marker clear so ProgressTimerTask sends it only once, even though the task keeps
     * running every second.
     */
    private boolean clearMarkerFlag = true;
    private int seekDuration = 0;
    private SharedPreferences sharedPref;
    private String userId;
    private boolean stopSetMarker = false;
    /**
     * Tick period in milliseconds for the marker CountDownTimer, so a position is reported about
     * every five seconds.
     */
    private int TIMER_INTERVAL = 5000;
    private CountDownTimer countDownTimer;
    private String videoUrl = "";
    private String assetSource = "asset_feed -> assets -> ";
    public VideoPlayerController mVideoPlayerController;
    private TextView tvVideoLoadingText;
    /**
     * True when the player reports a non-positive duration; it is sent with each analytics event.
     */
    private boolean live = false;

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stream_video);
        // Created first, because the marker, DMP and get-marker callbacks all route through this
        // presenter.
        playerPresenter = new PlayerPresenterImpl(this);
        setUpModel = getIntent().getParcelableExtra("setUpModel");
        categoryResult = (Result) getIntent().getSerializableExtra("alertBannerModel");
        /* Getting user id */
        sharedPref = getSharedPreferences("signup_data", MODE_PRIVATE);
        userId = sharedPref.getString("signup_id", "");


        HomeActivity.isAppFromBG = false;
        Log.e("USERID", userId);


        mHandler = new Handler();
        handler = new Handler();

        try {
            utilityClass = new UtilityClass(this);
            googleAnalyticsMethods = new GoogleAnalyticsMethods(this);
            segmentAnalytics = new SegmentAnalytics(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run before the layout params below, which read topVideoViewHeight; otherwise the
        // height would still be 0.
        settingVideoConfiguration();

        ivThumbnail = findViewById(R.id.ivThumbnail);
        ivPlayIcon = findViewById(R.id.ivPlayIcon);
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
        // Needs mVideoPlayer, segmentAnalytics, setUpModel and categoryResult to be assigned
        // already, since segmentVideoEvent reads all of them.
        segmentVideoEvent("Video Playback Started");


        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        // A "light" header text setting picks the light tint. A null model or any failure falls
        // back to the dark tint.
        try {
            if (setUpModel.getHeaderTextColor() != null && setUpModel.getHeaderTextColor().equalsIgnoreCase("light")) {
                changeHeaderIconColor(getResources().getColor(R.color.applicationLightTextColor));
            } else {
                changeHeaderIconColor(getResources().getColor(R.color.applicationDarkTextColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
            changeHeaderIconColor(getResources().getColor(R.color.applicationDarkTextColor));
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, topVideoViewHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoContainer.setLayoutParams(params);
        // An unparsable colour string makes Color.parseColor throw IllegalArgumentException, which
        // lands in the default background colour.
        try {
        if (setUpModel.getBackgroundColor() != null) {
            mVideoPlayerWithAdPlayback.setBackgroundColor(Color.parseColor(setUpModel.getBackgroundColor()));
        } else {
            mVideoPlayerWithAdPlayback.setBackgroundColor(getResources().getColor(R.color.appBackgroundDefaultColor));
        }
        } catch (Exception e) {
            e.printStackTrace();
            mVideoPlayerWithAdPlayback.setBackgroundColor(getResources().getColor(R.color.appBackgroundDefaultColor));
        }
        String videoContentUrl = categoryResult.getResourceUrl();
        videoUrl = videoContentUrl;
        // The raw resource URL is combined with the setup's video ad params; the share dialog
        // receives this combined URL, while Chromecast gets the raw one.
        videoUrl = utilityClass.getUrlWithKey(videoUrl, setUpModel.getVideoAdParams());
        String name = categoryResult.getAssetTitle();
        rotationON();

        if(adTagUrl== null){
            adTagUrl = "";
        }
        if (videoUrl == null || videoUrl.length() < 5) {
            videoUrl = "https://www.wrong.url.com";
        }
        progressBarVideoPlay.setVisibility(View.INVISIBLE);


        // Runs on each prepare. Content ads and content can both trigger it, so the seek and
        // timers further down are guarded to start only once.
        mVideoPlayer.setOnPreparedListener(mp -> {
            segmentVideoEvent("Video Content Started");
            tvVideoLoadingText.setVisibility(View.GONE);
            // Self-reposting poll that runs every second until onDestroy clears the handler. It
            // refreshes duration and position, and keeps the last positive position in
            // videoCurrentPosition.
            runnable = () -> {
              try {
                  videoDuration = mVideoPlayer.getDuration();
                  currentPosition = mVideoPlayer.getCurrentPosition();
                  if (videoDuration > 0) {
                      live = false;
                  } else {
                      live = true;
                  }
                  if (currentPosition > 0) {
                      videoCurrentPosition = currentPosition;
                  }
              } catch (Exception e) {
                  e.printStackTrace();
              }
              try {
                  if (mVideoPlayer.isPlaying()) {
                      // Computes the percentage watched. For example, a position of 30000 ms and a
                      // duration of 120000 ms give 3000 / 120 = 25. A duration under 1000 ms makes
                      // the divisor 0, and the ArithmeticException is caught below.
                      long duration = (mVideoPlayer.getCurrentPosition() / 10) / (mVideoPlayer.getDuration() / 1000);

                      // The else-if chain records at most one milestone per tick, so a jump past
                      // several thresholds is caught up over later ticks.
                      if (duration >= 10 && !flag10) {
                          flag10 = true;
                          segmentVideoEvent("Video Content Playing");
                      } else if (duration >= 25 && !flag25) {
                          flag25 = true;
                          segmentVideoEvent("Video Content Playing");
                      } else if (duration >= 50 && !flag50) {
                          flag50 = true;
                          segmentVideoEvent("Video Content Playing");
                      } else if (duration >= 75 && !flag75) {
                          flag75 = true;
                          segmentVideoEvent("Video Content Playing");
                      }
                  }
                  // Turns system auto-rotation on each tick. Without the write-settings permission
                  // this throws a SecurityException, which the catch below swallows.
                  Settings.System
                          .putInt(
                                  getContentResolver(),
                                  Settings.System.ACCELEROMETER_ROTATION,
                                  1);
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


            // Hides the spinner once playback has moved past 100 ms, whatever the buffered
            // percentage.
            mp.setOnBufferingUpdateListener((arg0, percent) -> {
                if (progressBarVideoPlay != null) {
                    if (arg0.getCurrentPosition() > 100) {
                        progressBarVideoPlay.setVisibility(View.INVISIBLE);
                    }
                }
            });

            mVideoPlayerWithAdPlayback.getAdUiContainer().setBackgroundColor(Color.TRANSPARENT);
            // Starts the resume logic only when content, not an ad, is showing and videoDuration
            // is still 0. Assigning videoDuration here makes later prepares skip this block.
            if (!mVideoPlayerWithAdPlayback.getIsAdDisplayed() && videoDuration == 0) {
                videoDuration = mVideoPlayer.getDuration();

                try {
                    seekDuration = categoryResult.getSeconds();
                } catch (Exception e) {
                    e.printStackTrace();
                    seekDuration = 0;
                }
                try {
                    // The stored resume point is in seconds, while seekTo takes milliseconds; for
                    // example, 90 becomes 90000.
                    mVideoPlayer.seekTo(seekDuration * 1000);
                    progressBarVideoPlay.setVisibility(View.INVISIBLE);
                    UPDATE_PROGRESS_TIMER = new Timer();
                    mProgressTimerTask = new ProgressTimerTask();
                    // The ProgressTimerTask starts at once and repeats every second; the marker
                    // CountDownTimer is started right after it.
                    UPDATE_PROGRESS_TIMER.schedule(mProgressTimerTask, 0, 1000);
                    setCountDownTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // Shows the spinner on buffering start only while the loading text is hidden, and
                // hides it on buffering end. Returning false leaves the event for other handlers.
                mp.setOnInfoListener((mp1, what, extra) -> {
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            if (tvVideoLoadingText != null && !tvVideoLoadingText.isShown())
                                progressBarVideoPlay.setVisibility(View.VISIBLE);
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            progressBarVideoPlay.setVisibility(View.INVISIBLE);
                            break;
                    }


                    return false;
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        });


        mVideoPlayer.addPlayerCallback(new VideoPlayer.PlayerCallback() {
            @Override
            public void onPlay() {
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            // When no ad is showing and there is no connection, only the spinner is hidden. Any
            // other error shows a single-button dialog with callingApi 0, and
            // dialogOKButtonPressed closes the screen for that code.
            @Override
            public void onError() {
                try {
                    if (mVideoPlayer != null) {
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
            public void onCompleted() {
                segmentVideoEvent("Video Content Completed");
                onBackPressed();

            }
        });

        LinearLayout adUiLinLayout = new LinearLayout(this);
        // Forwards IMA SDK messages to logcat; messages containing STARTED are also logged at
        // error level.
        VideoPlayerController.Logger logger = s -> {
            Log.i("TN-IMA_SDK", s);
            if (s != null && !s.equals("") && !s.contains("ALL_ADS_COMPLETED") && !s.contains("Ad Error")) {
                adTagUrl.equals("");
            }
            if (s != null && s.contains("STARTED")) {
                Log.e("TN-IMA_SDK", s);
            }
        };
        // The controller is given the loading text and video container so it can manage them
        // during ad and content playback.
        mVideoPlayerController = new VideoPlayerController(this, mVideoPlayerWithAdPlayback, tvVideoLoadingText, videoContainer, getString(R.string.adUiLanguage), adUiLinLayout, logger);

        mVideoItem = new VideoItem(videoUrl, name, adTagUrl);

        // With a connected cast session, the asset goes to the remote player and the local player
        // is never loaded.
        if (AppController.getCastContext().getCastState() == CastState.CONNECTED){
            loadVideoOnChromecast();
        } else {
            loadVideo();
        }

    }


    /**
     * Runs on the Timer thread and posts its work to mHandler, so the player is read on the main
     * thread. Whole seconds left are end minus current, both truncated. For example, 125400 ms and
     * 115900 ms give 125 - 115 = 10, which triggers the marker clear.
     */
    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {

            mHandler.post(() -> {
                try {
                    long endTime = mVideoPlayer.getDuration();
                    long currtTime = mVideoPlayer.getCurrentPosition();
                    int difference = (int) (TimeUnit.MILLISECONDS.toSeconds(endTime) - TimeUnit.MILLISECONDS.toSeconds(currtTime));
                    if (difference <= 10 && clearMarkerFlag) {
                        stopSetMarker = true;
                        clearMarkerFlag = false;
                        playerPresenter.setClearMarker(categoryResult.getAssetId(), userId);
                        Log.e("Test123", "Test");
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            });
        }
    }

    /**
     * Cancels any earlier timer before creating a new one, so only one marker loop runs.
     */
    public void setCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Long.MAX_VALUE as the total makes the timer run for as long as the activity does.
        // onFinish restarts it in any case.
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, TIMER_INTERVAL) {

            public void onTick(long millisUntilFinished) {
                // CountDownTimer ticks right after start(), so the first tick only sets firstTime.
                // Markers start on the second tick, five seconds later, and stop once
                // stopSetMarker is set.
                if (firstTime && !stopSetMarker) {
                    Log.e("SECONDS", "" + mVideoPlayer.getCurrentPosition() / 1000);
                    // Whole seconds reported to the presenter; for example, 47800 ms becomes 47.
                    int currentDuration = mVideoPlayer.getCurrentPosition() / 1000;
                    playerPresenter.setDurationMarker(categoryResult.getAssetId(), currentDuration, userId);
                    if (!behaviourFlag) {
                        behaviourFlag = true;
                        sendDMP();
                    }
                }
                firstTime = true;
            }

            public void onFinish() {
                countDownTimer.start();
            }
        }.start();
    }
    /**
     * Builds one behavior[]=Keyword:value& pair per keyword and drops the trailing ampersand.
     * Keywords a and b give behavior[]=Keyword:a&behavior[]=Keyword:b. An empty list sends
     * nothing, and a null list throws, which the catch swallows.
     */
    private void sendDMP(){
        try {
            if (!categoryResult.getKeywords().isEmpty()) {
                String keywordNewString = "";
                for (int i = 0; i < categoryResult.getKeywords().size(); i++) {
                    String newString = "behavior[]=Keyword:" + categoryResult.getKeywords().get(i) + "&";
                    keywordNewString += newString;
                }
                String behaviouralParam = keywordNewString.substring(0, keywordNewString.length() - 1);
                Log.e("DMPRD", "" + behaviouralParam);
                playerPresenter.setBehavioural(utilityClass.getDeviceID(this), behaviouralParam, userId, "Android");
            }
        } catch (Exception e){
            e.getMessage();
        }
    }
    /**
     * Makes sendDMP run only once for the lifetime of this activity instance.
     */
    boolean behaviourFlag = false;

    @Override
    public void onFailureMarker(String failuremessage) {

    }

    @Override
    public void onResponseMarker(String response) {

    }


    @Override
    public void onResponOnDMP(String responeString) {

    }

    @Override
    public void onFailureOnDMP(String failureMessage) {

    }
    /**
     * Stores the fetched marker second in seekDuration, using 0 when it is missing or not numeric,
     * and then starts local playback.
     */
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

    /**
     * A failed marker fetch still plays the video, with seekDuration set to 0.
     */
    @Override
    public void onFailureGetMarker(String failureMessage) {
        seekDuration = 0;
        loadVideo();
    }


    /**
     * Cancels and nulls each timer, so repeated calls from back, click and destroy are harmless.
     * UPDATE_PROGRESS_TIMER is static, so this also stops a timer started by another instance.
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


    /**
     * Removing all handler callbacks stops the self-reposting one-second poll, which would
     * otherwise keep running after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Portrait restores the header and the 16:9 box with the configured background. Landscape
     * hides the header, stretches the box to full height and uses black.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerContainer.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, topVideoViewHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoContainer.setLayoutParams(params);
            try {
                if (setUpModel.getBackgroundColor() != null) {
                    mVideoPlayerWithAdPlayback.setBackgroundColor(Color.parseColor(setUpModel.getBackgroundColor()));
                } else {
                    mVideoPlayerWithAdPlayback.setBackgroundColor(getResources().getColor(R.color.appBackgroundDefaultColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
                mVideoPlayerWithAdPlayback.setBackgroundColor(getResources().getColor(R.color.appBackgroundDefaultColor));
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            headerContainer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoContainer.setLayoutParams(params);
           
            try {
                mVideoPlayerWithAdPlayback.setBackgroundColor(getResources().getColor(R.color.black));
   
            } catch (Exception e) {
                e.printStackTrace();
                mVideoPlayerWithAdPlayback.setBackgroundColor(getResources().getColor(R.color.black));
            }
        }
    }

    private PlayerPresenterImpl playerPresenter;

    /**
     * Height is width * 9 / 16 with integer division; for example, a 1080 px width gives 9720 / 16
     * = 607.
     */
    private void settingVideoConfiguration() {
        try {
            WindowManager wm = (WindowManager) ContinueVideoActivity.this
                    .getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                Point screenSize = new Point();
                display.getSize(screenSize);
                topVideoViewHeight = ((screenSize.x * 9) / 16);
                display.getSize(screenSize);
               
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    protected Handler mHandler;
    protected static Timer UPDATE_PROGRESS_TIMER;
    protected ProgressTimerTask mProgressTimerTask;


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

    /**
     * Shows the thumbnail and play icon locally and sends the raw resource URL and title to the
     * remote player through CastAudioVideo.
     */
    private void loadVideoOnChromecast() {
        ivThumbnail.setVisibility(View.VISIBLE);
        ivPlayIcon.setVisibility(View.VISIBLE);

        VideoPlayerModel videoPlayerModel = new VideoPlayerModel("", categoryResult.getResourceUrl(), categoryResult.getAssetTitle(), "", "false", 0, 100, 111);
        CastAudioVideo castAudioVideo = new CastAudioVideo(this);
        castAudioVideo.playOnRemoteMediaPlayer(videoPlayerModel, "");
    }
    /**
     * callingApi 0 is the code onCreate's error dialog uses, so OK on that dialog leaves the
     * screen.
     */
    @Override
    public void dialogOKButtonPressed(final Dialog dialog, int callingApi) {

        if (callingApi == 0) {
            onBackPressed();
        }
    }

    @Override
    public void dialogLeftButtonPressed(Dialog dialog, int callingApi) {

    }

    @Override
    public void dialogRightButtonPressed(Dialog dialog, int callingApi) {

    }

    private void rotationON() {
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the launcher's key_refresh extra with RESULT_OK. If the intent has no extras, the
     * exception is caught and no result is set. The timers are cancelled and the shared static
     * player is cleared.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("key_refresh",getIntent().getExtras().getInt("key_refresh"));
            setResult(RESULT_OK, returnIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
        cancelTimer();
        mVideoPlayer = null;
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

    }

    /**
     * Resumes local playback on return to the foreground; it does nothing once mVideoPlayer has
     * been cleared by onBackPressed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoPlayer != null && !mVideoPlayer.isPlaying()) {
            mVideoPlayer.play();
        }
    }

    @Override
    public void onClick(View v) {
       if(v.getId() == R.id.ivBackImgTop){
           onBackPressed();
           cancelTimer();
       } else if(v.getId() == R.id.ivHomeIcon){
            // The home icon returns result code 557 to the caller, without the key_refresh extra.
            setResult(557);
            finish();
        } else if(v.getId() == R.id.rlShareContainer){
           try {
               // Shares the asset title, the ad-param URL built in onCreate, the type "video" and
               // the asset id. Failures are logged and no dialog is shown.
               ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(categoryResult.getAssetTitle(), videoUrl, "video", categoryResult.getAssetId());
               shareDialogFragment.show(getSupportFragmentManager(), "");
           } catch (Exception e){
               e.printStackTrace();
           }
        }
    }

    /**
     * Applies one tint to the three header icons and the share label, so the header matches the
     * light or dark setting.
     */
    private void changeHeaderIconColor(int color) {
        ivHomeIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        ivBackImgTop.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        imageViewShare.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        tvShare.setTextColor(color);
    }

    /**
     * Each event gets a fresh random UUID and reports position and duration as whole seconds,
     * together with the live flag last set by the one-second poll.
     */
    private void segmentVideoEvent(String contentScreenName) {
        segmentAnalytics.sendVideoSegmentAnalytics(contentScreenName, String.valueOf(UUID.randomUUID()), categoryResult.getAssetId(), setUpModel.getVideoAdUnit(), (mVideoPlayer.getCurrentPosition() / 1000) + "" , (mVideoPlayer.getDuration() / 1000) + "", categoryResult.getAssetTitle(), categoryResult.getAssetSummary(), "", "", true, "native",  live);
    }

}
