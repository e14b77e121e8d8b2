/*
 * Plays one audio or video asset, given through the launching intent, in a local player that first
 * requests ads through a controller, and hands playback to a Cast device when a session connects.
 * onCreate wires the views, the cast listener and the player callbacks, then calls loadVideo or
 * loadVideoOnChromeCast. When content is prepared, the prepared listener starts three repeating
 * loops over shared position, duration and flag fields. These are a one-second Handler runnable
 * for quartile and beacon analytics, a one-second Timer task that clears the resume marker near
 * the end, and a five-second CountDownTimer that saves the current second as a marker through the
 * presenter. onStop stops all three, onBackPressed and onDestroy cancel the two timers, and
 * onResume restarts the timers once a duration is known.
 */
package com.zallerio.basecode.view.tabactivity;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.zallerio.basecode.R;
import com.zallerio.basecode.chromecast.CastAudioVideo;
import com.zallerio.basecode.interfaceCallback.DialogButtonPressResponse;
import com.zallerio.basecode.model.GetMarkerModel;
import com.zallerio.basecode.model.NewAssetModel;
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

/**
 * Implements the presenter's view and response contracts, so marker, DMP and get-marker results
 * are delivered here. Of those callbacks only onResponseGetMarker and onFailureGetMarker act, and
 * both end by calling loadVideo.
 */
public class MultimediaPlayerActivity extends AppCompatActivity implements DialogButtonPressResponse,
        AudioManager.OnAudioFocusChangeListener, View.OnClickListener,PlayerActivityContract.PlayerActivityView, PlayerActivityContract.PlayerSetMarkerResponce, PlayerActivityContract.PlayerSetDMP,PlayerActivityContract.PlayerGetMarker {
    /**
     * Interval of the marker countdown timer in milliseconds
     */
    private int TIMER_INTERVAL = 5000;
    /**
     * Read from the fromLiveAlert extra. FromVideoCard selects video analytics and FromAudioCard
     * changes the ad container colour; every other value takes the audio analytics branches.
     */
    private String fromPage = "";
    private String assetSource = "asset_feed -> assets -> ";
    /**
     * Task and timer that run ProgressTimerTask every second; cancelTimer cancels and nulls both
     * so startProgressTimers or the prepared listener can create fresh ones.
     */
    protected ProgressTimerTask mProgressTimerTask;
    /**
     * Static, so it is shared by every instance of this activity rather than owned by one.
     */
    protected static Timer UPDATE_PROGRESS_TIMER;
    /**
     * Public and static, so the player reference outlives the activity until onBackPressed sets it
     * to null; onResume and the cast listener check for null before using it.
     */
    public static SampleVideoPlayer mVideoPlayer;
    private RelativeLayout videoContainer;
    private RelativeLayout headerContainer;
    private ImageView ivBackImgTop;
    /**
     * While false, the playback runnable requests audio focus on every one-second pass.
     */
    private boolean flag;
    private ImageView ivHomeIcon;
    private NewAssetModel newAssetModel;
    private SetUpModel setUpModel;
    /**
     * String videourl
     */
    private String videoUrl;
    /**
     * The thumbnail and play icon are shown only while playback is on a Cast device and hidden
     * again by loadVideo.
     */
    private ImageView ivThumbnail;
    private ImageView ivPlayIcon;
    /**
     * boolean flag for 10% progress reported
     */
    private boolean flag10 = false;
    /**
     * boolean flag for 25% progress reported
     */
    private boolean flag25 = false;
    /**
     * boolean flag for 50% progress reported
     */
    private boolean flag50 = false;
    /**
     * boolean flag for 75% progress reported
     */
    private boolean flag75 = false;
    /**
     * boolean flag for pause video
     */
    private boolean flagPauseVideo = false;
    /**
     * boolean flag for volume
     */
    private boolean isVolumeON = true;
    /**
     * boolean flag for full screen mode
     */
    private boolean isFullScreenON = false;
    /**
     * boolean flag for current orientation
     */
    private boolean isScreenPortrait = true;
    /**
     * In fullscreen the top pair of buttons is used; otherwise the bottom pair is used, and only
     * in portrait.
     */
    private Button btnFullScreen, btnCloseFullScreenTop;
    private Button btnVolumeControl, btnVolumeControlTop;
    private String mediaTitleVideoPlay;
    /**
     * RelativeLayout for first parent layout
     */
    private RelativeLayout rlParent;
    private UtilityClass utilityClass;
    private RelativeLayout videoHeaderContainer;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    /**
     * 16:9 height derived from the display width in settingVideoConfiguration; every portrait
     * layout of the video container uses it.
     */
    private int topVideoViewHeight;
    /**
     * Set in onCompleted when a completion arrives while an ad is showing; for FromAudioCard it
     * makes the prepared listener paint the ad UI container black.
     */
    private boolean adsDisplayed = false;
    /**
     * Latest position read from the player in milliseconds, including zero.
     */
    private long currentPosition;
    /**
     * Last positive position in milliseconds. Zero means content has not progressed, which makes
     * the prepared listener send start events rather than resume events and makes stopVideoPlay
     * skip its stop event.
     */
    private long videoCurrentPosition;
    /**
     * Zero until the first content prepare. The prepared listener creates the timers only while it
     * is zero, and onResume restarts them only when it is not.
     */
    private long videoDuration;
    private TextView tvVideoLoadingText;
    private ProgressBar progressBarVideoPlay;
    /**
     * Signup id from shared preferences, or an empty string; it is sent with every marker,
     * clear-marker and DMP request.
     */
    private String userId;
    private PlayerPresenterImpl playerPresenter;
    private SharedPreferences sharedPref;
    private ImageView imageViewShare;
    private RelativeLayout rlShareContainer;
    private TextView tvShare;
    /**
     * Main-thread handler that drives the one-second playback runnable.
     */
    protected Handler handler;
    private MediaRouteButton mediaRouteButton;
    private AudioManager audioManager;
    private boolean isVideoPlaying = true;
    /**
     * Ad tag derived from the setup model's ad unit; it becomes an empty string when that lookup
     * returns null.
     */
    private String adTagUrl;
    private VideoItem mVideoItem;
    private VideoPlayerWithAdPlayback mVideoPlayerWithAdPlayback;
    /**
     * Owns content and ad loading for mVideoPlayerWithAdPlayback; it is built at the end of
     * onCreate, and loadVideo needs it to exist.
     */
    public VideoPlayerController mVideoPlayerController;

    /**
     * Periodic playback check, re-posted every second
     */
    private Runnable runnable;

    /**
     * Five-second marker loop created by setCountDownTimer and cancelled and nulled by
     * cancelTimer.
     */
    private CountDownTimer countDownTimer;
   /**
    * Next whole playback second at which a beacon event is due. It advances in steps of
    * incrementBeacon and is reset to 15 on each content prepare whose duration is at least one
    * second.
    */
   private int beacon=15;
   private int incrementBeacon=15;
   /**
    * Resume second parsed from the get-marker response, or 0 when the response is missing or not
    * numeric; the prepared listener resets it to 0.
    */
   private int seekDuration=0;
   /**
    * Set by ProgressTimerTask once ten or fewer seconds remain; from then on the countdown stops
    * saving duration markers.
    */
   private boolean stopSetMarker=false;
   /**
    * Created on the main thread, so ProgressTimerTask uses it to move its work off the Timer
    * thread and onto the UI thread.
    */
   protected Handler mHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multimedia_player);
        playerPresenter = new PlayerPresenterImpl(this);
        // Either extra may be absent. Many later reads of these models sit inside try blocks that
        // log the failure and keep defaults.
        setUpModel = getIntent().getParcelableExtra("setUpModel");
        newAssetModel = getIntent().getParcelableExtra("assestFeedList");
        fromPage = getIntent().getStringExtra("fromLiveAlert");
        handler = new Handler();

        try {
            utilityClass = new UtilityClass(this);
            googleAnalyticsMethods = new GoogleAnalyticsMethods(this);
            segmentAnalytics = new SegmentAnalytics(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Builds the play URL from the asset's resource URL and the setup's ad params, then
            // passes it through checkSecureUrl. If either model is missing, the exception is
            // caught and videoUrl stays null, which the length check further down replaces.
            videoUrl = utilityClass.getUrlWithKey(newAssetModel.getResourceUrl(), setUpModel.getVideoAdParams());
            videoUrl = utilityClass.checkSecureUrl(videoUrl);

            mediaTitleVideoPlay = newAssetModel.getTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sharedPref = getSharedPreferences("signup_data", Context.MODE_PRIVATE);
        // An empty id is kept as is and still sent to the presenter.
        userId = sharedPref.getString("signup_id", "");
        HomeActivity.isAppFromBG = false;
        Log.e("USERID", userId);
        mHandler = new Handler();
        // Must run before the layout params below, because they read topVideoViewHeight; skipping
        // it would give the video container a height of 0.
        settingVideoConfiguration();
        rlParent = findViewById(R.id.rlParent);
        ivThumbnail = findViewById(R.id.ivThumbnail);
        ivPlayIcon = findViewById(R.id.ivPlayIcon);
        ivBackImgTop = findViewById(R.id.ivBackImgTop);
        ivHomeIcon = findViewById(R.id.ivHomeIcon);
        imageViewShare = findViewById(R.id.imageViewShare);
        mVideoPlayer = findViewById(R.id.videoPlayer);
        progressBarVideoPlay = findViewById(R.id.progressBarVideoPlay);
        videoContainer = findViewById(R.id.videoContainer);
        headerContainer = findViewById(R.id.headerContainer);
        videoHeaderContainer = findViewById(R.id.videoHeaderContainer);
        rlShareContainer = findViewById(R.id.rlShareContainer);
        mVideoPlayerWithAdPlayback=(VideoPlayerWithAdPlayback)findViewById(R.id.videoPlayerWithAdPlayback);
        mVideoPlayerWithAdPlayback.setVisibility(View.VISIBLE);
        tvVideoLoadingText = findViewById(R.id.videoLoadingText);
        tvShare = findViewById(R.id.tvShare);
        btnFullScreen = findViewById(R.id.btnFullScreen);
        btnCloseFullScreenTop = findViewById(R.id.btnCloseFullScreenTop);
        btnVolumeControlTop = findViewById(R.id.btnVolumeControlTop);
        btnVolumeControl = findViewById(R.id.btnVolumeControl);
        tvVideoLoadingText.setTypeface(AppController.getInstance().latoRegular);
        mVideoPlayer.enablePlaybackControls();
        ivBackImgTop.setOnClickListener(this);
        ivHomeIcon.setOnClickListener(this);
        btnFullScreen.setOnClickListener(this);
        btnCloseFullScreenTop.setOnClickListener(this);
        btnVolumeControlTop.setOnClickListener(this);
        btnVolumeControl.setOnClickListener(this);
        rlShareContainer.setOnClickListener(this);
        // The in-video header is shown only in fullscreen, by the fullscreen button or by a
        // portrait configuration change.
        videoHeaderContainer.setVisibility(View.GONE);

        mediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
        CastButtonFactory.setUpMediaRouteButton(this, mediaRouteButton);

        // Every overlay control starts hidden; a touch or the content prepare shows the controls
        // that fit the mode.
        mediaRouteButton.setVisibility(View.GONE);
        btnVolumeControl.setVisibility(View.GONE);
        btnFullScreen.setVisibility(View.GONE);
        btnVolumeControlTop.setVisibility(View.GONE);
        btnCloseFullScreenTop.setVisibility(View.GONE);

        // The background colour is applied only when the setup model exists and its colour string
        // is not null or empty.
        if (setUpModel != null && !utilityClass.isNullOrEmpty(setUpModel.getBackgroundColor())) {
            rlParent.setBackgroundColor(Color.parseColor(setUpModel.getBackgroundColor()));
        }
        try {
            // A missing model or an unparsable colour is caught, and the header keeps its layout
            // colour.
            headerContainer.setBackgroundColor(Color.parseColor(setUpModel.getHeaderColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The value light, compared without case, picks the light colour. Any other value, a
            // null, or an exception picks the dark one.
            if (setUpModel.getHeaderTextColor() != null && setUpModel.getHeaderTextColor().equalsIgnoreCase("light")) {
                changeHeaderIconColor(getResources().getColor(R.color.applicationLightTextColor));
            } else {
                changeHeaderIconColor(getResources().getColor(R.color.applicationDarkTextColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
            changeHeaderIconColor(getResources().getColor(R.color.applicationDarkTextColor));
        }
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);


        getWindowManager().getDefaultDisplay();
        // Portrait placement of the video: full width, 16:9 height, directly below the header. For
        // example, a display 1080 pixels wide gives 1080 * 9 / 16 = 607 pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topVideoViewHeight);
        params.addRule(RelativeLayout.BELOW, R.id.headerContainer);
        videoContainer.setLayoutParams(params);
        try {
            // The setup background colour is used when it parses; otherwise the app default colour
            // is used.
            mVideoPlayerWithAdPlayback.setBackgroundColor(Color.parseColor(setUpModel.getBackgroundColor()));
        } catch (Exception e) {
            e.printStackTrace();
            mVideoPlayerWithAdPlayback.setBackgroundColor(getResources().getColor(R.color.appBackgroundDefaultColor));
        }
        // Lets the sensor rotate the screen freely, so onConfigurationChanged handles both
        // portrait and landscape.
        rotationON();
        adTagUrl = utilityClass.getVideoAdsUrl(setUpModel.getVideoAdUnit());
        if (adTagUrl == null) {
            adTagUrl = "";
        }
        // A null URL, or one shorter than five characters, is replaced with a fixed URL before the
        // VideoItem is built, so the item never holds null.
        if (videoUrl == null || videoUrl.length() < 5) {
            videoUrl = "https://www.wrong.url.com";
        }

        // The buffering spinner stays hidden until the info listener reports that buffering has
        // started.
        progressBarVideoPlay.setVisibility(View.INVISIBLE);
        if (AppController.getCastContext().getCastState() == CastState.NO_DEVICES_AVAILABLE) {
            mediaRouteButton.setVisibility(View.INVISIBLE);
        }
        // Reads a drawable from the media route button's styled attributes under the MediaRouter
        // theme, recycles the array, tints the drawable with the light text colour and installs it
        // as the remote indicator.
        TypedArray arr = new ContextThemeWrapper(this, R.style.Theme_MediaRouter).obtainStyledAttributes(null, R.styleable.MediaRouteButton, R.attr.mediaRouteButtonStyle, 0);
        drawable = arr.getDrawable(2);
        arr.recycle();
        DrawableCompat.setTint(drawable, ContextCompat.getColor(MultimediaPlayerActivity.this,R.color.applicationLightTextColor));
        mediaRouteButton.setRemoteIndicatorDrawable(drawable);
        // This listener is registered on the shared cast context and is removed in onDestroy.
        // Connecting to a device hands playback to the cast device.
        castStateListener = (i) -> {
            // The tint is reapplied on every state change before visibility is chosen. With no
            // devices the button is removed from layout, when not connected it keeps its space but
            // is hidden, and when connected it is shown.
            DrawableCompat.setTint(drawable, ContextCompat.getColor(MultimediaPlayerActivity.this, R.color.applicationLightTextColor));
            mediaRouteButton.setRemoteIndicatorDrawable(drawable);
            if (i == CastState.NO_DEVICES_AVAILABLE) {
                mediaRouteButton.setVisibility(View.GONE);
            } else if (i == CastState.CONNECTED) {
                mediaRouteButton.setVisibility(View.VISIBLE);
                if (mVideoPlayer != null) {
                    mVideoPlayer.pause();
                    mVideoPlayer.disablePlaybackControls();
                }
                loadVideoOnChromeCast();
            } else if (i == CastState.NOT_CONNECTED) {
                mediaRouteButton.setVisibility(View.INVISIBLE);
            }
        };
        AppController.getCastContext().addCastStateListener(castStateListener);


        try {
            // The music stream is unmuted on entry, and the button icon and isVolumeON are set to
            // match, so playback always starts audible.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
            if (btnVolumeControl != null) {
                btnVolumeControl.setBackgroundResource(R.drawable.ic_volume_up_white);
            }
            isVolumeON = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each touch shows the controls that fit the current mode, shows the cast button unless no
        // device is available, and posts a hide of every control three seconds later. Returning
        // false lets the player handle the touch as well.
        mVideoPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isFullScreenON) {
                    btnVolumeControlTop.setVisibility(View.VISIBLE);
                    btnCloseFullScreenTop.setVisibility(View.VISIBLE);
                } else {
                    if (isScreenPortrait) {
                        btnVolumeControl.setVisibility(View.VISIBLE);
                        btnFullScreen.setVisibility(View.VISIBLE);

                    }
                }

                if (AppController.getCastContext().getCastState() == CastState.NO_DEVICES_AVAILABLE) {
                    mediaRouteButton.setVisibility(View.INVISIBLE);
                } else {

                    mediaRouteButton.setVisibility(View.VISIBLE);
                }

                // Earlier posted hides are not cancelled by later touches, so a hide from an
                // earlier touch can clear controls less than three seconds after a newer one.
                new Handler().postDelayed(() -> {
                    btnVolumeControl.setVisibility(View.GONE);
                    btnFullScreen.setVisibility(View.GONE);
                   
                    mediaRouteButton.setVisibility(View.GONE);
                    btnVolumeControlTop.setVisibility(View.GONE);
                    btnCloseFullScreenTop.setVisibility(View.GONE);
                }, 3000);
                // While a Cast session is connected, each touch locks the local player's controls
                // again.
                if (AppController.getCastContext().getCastState() == CastState.CONNECTED) {
                    mVideoPlayer.disablePlaybackControls();
                }
                return false;
            }
        });
        // When the video has buffered enough, start the video
        mVideoPlayer.setOnPreparedListener(mp -> {
            // The listener fires for ads and for content alike; the getIsAdDisplayed checks below
            // separate the two, so controls, timers and most analytics are set up only for
            // content.
            tvVideoLoadingText.setVisibility(View.GONE);
            mVideoPlayer.start();

            if (!mVideoPlayerWithAdPlayback.getIsAdDisplayed()) {

                mVideoPlayer.enablePlaybackControls();
                mediaRouteButton.setVisibility(View.VISIBLE);
                btnVolumeControl.setVisibility(View.VISIBLE);
                btnFullScreen.setVisibility(View.VISIBLE);
                btnVolumeControlTop.setVisibility(View.VISIBLE);
                btnCloseFullScreenTop.setVisibility(View.VISIBLE);

                try {
                    new Handler().postDelayed(() -> {

                        btnVolumeControl.setVisibility(View.GONE);
                        btnFullScreen.setVisibility(View.GONE);
                       
                        mediaRouteButton.setVisibility(View.GONE);
                        btnVolumeControlTop.setVisibility(View.GONE);
                        btnCloseFullScreenTop.setVisibility(View.GONE);
                    }, 3000);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            if (progressBarVideoPlay != null) {
                progressBarVideoPlay.setVisibility(View.INVISIBLE);

            }
            // Buffering updates hide the spinner only once the position passes 100 ms, so it stays
            // visible through the very start of playback.
            mp.setOnBufferingUpdateListener((mediaPlayer, percent) -> {
                if (progressBarVideoPlay != null && mediaPlayer.getCurrentPosition() > 100) {
                    progressBarVideoPlay.setVisibility(View.INVISIBLE);
                }
            });
            // After an ad has completed on an audio card the ad container becomes black; in every
            // other case it stays transparent so the player shows through.
            if (fromPage.equalsIgnoreCase("FromAudioCard") && adsDisplayed) {
                mVideoPlayerWithAdPlayback.getAdUiContainer().setBackgroundColor(Color.BLACK);
            } else {
                mVideoPlayerWithAdPlayback.getAdUiContainer().setBackgroundColor(Color.TRANSPARENT);
            }
            // A positive duration reported by the player marks the stream as not live.
            if (!mVideoPlayerWithAdPlayback.getIsAdDisplayed()) {
                 if(mVideoPlayer.getDuration()>0)
                     live=false;
                 else {
                     live=true;
                 }
                // videoDuration is zero only before the first content prepare, so the progress
                // timer and the marker countdown are created once here; onResume handles any later
                // restart.
                if (videoDuration == 0) {
                    videoDuration = mVideoPlayer.getDuration();
                    try {
                        seekDuration = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                        seekDuration = 0;
                    }
                    try {
                        progressBarVideoPlay.setVisibility(View.INVISIBLE);
                        UPDATE_PROGRESS_TIMER = new Timer();
                        mProgressTimerTask = new ProgressTimerTask();
                        // The Timer runs ProgressTimerTask at once and then every 1000 ms;
                        // setCountDownTimer starts the five-second marker loop alongside it.
                        UPDATE_PROGRESS_TIMER.schedule(mProgressTimerTask, 0, 1000);
                       setCountDownTimer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Still zero only when the player reported no positive duration above, so it reads
                // the duration again and records the current position.
                if (videoDuration == 0) {
                    videoDuration = mVideoPlayer.getDuration();
                    currentPosition = mVideoPlayer.getCurrentPosition();
                }
                // For any duration of at least one second the beacon restarts at 15 with steps of
                // 15; the minute count is only logged.
                if (videoDuration >= 1000) {
                   long minutes = (videoDuration/1000)/60;
                    Log.v("minutes",minutes%60+"");
                    incrementBeacon =15;
                    beacon=15;
                    Log.d("beacon",beacon+"");
                }
                // Counts one more played video on the home fragment for each content prepare, when
                // that fragment exists.
                if (HomeActivity.homePageFragment != null) {
                    HomeActivity.homePageFragment.videoAdsCounter = HomeActivity.homePageFragment.videoAdsCounter + 1;
                }
                try {
                    // A zero last position means this prepare is a first start, so start events
                    // are sent; otherwise resume events are sent for the source page.
                    if (videoCurrentPosition == 0) {

                        if (fromPage.equalsIgnoreCase("FromVideoCard")) {
                            googleAnalyticsMethods.googleAnalyticsAudioVideoEvents(getString(R.string.analyticsCategoryVideo), getString(R.string.analyticsActionPlay_Native), newAssetModel.getTitle(), 2, 1, (float) 1.0);
                            segmentVideoEvent("Video Playback Started");
                            utilityClass.sendVideoFirebaseAnalytics("video_start", 0, newAssetModel.getUuid(), mVideoPlayer.getDuration() / 1000, 0, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());
                        } else {
                            try {
                                segmentVideoEvent("Audio Playback Started");
                                utilityClass.sendAudioFirebaseAnalytics("audio_start", 0, newAssetModel.getUuid(), mVideoPlayer.getDuration() / 1000, 0, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());
                                googleAnalyticsMethods.googleAnalyticsAudioVideoEvents(getString(R.string.analyticsCategoryAudio), getString(R.string.analyticsActionPlay), newAssetModel.getTitle(), 2, 1, (float) 1.0);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (fromPage.equalsIgnoreCase("FromVideoCard")) {
                        googleAnalyticsMethods.googleAnalyticsAudioVideoEvents(getString(R.string.analyticsCategoryVideo), getString(R.string.analyticsActionResume_Native), newAssetModel.getTitle(), 2, 5, (float) 1.0);
                    } else {
                        googleAnalyticsMethods.googleAnalyticsAudioVideoEvents(getString(R.string.analyticsCategoryAudio), getString(R.string.analyticsActionResume), newAssetModel.getTitle(), 2, 5, (float) 1.0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Re-posts itself every 1000 ms from its own final lines, so it keeps running
                // until cancelTimerTask removes it. Each pass requests audio focus while flag is
                // false, pauses if the keyguard restricts input, and refreshes duration and
                // position. Only while the player is playing does it also send quartile and beacon
                // events, and every pass ends by writing the accelerometer rotation setting.
                runnable = () -> {
                    try {
                        if (!flag)
                            turnOffBackGroundMusic();


                        try {
                            KeyguardManager myKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                            if (myKeyManager != null && myKeyManager.inKeyguardRestrictedInputMode()) {
                                // it is locked
                                mVideoPlayer.pause();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Only positive positions are copied into videoCurrentPosition, so a
                            // reset or stopped player does not wipe out the last real position.
                            videoDuration = mVideoPlayer.getDuration();
                            currentPosition = mVideoPlayer.getCurrentPosition();
                            if (currentPosition > 0) {
                                videoCurrentPosition = currentPosition;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mVideoPlayer.isPlaying()) {
                            try {
                                // Percent played, computed with integer arithmetic: position
                                // divided by 10, over duration in whole seconds. For example,
                                // 50000 ms of a 200000 ms video gives 5000 / 200 = 25. A duration
                                // under 1000 ms makes the divisor zero; the ArithmeticException is
                                // caught below and that pass sends no milestone.
                                long progressPrecentile = ((mVideoPlayer.getCurrentPosition() / 10) / (mVideoPlayer.getDuration() / 1000));


                                if (fromPage.equalsIgnoreCase("FromVideoCard")) {

                                    //for quartile logic
                                    if (progressPrecentile >= 10 && !flag10) {
                                        flag10 = true;
                                        segmentVideoEvent("Video Content Playing");
                                        utilityClass.sendVideoFirebaseAnalytics("video_progress", mVideoPlayer.getCurrentPosition() / 1000, newAssetModel.getUuid(), mVideoPlayer.getDuration() / 1000, 10, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());
                                    } else if (progressPrecentile >= 25 && !flag25) {
                                        flag25 = true;
                                        segmentVideoEvent("Video Content Playing");
                                        utilityClass.sendVideoFirebaseAnalytics("video_progress", mVideoPlayer.getCurrentPosition() / 1000, newAssetModel.getUuid(), mVideoPlayer.getDuration() / 1000, 25, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());
                                        googleAnalyticsMethods.googleAnalyticsQuartileEvents(getString(R.string.analyticsCategoryVideo), getString(R.string.analyticsAction25Complete_Native), newAssetModel.getTitle(), 2);
                                    } else if (progressPrecentile >= 50 && !flag50) {
                                        flag50 = true;
                                        segmentVideoEvent("Video Content Playing");
                                        utilityClass.sendVideoFirebaseAnalytics("video_progress", mVideoPlayer.getCurrentPosition() / 1000, newAssetModel.getUuid(), mVideoPlayer.getDuration() / 1000, 50, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());
                                        googleAnalyticsMethods.googleAnalyticsQuartileEvents(getString(R.string.analyticsCategoryVideo), getString(R.string.analyticsAction50Complete_Native), newAssetModel.getTitle(), 2);
                                    } else if (progressPrecentile >= 75 && !flag75) {
                                        flag75 = true;
                                        segmentVideoEvent("Video Content Playing");
                                        utilityClass.sendVideoFirebaseAnalytics("video_progress", mVideoPlayer.getCurrentPosition() / 1000, newAssetModel.getUuid(), mVideoPlayer.getDuration() / 1000, 75, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());
                                        googleAnalyticsMethods.googleAnalyticsQuartileEvents(getString(R.string.analyticsCategoryVideo), getString(R.string.analyticsAction75Complete_Native), newAssetModel.getTitle(), 2);
                                    }
                                } else {
                                    // The audio branch uses the same milestones and once-only
                                    // flags with the audio category and action strings.
                                    if (progressPrecentile >= 10 && !flag10) {
                                        flag10 = true;
                                        segmentVideoEvent("Audio Content Playing");
                                        utilityClass.sendAudioFirebaseAnalytics("Audio Content Playing", mVideoPlayer.getCurrentPosition() / 1000, newAssetModel.getUuid(), mVideoPlayer.getDuration() / 1000, 10, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());
                                    } else if (progressPrecentile >= 25 && !flag25) {
                                        flag25 = true;
                                        segmentVideoEvent("Audio Content Playing");
                                        utilityClass.sendAudioFirebaseAnalytics("audio_progress", mVideoPlayer.getCurrentPosition() / 1000, newAssetModel.getUuid(), mVideoPlayer.getDuration() / 1000, 25, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());
                                        googleAnalyticsMethods.googleAnalyticsQuartileEvents(getString(R.string.analyticsCategoryAudio), getString(R.string.analyticsAction25Complete), newAssetModel.getTitle(), 2);
                                    } else if (progressPrecentile >= 50 && !flag50) {
                                        flag50 = true;
                                        segmentVideoEvent("Audio Content Playing");
                                        utilityClass.sendAudioFirebaseAnalytics("audio_progress", mVideoPlayer.getCurrentPosition() / 1000, newAssetModel.getUuid(), mVideoPlayer.getDuration() / 1000, 50, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());
                                        googleAnalyticsMethods.googleAnalyticsQuartileEvents(getString(R.string.analyticsCategoryAudio), getString(R.string.analyticsAction50Complete), newAssetModel.getTitle(), 2);
                                    } else if (progressPrecentile >= 75 && !flag75) {
                                        flag75 = true;
                                        segmentVideoEvent("Audio Content Playing");
                                        utilityClass.sendAudioFirebaseAnalytics("audio_progress", mVideoPlayer.getCurrentPosition() / 1000, newAssetModel.getUuid(), mVideoPlayer.getDuration() / 1000, 75, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());
                                        googleAnalyticsMethods.googleAnalyticsQuartileEvents(getString(R.string.analyticsCategoryAudio), getString(R.string.analyticsAction75Complete), newAssetModel.getTitle(), 2);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // The beacon check compares whole seconds. With beacon 15, the
                                // pass at second 15 sends a video beacon and moves it to 30. If a
                                // seek lands at second 47, the next passes move it to 30, 45 and
                                // 60 without sending, and the next event fires at second 60. A
                                // pass that misses the exact second also advances it without an
                                // event.
                                if (mVideoPlayer.getCurrentPosition() / 1000 == beacon) {
                                    currentPosition = mVideoPlayer.getCurrentPosition();
                                    if (videoDuration == 0) {
                                        videoDuration = mVideoPlayer.getDuration();
                                    }
                                    if (fromPage.equalsIgnoreCase("FromVideoCard")) {
                                        googleAnalyticsMethods.googleAnalyticsAudioVideoEvents(getString(R.string.analyticsCategoryVideo),  getString(R.string.analyticsActionBeacon),  newAssetModel.getTitle(), 2,  3, ((mVideoPlayer.getCurrentPosition())) / 1000);
                                    }
                                    beacon+=incrementBeacon;
                                }else if(mVideoPlayer.getCurrentPosition() / 1000 >beacon){
                                    beacon+=incrementBeacon;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            // Turns on auto-rotation in system settings on every pass; failures
                            // such as a missing permission to write settings are caught.
                            Settings.System.putInt(getContentResolver(),
                                    Settings.System.ACCELEROMETER_ROTATION, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Re-posting here, after the catch, keeps the loop alive even when a pass
                    // throws.
                    if (handler != null && runnable != null) {
                        handler.postDelayed(runnable, 1000);
                    }
                };
                // First post of the loop. It happens on each content prepare, and the runnable
                // field then refers to the newest instance.
                if (handler != null && runnable != null) {
                    handler.postDelayed(runnable, 1000);
                }
            }

            try{
            mp.setOnInfoListener((mp1, what, extra) -> {

                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        // On buffering start the spinner appears only while the loading text is
                        // not on screen, so it does not overlap that text; buffering end always
                        // hides it.
                        if (tvVideoLoadingText != null && !tvVideoLoadingText.isShown()) {
                            progressBarVideoPlay.setVisibility(View.VISIBLE);
                        }
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        progressBarVideoPlay.setVisibility(View.INVISIBLE);
                        break;
                }
                return false;
            });} catch(Exception e){
                e.printStackTrace();
            }
        });
        // Callbacks send pause and resume analytics for the video card, handle errors, and end the
        // screen when content completes.
        mVideoPlayer.addPlayerCallback(new VideoPlayer.PlayerCallback() {
            @Override
            public void onPlay() {

            }

            @Override
            public void onResume() {
                try {
                    // Sends a resume event only for video content with no ad showing, and clears
                    // flagPauseVideo so the next pause is reported again.
                    if (!mVideoPlayerWithAdPlayback.getIsAdDisplayed()&&fromPage.equalsIgnoreCase("FromVideoCard")) {
                        googleAnalyticsMethods.googleAnalyticsAudioVideoEvents(getString(R.string.analyticsCategoryVideo), getString(R.string.analyticsActionResume_Native), newAssetModel.getTitle(), 2, 5, (float) 1.0);
                        flagPauseVideo = false;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPause() {
                try {
                    // The pause event is sent once per pause, only after playback has moved past
                    // position zero, only for the video card and never during an ad.
                    if (!mVideoPlayerWithAdPlayback.getIsAdDisplayed()&&!flagPauseVideo && mVideoPlayer != null && mVideoPlayer.getCurrentPosition() > 0 && fromPage.equalsIgnoreCase("FromVideoCard")) {
                        googleAnalyticsMethods.googleAnalyticsAudioVideoEvents(getString(R.string.analyticsCategoryVideo), getString(R.string.analyticsActionPause_Native), newAssetModel.getTitle(), 2, 4, (float) 1.0);
                        flagPauseVideo = true;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                try {

                    if (mVideoPlayer != null) {
                        // With no ad showing and no connection, only the spinner is hidden. In
                        // every other case a single-button dialog is shown with case value 0,
                        // whose OK press goes through dialogOKButtonPressed to onBackPressed.
                        if (!mVideoPlayerWithAdPlayback.getIsAdDisplayed()&&!utilityClass.checkInternetConnection()) {
                            progressBarVideoPlay.setVisibility(View.INVISIBLE);
                        } else {
                            utilityClass.showDialogWithSingleButton(getString(R.string.noContentAvailable), 0, MultimediaPlayerActivity.this);

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompleted() {
                try {
                    // Completion is treated as content completion only when no ad is showing,
                    // so an ad completion only sets adsDisplayed at the end of this method.
                    if (!mVideoPlayerWithAdPlayback.getIsAdDisplayed()) {
                        // Reports the full duration in seconds as played time at 100 percent. It
                        // then zeroes videoCurrentPosition so the stopVideoPlay reached through
                        // onStop sends no stop event, and leaves through onBackPressed.
                        currentPosition = mVideoPlayer.getCurrentPosition();
                        if (videoDuration == 0) {
                            videoDuration = mVideoPlayer.getDuration();
                        }
                        if (fromPage.equalsIgnoreCase("FromVideoCard")) {
                            googleAnalyticsMethods.googleAnalyticsAudioVideoEvents(getString(R.string.analyticsCategoryVideo), getString(R.string.analyticsActionComplete), newAssetModel.getTitle(), 2, 2, (float) 1.0);
                            segmentVideoEvent("Video Content Completed");
                            utilityClass.sendVideoFirebaseAnalytics("video_complete", videoDuration / 1000, newAssetModel.getUuid(), videoDuration / 1000, 100, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());
                        } else {
                            segmentVideoEvent("Audio Content Completed");
                            utilityClass.sendAudioFirebaseAnalytics("audio_complete", videoDuration / 1000, newAssetModel.getUuid(), videoDuration / 1000, 100, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());

                        }
                        videoCurrentPosition = 0;
                        onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mVideoPlayerWithAdPlayback.getIsAdDisplayed()) {
                    adsDisplayed = true;
                }
            }
        });
        // An empty layout is passed to the controller as the companion view.
        LinearLayout companionView = new LinearLayout(this);

        // Logs every controller message at info level, and logs messages containing STARTED again
        // at error level.
        VideoPlayerController.Logger logger = message -> {
            Log.i("TN-IMA_SDK", message);

            if (message != null && !message.equals("") && !message.contains("ALL_ADS_COMPLETED") && !message.contains("Ad Error")) {
                adTagUrl.equals("");
            }

            if (message != null && message.contains("STARTED")) {
                Log.e("TN-IMA_SDK", message);
            }
        };
        // The controller needs the ad playback view, the loading text and the video container;
        // loadVideo uses it, so it must exist before the load below.
        mVideoPlayerController = new VideoPlayerController(this, mVideoPlayerWithAdPlayback, tvVideoLoadingText,videoContainer, getString(R.string.adUiLanguage), companionView, logger);
        mVideoItem = new VideoItem(videoUrl, mediaTitleVideoPlay, adTagUrl);
        // An already connected Cast session sends the asset straight to the remote player;
        // otherwise ads and content load locally.
        if (AppController.getCastContext().getCastState() == CastState.CONNECTED) {
            loadVideoOnChromeCast();
        } else {
            loadVideo();
        }
    }

   /**
    * Set after the first countdown tick and never reset, so only the first countdown created in
    * this activity skips a tick.
    */
   private boolean firstTime=false;

    /**
     * set countdown timer for setting markers
     */
    public void setCountDownTimer(){
        if (countDownTimer!= null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        countDownTimer = new CountDownTimer(Long.MAX_VALUE, TIMER_INTERVAL) {
            // This is called every interval.
            public void onTick(long millisUntilFinished) {
                if(firstTime) {
                    if(!stopSetMarker){
                        // Whole seconds from milliseconds; for example, 73500 ms gives 73.
                        int currentPosition = (mVideoPlayer.getCurrentPosition()/1000);

                        playerPresenter.setDurationMarker(newAssetModel.getUuid(),currentPosition,userId );
                          if(!behaviourFlag) {
                              behaviourFlag=true;
                              sendDMP();
                          }
                    }
                }
                 firstTime=true;
            }

            // This is called when the timer is finished.
            public void onFinish() {
                // Restarts the same timer if it ever runs out, so markers keep going.
                countDownTimer.start();
            }
        }.start();

    }

    /**
     * Guards sendDMP so the keyword request goes out at most once per activity.
     */
    boolean behaviourFlag=false;
    /**
     * Turns the asset's comma-separated keywords into one query string and sends it with the
     * device id, user id and platform name through the presenter. For example, a,b becomes
     * behavior[]=Keyword:a&behavior[]=Keyword:b after the trailing ampersand is removed.
     */
    private void  sendDMP() {
        try {
            // Empty keywords send nothing; null keywords throw, and the catch below logs the
            // exception.
            if (newAssetModel.getKeywords().isEmpty()) {
                return;
            }
            final String[] keywordsArray;
            keywordsArray = newAssetModel.getKeywords().split(",");
            String keyword = "";
            for (int i = 0; i < keywordsArray.length; i++) {
                String modifiedKeywords = "behavior[]=Keyword:" + keywordsArray[i] + "&";
                keyword = keyword + modifiedKeywords;
            }
            // Drops the last character, which is always the trailing ampersand left by the loop.
            String behaviourKeyword = keyword.substring(0, keyword.length() - 1);
            Log.e("DMPRD", "" + behaviourKeyword);
            playerPresenter.setBehavioural(utilityClass.getDeviceID(this), behaviourKeyword, userId, "Android");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onResponseGetMarker(GetMarkerModel getMarkerModel) {
        try{
        String second = getMarkerModel.getSeconds();
            seekDuration = Integer.parseInt(second);
        } catch (Exception e) {
            seekDuration = 0;

            e.getMessage();
        }

        loadVideo();
    }

    @Override
    public void onFailureGetMarker(String message) {
        seekDuration = 0;
        loadVideo();
    }

    /**
     * Results of saving markers and sending DMP keywords are ignored; nothing in the activity
     * waits on them.
     */
    @Override
    public void onResponseMarker(String message) {

    }

    @Override
    public void onFailureMarker(String message) {

    }
    @Override
    public void onResponOnDMP(String message) {

    }

    @Override
    public void onFailureOnDMP(String message) {

    }
    /**
     * Cancels and nulls the countdown, the Timer and its task. Nulling the countdown is what lets
     * onResume recognise that the timers must be restarted.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (UPDATE_PROGRESS_TIMER != null ){
            UPDATE_PROGRESS_TIMER.cancel();
            UPDATE_PROGRESS_TIMER = null;
        }
        if (mProgressTimerTask != null){
            mProgressTimerTask.cancel();
            mProgressTimerTask = null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
        if (castStateListener != null) {
            AppController.getCastContext().removeCastStateListener(castStateListener);
        }
    }
    /**
     * @param newConfig handle screen configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isScreenPortrait = true;
            headerContainer.setVisibility(View.VISIBLE);

            btnFullScreen.setVisibility(View.VISIBLE);
            btnVolumeControl.setVisibility(View.VISIBLE);
            mediaRouteButton.setVisibility(View.VISIBLE);
            if (isFullScreenON) {
                headerContainer.setVisibility(View.GONE);
                videoHeaderContainer.setVisibility(View.VISIBLE);
                btnFullScreen.setVisibility(View.GONE);

                btnVolumeControl.setVisibility(View.GONE);
                mediaRouteButton.setVisibility(View.GONE);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topVideoViewHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                videoContainer.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topVideoViewHeight);
                params.addRule(RelativeLayout.BELOW, R.id.headerContainer);
                videoContainer.setLayoutParams(params);
            }
            try {
                mVideoPlayerWithAdPlayback.setBackgroundColor(Color.parseColor(setUpModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
                mVideoPlayerWithAdPlayback.setBackgroundColor(getResources().getColor(R.color.appBackgroundDefaultColor));
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isScreenPortrait = false;
            headerContainer.setVisibility(View.GONE);

            btnFullScreen.setVisibility(View.GONE);
            btnVolumeControl.setVisibility(View.GONE);
            mediaRouteButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoContainer.setLayoutParams(params);
            try {
                mVideoPlayerWithAdPlayback.setBackgroundColor(getResources().getColor(R.color.black));
            } catch (Exception e) {
                e.printStackTrace();
                mVideoPlayerWithAdPlayback.setBackgroundColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Sets the video view height to 16:9 of the screen width
     */
    private void settingVideoConfiguration() {
        // Computes topVideoViewHeight as 9/16 of the display width; for example, a width of 720
        // pixels gives 720 * 9 / 16 = 405. If the window service is unavailable the height stays
        // 0.
        try {
            Display display;
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                topVideoViewHeight = ((size.x * 9) / 16);
                display.getSize(size);
               
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Hides the cast thumbnail and play icon. It then gives the controller the content URL and ad
     * tag before requesting ads, because the request uses both.
     */
    private void loadVideo() {
        ivPlayIcon.setVisibility(View.GONE);
        ivThumbnail.setVisibility(View.GONE);
        mVideoPlayerController.setContentVideo(mVideoItem.getVideoUrl());
        mVideoPlayerController.setAdTagUrl(mVideoItem.getAdTagUrl());
        mVideoPlayerController.requestAndPlayAds();
    }

    /**
     * Shows the thumbnail and play icon over the paused local player and starts remote playback.
     * The remote model uses the asset's raw resource URL rather than videoUrl.
     */
    private void loadVideoOnChromeCast() {
        ivThumbnail.setVisibility(View.VISIBLE);
        ivPlayIcon.setVisibility(View.VISIBLE);
        VideoPlayerModel videoPlayerModel = new VideoPlayerModel("", newAssetModel.getResourceUrl(), newAssetModel.getTitle(), "", "false", 0,100,111);
        CastAudioVideo castAudioVideo = new CastAudioVideo(MultimediaPlayerActivity.this);
        castAudioVideo.playOnRemoteMediaPlayer(videoPlayerModel, "");
    }

    @Override
    public void dialogLeftButtonPressed(Dialog dialog, int caseValue) {

    }

    @Override
    public void dialogRightButtonPressed(Dialog dialog, int caseValue) {

    }

    @Override
    public void dialogOKButtonPressed(Dialog dialog, int caseValue) {
        switch (caseValue) {
            case 0:
                onBackPressed();
                break;

        }
    }

    /**
     * Exceptions from changing the requested orientation are logged and ignored.
     */
    private void rotationON() {
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Time task Progress Timer task
     */
    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            if (fromPage.equalsIgnoreCase("FromVideoCard")) {
                mHandler.post(() -> {
                    try {
                       
                        int videoSecondsRemaining = (int) TimeUnit.MILLISECONDS.toSeconds(mVideoPlayer.getDuration()) - (int) TimeUnit.MILLISECONDS.toSeconds(mVideoPlayer.getCurrentPosition());

                        if (videoSecondsRemaining <= 10 && clearMarkerFlag) {
                            stopSetMarker=true;
                            clearMarkerFlag = false;
                            playerPresenter.setClearMarker(newAssetModel.getUuid(),
                                    userId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }
    /**
     * Starts true and is cleared after the single clear-marker request, so the request is sent
     * once per activity.
     */
    private boolean clearMarkerFlag = true;
    /**
     * onBackPressed() to remove video screen
     */
    @Override
    public void onBackPressed() {
        try {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("key_refresh", getIntent().getExtras().getInt("key_refresh"));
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

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoPlayer != null) {
            int castState = AppController.getCastContext().getCastState();
            if (!mVideoPlayer.isPlaying() && (castState == CastState.NOT_CONNECTED || castState == CastState.NO_DEVICES_AVAILABLE)) {
                mVideoPlayer.enablePlaybackControls();
                mVideoPlayer.resume();
            }else{
                mVideoPlayer.disablePlaybackControls();
            }
            if (videoDuration != 0 && countDownTimer == null) {
                startProgressTimers();
            }
        }
    }

    /**
     * Creates the same one-second Timer task and five-second countdown that the first content
     * prepare creates.
     */
    private void startProgressTimers() {
        UPDATE_PROGRESS_TIMER = new Timer();
        mProgressTimerTask = new ProgressTimerTask();
        UPDATE_PROGRESS_TIMER.schedule(mProgressTimerTask, 0, 1000);
        setCountDownTimer();
    }

    @Override
    protected void onStop() {
        stopVideoPlay();
        cancelTimer();
        if (!isVolumeON && audioManager != null) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        super.onStop();

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isVolumeON && audioManager != null) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }

    @Override
    public void onAudioFocusChange(int i) {

    }

    /**
     * Removes the playback runnable and, if content had progressed, sends a stop event with the
     * last position in seconds under the video category. It then zeroes the position, stops the
     * player and hides the ad UI. It returns true only when a player existed and stopped without
     * an exception.
     */
    public boolean stopVideoPlay() {
        cancelTimerTask();
        try {
            if (videoCurrentPosition > 0) {
                googleAnalyticsMethods.googleAnalyticsAudioVideoEvents(getString(R.string.analyticsCategoryVideo),
                        getString(R.string.analyticsActionStop_Native),
                        newAssetModel.getTitle(), 2, 3, ((videoCurrentPosition)) / 1000);
            }
            videoCurrentPosition = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mVideoPlayer != null) {
                isVideoPlaying = false;
                mVideoPlayer.stopPlayback();
                mVideoPlayerWithAdPlayback.getAdUiContainer().setVisibility(View.INVISIBLE);

                return true;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    /**
     * Removes only the runnable instance stored in the field.
     */
    private void cancelTimerTask() {
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBackImgTop) {
            onBackPressed();
            cancelTimer();
        } else if (v.getId() == R.id.ivHomeIcon) {
            setResult(557);
            finish();
        } else if (v.getId() == R.id.rlShareContainer) {
            try {
                ShareDialogFragment.newInstance(newAssetModel.getTitle(), videoUrl, newAssetModel.getAssetType(), newAssetModel.getUuid()).show(getSupportFragmentManager(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.btnFullScreen) {
            try {
                // Fullscreen keeps the 16:9 height but centres the video and swaps the app header
                // for the in-video header with its own close and volume buttons.
                isFullScreenON = true;
                rotationON();
                headerContainer.setVisibility(View.GONE);
                videoHeaderContainer.setVisibility(View.VISIBLE);
                btnFullScreen.setVisibility(View.GONE);

                btnVolumeControl.setVisibility(View.GONE);
                mediaRouteButton.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topVideoViewHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                videoContainer.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.btnVolumeControl) {
            try {
                // Both volume buttons toggle the same isVolumeON flag and the music-stream mute,
                // but each updates only its own icon.
                if (isVolumeON) {
                    btnVolumeControl.setBackgroundResource(R.drawable.ic_volume_off_white);
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    isVolumeON = false;
                } else {
                    btnVolumeControl.setBackgroundResource(R.drawable.ic_volume_up_white);
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    isVolumeON = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.btnVolumeControlTop) {
            try {
                if (isVolumeON) {
                    btnVolumeControlTop.setBackgroundResource(R.drawable.ic_volume_off_white);
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    isVolumeON = false;
                } else {
                    btnVolumeControlTop.setBackgroundResource(R.drawable.ic_volume_up_white);
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    isVolumeON = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.btnCloseFullScreenTop) {
            try {
                // Leaving fullscreen restores the app header and bottom controls and places the
                // video back below the header.
                isFullScreenON = false;
                rotationON();
                headerContainer.setVisibility(View.VISIBLE);
                videoHeaderContainer.setVisibility(View.GONE);
               
                btnFullScreen.setVisibility(View.VISIBLE);
                btnVolumeControl.setVisibility(View.VISIBLE);
                mediaRouteButton.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, topVideoViewHeight);
                params.addRule(RelativeLayout.BELOW, R.id.headerContainer);
                videoContainer.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests permanent audio focus on the music stream and shows a toast when it is not granted.
     * Because the runnable calls this every second while flag is false, the toast repeats while
     * focus stays denied.
     */
    private void turnOffBackGroundMusic() {
        try {
            final AudioManager mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager != null && AudioManager.AUDIOFOCUS_REQUEST_GRANTED != mAudioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN)) {
                Toast.makeText(this, getString(R.string.offBgMusicMsg), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * change header icon and share text color
     *
     * @param lightText color to apply
     */
    private void changeHeaderIconColor(int lightText) {

        ivHomeIcon.setColorFilter(lightText, PorterDuff.Mode.SRC_ATOP);
        ivBackImgTop.setColorFilter(lightText, PorterDuff.Mode.SRC_ATOP);
        imageViewShare.setColorFilter(lightText, PorterDuff.Mode.SRC_ATOP);
        tvShare.setTextColor(lightText);
    }
    private SegmentAnalytics segmentAnalytics;
    /**
     * Each event gets a new random id; the position and duration are sent as whole seconds in text
     * form, together with the asset's metadata, the ad unit and the live flag.
     */
    private void segmentVideoEvent(String action) {
       segmentAnalytics.sendVideoSegmentAnalytics(action, String.valueOf(UUID.randomUUID()),
                newAssetModel.getUuid(),
               setUpModel.getVideoAdUnit(), (mVideoPlayer.getCurrentPosition())/1000+"", (mVideoPlayer.getDuration())/1000+"", newAssetModel.getTitle(),
                newAssetModel.getSummary(), newAssetModel.getKeywords(), newAssetModel.getPubDate(), true, "native",live);
    }
    /**
     * Set on each content prepare: true when the player reported no positive duration, and sent
     * with every segment event.
     */
    private boolean live=false;
    /**
     * Tinted remote indicator shared by onCreate and the cast state listener, which re-tints it on
     * every state change.
     */
    private Drawable drawable=null;
    /**
     * Kept as a field so onDestroy can remove the same listener instance it registered.
     */
    private CastStateListener castStateListener;
}
