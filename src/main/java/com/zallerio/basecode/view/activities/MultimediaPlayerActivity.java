/*
 * Plays one audio or video asset passed in the launching Intent, handing the content URL and an ad
 * tag to VideoPlayerController, or sending the asset to a Cast receiver when a Cast session is
 * already connected. onCreate reads setUpModel and newAssetModel, builds the URL, and wires the
 * views, the Cast state listener and the player callbacks. When content (not an ad) is prepared, a
 * runnable on handler reposts itself every second to send progress, quartile and beacon analytics.
 * For video cards, startProgressTimers also starts a Timer task that sends a clear-marker call
 * near the end and a CountDownTimer that posts the playback position every five seconds through
 * playerPresenter. onStop stops playback and cancels all timers; onResume restarts the timers once
 * a duration is known, and onDestroy removes the Cast listener.
 */
package com.zallerio.basecode.view.activities;

import android.annotation.SuppressLint;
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

/***
 * Multimedia Player to Play Audio or Video
 */
public class MultimediaPlayerActivity extends AppCompatActivity implements DialogButtonPressResponse,
        AudioManager.OnAudioFocusChangeListener,
        View.OnClickListener,
        PlayerActivityContract.PlayerActivityView, PlayerActivityContract.PlayerSetMarkerResponce, PlayerActivityContract.PlayerSetDMP, PlayerActivityContract.PlayerGetMarker {

    /**
     * Static, so the reference outlives this activity instance; assigned from the layout in
     * onCreate and set back to null in onBackPressed.
     */
    public static SampleVideoPlayer mVideoPlayer;
    public VideoPlayerController mVideoPlayerController;
    /**
     * Static Timer created by startProgressTimers and cancelled and nulled by cancelTimer; it runs
     * ProgressTimerTask once a second on its own thread.
     */
    protected static Timer UPDATE_PROGRESS_TIMER;
    protected ProgressTimerTask mProgressTimerTask;
    /**
     * Created on the main thread in onCreate, so ProgressTimerTask uses it to move its work from
     * the Timer thread back onto the UI thread.
     */
    protected Handler mHandler;
    /**
     * Runs the per-second tracking runnable built in the prepared listener; cancelTimerTask
     * removes pending posts from it.
     */
    protected Handler handler;
    private AudioManager audioManager;
    private ProgressBar progressBarVideoPlay;
    private RelativeLayout rlParent, videoContainer, headerContainer, videoHeaderContainer, rlShareContainer;
    private ImageView ivThumbnail, ivPlayIcon, ivBackImgTop, ivHomeIcon, imageViewShare;
    private MediaRouteButton mediaRouteButton;
    private NewAssetModel newAssetModel;
    private SetUpModel setUpModel;
    private UtilityClass utilityClass;
    private TextView tvVideoLoadingText, tvShare;
    private VideoPlayerWithAdPlayback mVideoPlayerWithAdPlayback;
    private String videoUrl;
    private VideoItem mVideoItem;
    private Button btnFullScreen, btnCloseFullScreenTop, btnVolumeControlTop, btnVolumeControl;
    private String mediaTitleVideoPlay;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    /**
     * Next playback second at which a beacon event is due; with incrementBeacon at 15, beacons
     * fall at 15, 30, 45 seconds and so on.
     */
    private int beacon = 15;
    private int incrementBeacon = 15;
    /**
     * Stays false only for the first onTick of the countdown, which fires right after start, so no
     * marker is posted at time zero; it is never reset afterwards.
     */
    private boolean firstTime = false;
    /**
     * Ensures setClearMarker is called at most once per activity instance.
     */
    private boolean clearMarkerFlag = true;
    /**
     * Seconds parsed from the marker response; 0 when the response is missing, unparsable or
     * failed, and reset to 0 on the first content prepare.
     */
    private int seekDuration = 0;
    /**
     * True when the player reports a duration of 0 or below on prepare; sent with every segment
     * event.
     */
    private boolean live = false;
    /**
     * Set once the clear-marker call has gone out, after which the countdown stops posting
     * position markers.
     */
    private boolean stopSetMarker = false;
    private CountDownTimer countDownTimer;
    private PlayerPresenterImpl playerPresenter;
    private SharedPreferences sharedPref;
    private String userId, adTagUrl;
    private boolean flag;
    private boolean isVideoPlaying = true;
    private boolean adsDisplayed = false;
    /**
     * Tick period of the marker countdown, in milliseconds.
     */
    private int TIMER_INTERVAL = 5000;
    /**
     * Random UUID made once per onCreate and attached to every segment event, so all events of one
     * viewing share it.
     */
    private String videoSessionId;
    private SegmentAnalytics segmentAnalytics;
    /**
     * Read from the "fromLiveAlert" extra; comparing it with "FromVideoCard" picks video rather
     * than audio analytics, and "FromAudioCard" selects the black ad background.
     */
    private String fromPage = "";
    /**
     * Last positive position seen by the tracking runnable, in milliseconds; 0 means no position
     * recorded yet or reset by completion or stopVideoPlay, which decides start versus resume
     * events and whether a stop event is sent.
     */
    private long videoCurrentPosition;
    private long currentPosition;
    /**
     * Content duration in milliseconds; 0 until the first content prepare, and onResume restarts
     * the timers only when it is non-zero.
     */
    private long videoDuration;
    /**
     * Quartile flags: each progress threshold event is sent at most once per activity instance.
     */
    private boolean flag10 = false;
    private boolean flag25 = false;
    private boolean flag50 = false;
    private boolean flag75 = false;
    /**
     * Blocks repeated pause events until the next onResume callback clears it.
     */
    private boolean flagPauseVideo = false;
    private boolean isVolumeON = true;
    private boolean isFullScreenON = false;
    private boolean isScreenPortrait = true;
    /**
     * Height of the video area in portrait, 9/16 of the screen width, computed by
     * settingVideoConfiguration.
     */
    private int topVideoViewHeight;
    /**
     * Cast icon drawable, tinted once in onCreate and tinted again by the Cast state listener on
     * every state change.
     */
    private Drawable drawable = null;
    private Runnable runnable;
    /**
     * Makes sendDMP run only on the first marker tick.
     */
    boolean behaviourFlag = false;
    private CastStateListener castStateListener;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multimedia_player);

        /*
         * call the PlayerPresenter Implementation file.
         */
        playerPresenter = new PlayerPresenterImpl(this);

        /*
         * get the values.
         */
        setUpModel = getIntent().getParcelableExtra("setUpModel");
        // The extra keys must match those used by the launching code exactly, spelling included.
        newAssetModel = getIntent().getParcelableExtra("assestFeedList");
        fromPage = getIntent().getStringExtra("fromLiveAlert");

        videoSessionId = String.valueOf(UUID.randomUUID());

        handler = new Handler();

        /*
         * Utility Class.
         */
        try {
            // A failure here is only printed; calls made later on these objects from inside try
            // blocks are caught there as well.
            utilityClass = new UtilityClass(this);
            googleAnalyticsMethods = new GoogleAnalyticsMethods(this);
            segmentAnalytics = new SegmentAnalytics(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*
         * get the video URL.
         */
        try {
            // Combines the resource URL with the ad parameters from setUpModel, then passes it
            // through checkSecureUrl; any exception leaves videoUrl null, which the length check
            // further down replaces.
            videoUrl = utilityClass.getUrlWithKey(newAssetModel.getResourceUrl(), setUpModel.getVideoAdParams());
            videoUrl = utilityClass.checkSecureUrl(videoUrl);
            mediaTitleVideoPlay = newAssetModel.getTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // userId defaults to an empty string when no sign-up ID is stored, and that value is still
        // sent with the marker calls.
        sharedPref = getSharedPreferences("signup_data", Context.MODE_PRIVATE);
        userId = sharedPref.getString("signup_id", "");

        // Clears the static flag on HomeActivity as this screen opens.
        HomeActivity.isAppFromBG = false;

        Log.e("USERID", userId);

        mHandler = new Handler();

        /*
         * setting Video configuration.
         */
        settingVideoConfiguration();

        /*
         * initialize view references.
         */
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
        mVideoPlayerWithAdPlayback = findViewById(R.id.videoPlayerWithAdPlayback);
        // Ads and content are both shown inside this view, so it must be visible before loadVideo
        // asks the controller to play.
        mVideoPlayerWithAdPlayback.setVisibility(View.VISIBLE);
        tvVideoLoadingText = findViewById(R.id.videoLoadingText);
        tvShare = findViewById(R.id.tvShare);

        btnFullScreen = findViewById(R.id.btnFullScreen);
        btnCloseFullScreenTop = findViewById(R.id.btnCloseFullScreenTop);
        btnVolumeControlTop = findViewById(R.id.btnVolumeControlTop);
        btnVolumeControl = findViewById(R.id.btnVolumeControl);


        /*
         * set fonts.
         */
        tvVideoLoadingText.setTypeface(AppController.getInstance().latoRegular);

        // Use default controls
        mVideoPlayer.enablePlaybackControls();

        /*
         * set on click listeners.
         */
        ivBackImgTop.setOnClickListener(this);
        ivHomeIcon.setOnClickListener(this);
        btnFullScreen.setOnClickListener(this);
        btnCloseFullScreenTop.setOnClickListener(this);
        btnVolumeControlTop.setOnClickListener(this);
        btnVolumeControl.setOnClickListener(this);
        rlShareContainer.setOnClickListener(this);

        // The in-video header is used only in full screen; onClick and onConfigurationChanged
        // switch it with headerContainer.
        videoHeaderContainer.setVisibility(View.GONE);

        // setting for chrome cast.
        mediaRouteButton = findViewById(R.id.media_route_button);
        // Binds the route button to the Cast framework so tapping it opens the device chooser; it
        // stays hidden until a touch, a prepare or a Cast state change shows it.
        CastButtonFactory.setUpMediaRouteButton(this, mediaRouteButton);
        mediaRouteButton.setVisibility(View.GONE);


        // The overlay buttons start hidden; touches and the prepared listener show them, and
        // posted runnables hide them again after 3 seconds.
        btnVolumeControl.setVisibility(View.GONE);
        btnFullScreen.setVisibility(View.GONE);
        btnVolumeControlTop.setVisibility(View.GONE);
        btnCloseFullScreenTop.setVisibility(View.GONE);

        // Only a non-empty background colour string is applied; otherwise the layout's own
        // background stays.
        if (setUpModel != null && !utilityClass.isNullOrEmpty(setUpModel.getBackgroundColor())) {
            rlParent.setBackgroundColor(Color.parseColor(setUpModel.getBackgroundColor()));
        }

        // A missing or unparsable header colour is caught and printed, leaving the header with its
        // layout colour.
        try {
            headerContainer.setBackgroundColor(Color.parseColor(setUpModel.getHeaderColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*
         * setting header Text Color.
         */
        try {
            // Only the value "light", in any case, selects light icons; null, any other value or
            // an exception gives dark icons.
            if (setUpModel.getHeaderTextColor() != null && setUpModel.getHeaderTextColor().equalsIgnoreCase("light")) {
                changeHeaderIconColor(getResources().getColor(R.color.applicationLightTextColor));
            } else {
                changeHeaderIconColor(getResources().getColor(R.color.applicationDarkTextColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
            changeHeaderIconColor(getResources().getColor(R.color.applicationDarkTextColor));
        }

        /*
         * set transition animation for activity.
         */
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        // Full width and 16:9 height under the header; for example a 1080 px wide screen gives a
        // height of 1080 * 9 / 16 = 607 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topVideoViewHeight);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.headerContainer);
        videoContainer.setLayoutParams(layoutParams);

        try {
            // A bad or missing colour falls back to the app's default background colour resource.
            mVideoPlayerWithAdPlayback.setBackgroundColor(Color.parseColor(setUpModel.getBackgroundColor()));
        } catch (Exception e) {
            e.printStackTrace();
            mVideoPlayerWithAdPlayback.setBackgroundColor(getResources().getColor(R.color.appBackgroundDefaultColor));
        }

        /*
         * rotate screen.
         */
        rotationON();

        // get Video Ad URl
        adTagUrl = utilityClass.getVideoAdsUrl(setUpModel.getVideoAdUnit());
        // Normalised to an empty string so VideoItem and the logger's equals call get a non-null
        // value.
        if (adTagUrl == null) {
            adTagUrl = "";
        }

        /*
         * set Dummy URL for video player.
         */
        if (videoUrl == null || videoUrl.length() < 5) {
            videoUrl = "https://www.wrong.url.com";
        }

        progressBarVideoPlay.setVisibility(View.INVISIBLE);

        // With no Cast devices found the icon keeps its space but is not drawn.
        if (AppController.getCastContext().getCastState() == CastState.NO_DEVICES_AVAILABLE) {
            mediaRouteButton.setVisibility(View.INVISIBLE);
        }


        // Change media route button tint color
        TypedArray typedArray = new ContextThemeWrapper(this, R.style.Theme_MediaRouter).obtainStyledAttributes(null, R.styleable.MediaRouteButton, R.attr.mediaRouteButtonStyle, 0);

        // Takes the drawable at index 2 of the MediaRouteButton styled attributes; the array must
        // be recycled after reading.
        drawable = typedArray.getDrawable(2);
        typedArray.recycle();


        // Tints the Cast icon with the light text colour before handing it to the button.
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.applicationLightTextColor));
        mediaRouteButton.setRemoteIndicatorDrawable(drawable);

        //cast state listeners
        castStateListener = state -> {
            DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.applicationLightTextColor));

            mediaRouteButton.setRemoteIndicatorDrawable(drawable);
            if (state == CastState.NO_DEVICES_AVAILABLE) {
                mediaRouteButton.setVisibility(View.GONE);
            } else if (state == CastState.CONNECTED) {
                mediaRouteButton.setVisibility(View.VISIBLE);
                if (mVideoPlayer != null) {
                    mVideoPlayer.pause();
                    mVideoPlayer.disablePlaybackControls();
                }
                loadVideoOnChromeCast();
            } else if (state == CastState.NOT_CONNECTED) {
                mediaRouteButton.setVisibility(View.INVISIBLE);
            }
        };
        // Registered on the shared Cast context, so onDestroy must remove it to stop callbacks
        // into this activity.
        AppController.getCastContext().addCastStateListener(castStateListener);


        try {
            // Playback starts with the music stream unmuted and the small volume icon on, matching
            // isVolumeON = true.
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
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

        // Shows the top buttons in full screen, or the small ones in portrait, then posts a
        // 3-second hide; returning false lets the touch continue to the player's own controls.
        mVideoPlayer.setOnTouchListener((v, event) -> {

            if (isFullScreenON) {
                btnVolumeControlTop.setVisibility(View.VISIBLE);
                btnCloseFullScreenTop.setVisibility(View.VISIBLE);

            } else {
                if (isScreenPortrait) {
                    btnVolumeControl.setVisibility(View.VISIBLE);
                    btnFullScreen.setVisibility(View.VISIBLE);
                }
            }

            // The Cast icon appears on touch unless no devices are available.
            if (AppController.getCastContext().getCastState() == CastState.NO_DEVICES_AVAILABLE) {
                mediaRouteButton.setVisibility(View.INVISIBLE);
            } else {
                mediaRouteButton.setVisibility(View.VISIBLE);
            }

            new Handler().postDelayed(() -> {
                btnVolumeControl.setVisibility(View.GONE);
                btnFullScreen.setVisibility(View.GONE);
                mediaRouteButton.setVisibility(View.GONE);
                btnVolumeControlTop.setVisibility(View.GONE);
                btnCloseFullScreenTop.setVisibility(View.GONE);
            }, 3000);


            // While casting, the local controls are turned off again on every touch so the local
            // player cannot be driven.
            if (AppController.getCastContext().getCastState() == CastState.CONNECTED) {
                mVideoPlayer.disablePlaybackControls();
            }
            return false;
        });

        // is required to hide the progress when the video will prepared
        mVideoPlayer.setOnPreparedListener(prepared -> {
            segmentVideoEvent("Video Content Started");

            // Remove the video loading text view from the view
            tvVideoLoadingText.setVisibility(View.GONE);

            // Controls and overlay buttons are enabled only for content, not while an ad is
            // playing.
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

            // The buffering spinner is hidden once the position passes 100 ms, so early buffer
            // updates at the very start do not hide it.
            prepared.setOnBufferingUpdateListener((onBufferListner, i) -> {
                if (progressBarVideoPlay != null) {
                    if (onBufferListner.getCurrentPosition() > 100) {
                        progressBarVideoPlay.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // black ad container background for audio once ads have been shown, transparent otherwise.
            if (fromPage.equalsIgnoreCase("FromAudioCard") && adsDisplayed) {
                mVideoPlayerWithAdPlayback.getAdUiContainer().setBackgroundColor(Color.BLACK);
            } else {
                mVideoPlayerWithAdPlayback.getAdUiContainer().setBackgroundColor(Color.TRANSPARENT);
            }

            // Everything from here to the runnable applies to content only.
            if (!mVideoPlayerWithAdPlayback.getIsAdDisplayed()) {

                // A positive duration reported by the player marks the stream as not live.
                if (mVideoPlayer.getDuration() > 0) {
                    live = false;
                } else {
                    live = true;
                }

                // Runs on the first content prepare only; later prepares see a non-zero duration
                // and do not start the timers again.
                if (videoDuration == 0) {
                    videoDuration = mVideoPlayer.getDuration();
                    try {
                        seekDuration = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                        seekDuration = 0;
                    }
                    /*
                     * for native player.
                     */
                    try {

                        // Only video cards start the clear-marker task and the position-marker
                        // countdown.
                        if (fromPage.equalsIgnoreCase("FromVideoCard")) {
                            progressBarVideoPlay.setVisibility(View.INVISIBLE);
                            startProgressTimers();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // Still 0 here only when the first read returned 0, such as for a live stream; it
                // reads again and records the position.
                if (videoDuration == 0) {
                    videoDuration = mVideoPlayer.getDuration();
                    currentPosition = mVideoPlayer.getCurrentPosition();
                }

                // Resets the beacon schedule for content of one second or more; for example 125000
                // ms logs (125 / 60) % 60 = 2 minutes.
                if (videoDuration >= 1000) {
                    Log.v("minutes", "" + ((videoDuration / 1000) / 60) % 60);
                    beacon = incrementBeacon = 15;
                    Log.d("beacon", "" + beacon);
                }

                // Counts each content prepare on the home fragment's static counter when that
                // fragment exists.
                if (HomeActivity.homePageFragment != null) {
                    HomeActivity.homePageFragment.videoAdsCounter++;
                }

                try {
                    // A zero position means nothing has been recorded since start, completion or
                    // stop, so start events are sent; otherwise this prepare is reported as a
                    // resume.
                    if (videoCurrentPosition == 0) {
                        if (fromPage.equalsIgnoreCase("FromVideoCard")) {
                            googleAnalyticsMethods.googleAnalyticsAudioVideoEvents(getString(R.string.analyticsCategoryVideo),
                                    getString(R.string.analyticsActionPlay_Native),
                                    newAssetModel.getTitle(), 2, 1, 1);
                            segmentVideoEvent("Video Playback Started");
                            utilityClass.sendVideoFirebaseAnalytics("video_start", 0, newAssetModel.getUuid(), mVideoPlayer.getDuration() / 1000, 0, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());
                        } else {

                            try {
                                segmentVideoEvent("Audio Playback Started");
                                utilityClass.sendAudioFirebaseAnalytics("audio_start", 0, newAssetModel.getUuid(), mVideoPlayer.getDuration() / 1000, 0, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());
                                googleAnalyticsMethods.googleAnalyticsAudioVideoEvents(getString(R.string.analyticsCategoryAudio),
                                        getString(R.string.analyticsActionPlay),
                                        newAssetModel.getTitle(), 2, 1, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            if (fromPage.equalsIgnoreCase("FromVideoCard")) {
                                googleAnalyticsMethods.googleAnalyticsAudioVideoEvents(getString(R.string.analyticsCategoryVideo),
                                        getString(R.string.analyticsActionResume_Native),
                                        newAssetModel.getTitle(), 2, 5, 1);
                            } else {
                                googleAnalyticsMethods.googleAnalyticsAudioVideoEvents(getString(R.string.analyticsCategoryAudio),
                                        getString(R.string.analyticsActionResume),
                                        newAssetModel.getTitle(), 2, 5, 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs on the main thread about once a second and reposts itself at the end, so it
                // keeps running until cancelTimerTask removes it or a check fails.
                runnable = () -> {

                    try {
                        // flag is never assigned in this class, so audio focus is requested on
                        // every tick.
                        if (!flag) {
                            turnOffBackGroundMusic();
                        }

                        try {
                            // Pauses playback while the keyguard restricts input, such as when the
                            // screen is locked.
                            KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                            if (km != null) {
                                if (km.inKeyguardRestrictedInputMode()) {
                                    mVideoPlayer.pause();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Only a positive position replaces videoCurrentPosition, so a
                            // momentary 0 from the player does not wipe the last known position.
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

                                // Integer percentage: (position / 10) / (duration / 1000). For
                                // example, 30500 ms of 120000 ms gives 3050 / 120 = 25. A duration
                                // under 1000 ms makes the divisor 0, and the ArithmeticException
                                // is caught below.
                                long currentVideoPositionPercent = ((mVideoPlayer.getCurrentPosition() / 10) / (mVideoPlayer.getDuration() / 1000));
                                if (fromPage.equalsIgnoreCase("FromVideoCard")) {
                                    // The else-if chain sends at most one threshold per tick;
                                    // after a seek to 80 %, the 10, 25, 50 and 75 events go out on
                                    // four successive ticks, lowest first.
                                    if (currentVideoPositionPercent >= 10 && !flag10) {
                                        flag10 = true;
                                        segmentVideoEvent("Video Content Playing");
                                        utilityClass.sendVideoFirebaseAnalytics("video_progress", (mVideoPlayer.getCurrentPosition() / 1000), newAssetModel.getUuid(), mVideoPlayer.getDuration() / 1000, 10, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());
                                    } else if (currentVideoPositionPercent >= 25 && !flag25) {
                                        flag25 = true;
                                        segmentVideoEvent("Video Content Playing");
                                        utilityClass.sendVideoFirebaseAnalytics("video_progress", (mVideoPlayer.getCurrentPosition() / 1000), newAssetModel.getUuid(), mVideoPlayer.getDuration() / 1000, 25, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());

                                        googleAnalyticsMethods.googleAnalyticsQuartileEvents(getString(R.string.analyticsCategoryVideo), getString(R.string.analyticsAction25Complete_Native), newAssetModel.getTitle(), 2);

                                    } else if (currentVideoPositionPercent >= 50 && !flag50) {
                                        flag50 = true;
                                        segmentVideoEvent("Video Content Playing");
                                        utilityClass.sendVideoFirebaseAnalytics("video_progress", (mVideoPlayer.getCurrentPosition() / 1000), newAssetModel.getUuid(), mVideoPlayer.getDuration() / 1000, 50, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());

                                        googleAnalyticsMethods.googleAnalyticsQuartileEvents(getString(R.string.analyticsCategoryVideo), getString(R.string.analyticsAction50Complete_Native), newAssetModel.getTitle(), 2);

                                    } else if (currentVideoPositionPercent >= 75 && !flag75) {
                                        flag75 = true;
                                        segmentVideoEvent("Video Content Playing");
                                        utilityClass.sendVideoFirebaseAnalytics("video_progress", (mVideoPlayer.getCurrentPosition() / 1000), newAssetModel.getUuid(), mVideoPlayer.getDuration() / 1000, 75, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());

                                        googleAnalyticsMethods.googleAnalyticsQuartileEvents(getString(R.string.analyticsCategoryVideo), getString(R.string.analyticsAction75Complete_Native), newAssetModel.getTitle(), 2);

                                    }
                                } else {
                                    // Audio and non-video pages use the same thresholds and flags,
                                    // but with audio events and categories.
                                    try {
                                        if (currentVideoPositionPercent >= 10 && !flag10) {
                                            flag10 = true;
                                            segmentVideoEvent("Audio Content Playing");
                                            utilityClass.sendAudioFirebaseAnalytics("Audio Content Playing", (mVideoPlayer.getCurrentPosition() / 1000), newAssetModel.getUuid(), mVideoPlayer.getDuration() / 1000, 10, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());
                                        } else if (currentVideoPositionPercent >= 25 && !flag25) {
                                            flag25 = true;
                                            segmentVideoEvent("Audio Content Playing");
                                            utilityClass.sendAudioFirebaseAnalytics("audio_progress", (mVideoPlayer.getCurrentPosition() / 1000), newAssetModel.getUuid(), mVideoPlayer.getDuration() / 1000, 25, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());

                                            googleAnalyticsMethods.googleAnalyticsQuartileEvents(getString(R.string.analyticsCategoryAudio), getString(R.string.analyticsAction25Complete), newAssetModel.getTitle(), 2);

                                        } else if (currentVideoPositionPercent >= 50 && !flag50) {
                                            flag50 = true;
                                            segmentVideoEvent("Audio Content Playing");
                                            utilityClass.sendAudioFirebaseAnalytics("audio_progress", (mVideoPlayer.getCurrentPosition() / 1000), newAssetModel.getUuid(), mVideoPlayer.getDuration() / 1000, 50, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());

                                            googleAnalyticsMethods.googleAnalyticsQuartileEvents(getString(R.string.analyticsCategoryAudio), getString(R.string.analyticsAction50Complete), newAssetModel.getTitle(), 2);

                                        } else if (currentVideoPositionPercent >= 75 && !flag75) {
                                            flag75 = true;
                                            segmentVideoEvent("Audio Content Playing");
                                            utilityClass.sendAudioFirebaseAnalytics("audio_progress", (mVideoPlayer.getCurrentPosition() / 1000), newAssetModel.getUuid(), mVideoPlayer.getDuration() / 1000, 75, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());

                                            googleAnalyticsMethods.googleAnalyticsQuartileEvents(getString(R.string.analyticsCategoryAudio), getString(R.string.analyticsAction75Complete), newAssetModel.getTitle(), 2);

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // Fires when the whole-second position equals beacon, then moves
                                // beacon one step on. If a second is skipped or a seek jumps
                                // ahead, the else branch advances beacon by 15 per tick without an
                                // event until it catches up. For example, after a seek to 62 s
                                // with beacon at 15, it moves to 30, 45, 60, then 75.
                                if (((mVideoPlayer.getCurrentPosition() / 1000) == beacon)) {//beacon sent every incrementBeacon seconds

                                    currentPosition = mVideoPlayer.getCurrentPosition();
                                    if (videoDuration == 0) {
                                        videoDuration = mVideoPlayer.getDuration();
                                    }

                                    // Beacon events are only sent for video cards, but beacon
                                    // advances for audio too.
                                    if (fromPage.equalsIgnoreCase("FromVideoCard")) {
                                        googleAnalyticsMethods.googleAnalyticsAudioVideoEvents(getString(R.string.analyticsCategoryVideo),
                                                getString(R.string.analyticsActionBeacon), newAssetModel.getTitle(), 2, 3,
                                                (mVideoPlayer.getCurrentPosition() / 1000));
                                    }

                                    beacon += incrementBeacon;
                                } else if ((mVideoPlayer.getCurrentPosition() / 1000) > beacon) {
                                    beacon += incrementBeacon;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            // Writing this system setting needs the write-settings permission;
                            // without it the SecurityException is caught and the tick continues.
                            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Reposting is the last step, so an exception inside the outer try still
                    // leaves the loop running.
                    if (handler != null && runnable != null) {
                        handler.postDelayed(runnable, 1000);
                    }
                };
                // The first tick is one second after the content is prepared.
                if (handler != null) {
                    handler.postDelayed(runnable, 1000);
                }
            }

            try {
                // Buffering start shows the spinner only when the loading text is not on screen,
                // so the two never show together; buffering end hides it.
                prepared.setOnInfoListener((mp, what, extra) -> {
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            if (tvVideoLoadingText != null && !tvVideoLoadingText.isShown()) {
                                progressBarVideoPlay.setVisibility(View.VISIBLE);
                            }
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

        /**
         * player call back methods for player events.
         */
        mVideoPlayer.addPlayerCallback(new VideoPlayer.PlayerCallback() {
            @Override
            public void onPlay() {
            }

            @Override
            public void onResume() {
                try {
                    // Resume is reported only for content on video cards, and clearing
                    // flagPauseVideo lets the next pause be reported.
                    if (!mVideoPlayerWithAdPlayback.getIsAdDisplayed() && fromPage.equalsIgnoreCase("FromVideoCard")) {
                        googleAnalyticsMethods.googleAnalyticsAudioVideoEvents(getString(R.string.analyticsCategoryVideo),
                                getString(R.string.analyticsActionResume_Native), newAssetModel.getTitle(), 2, 5, 1);
                        flagPauseVideo = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPause() {
                try {
                    // A pause is reported once until the next resume, only for content past
                    // position 0 on video cards.
                    if (!mVideoPlayerWithAdPlayback.getIsAdDisplayed()) {
                        if (!flagPauseVideo) {
                            if (mVideoPlayer != null) {
                                if (mVideoPlayer.getCurrentPosition() > 0) {
                                    if (fromPage.equalsIgnoreCase("FromVideoCard")) {
                                        googleAnalyticsMethods.googleAnalyticsAudioVideoEvents(getString(R.string.analyticsCategoryVideo),
                                                getString(R.string.analyticsActionPause_Native), newAssetModel.getTitle(), 2, 4, 1);
                                        flagPauseVideo = true;
                                    }

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                /**
                 * you can show error here.
                 */

                try {
                    if (mVideoPlayer != null) {
                        // With an ad showing or a working connection, the error dialog is shown
                        // with id 0, which dialogOKButtonPressed turns into closing the screen;
                        // with no connection it only hides the spinner.
                        if (mVideoPlayerWithAdPlayback.getIsAdDisplayed() || utilityClass.checkInternetConnection()) {
                            utilityClass.showDialogWithSingleButton(getString(R.string.noContentAvailable), 0, MultimediaPlayerActivity.this);
                        } else {
                            progressBarVideoPlay.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompleted() {

                try {
                    // A completion while an ad is shown only sets adsDisplayed below. The
                    // content's completion sends the completion events and closes the screen.
                    if (!mVideoPlayerWithAdPlayback.getIsAdDisplayed()) {
                        currentPosition = mVideoPlayer.getCurrentPosition();
                        if (videoDuration == 0) {
                            videoDuration = mVideoPlayer.getDuration();
                        }

                        if (fromPage.equalsIgnoreCase("FromVideoCard")) {
                            googleAnalyticsMethods.googleAnalyticsAudioVideoEvents(getString(R.string.analyticsCategoryVideo),
                                    getString(R.string.analyticsActionComplete), newAssetModel.getTitle(), 2, 2, 1);
                            segmentVideoEvent("Video Content Completed");
                            // On completion the duration in seconds is sent as both the position
                            // and the length, with 100 percent.
                            utilityClass.sendVideoFirebaseAnalytics("video_complete", videoDuration / 1000, newAssetModel.getUuid(), videoDuration / 1000, 100, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());

                        } else {
                            segmentVideoEvent("Audio Content Completed");
                            utilityClass.sendAudioFirebaseAnalytics("audio_complete", videoDuration / 1000, newAssetModel.getUuid(), videoDuration / 1000, 100, newAssetModel.getResourceUrl(), newAssetModel.getTitle(), newAssetModel.getResourceUrl());

                        }
                        // Resetting the position stops the stopVideoPlay call that runs during
                        // closing from also sending a stop event.
                        videoCurrentPosition = 0;
                        onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Checked outside the try so an exception while reporting content completion
                // cannot skip it.
                if (mVideoPlayerWithAdPlayback.getIsAdDisplayed()) {
                    adsDisplayed = true;
                }

            }
        });

        LinearLayout linearLayout = new LinearLayout(MultimediaPlayerActivity.this);

        VideoPlayerController.Logger mLogger = message -> {
            if (message != null && !message.equals("") && !message.contains("ALL_ADS_COMPLETED") && !message.contains("Ad Error") && !adTagUrl.equals("")) {
            }
        };

        // The controller gets the ad playback view, the loading text and the video container, and
        // reports through mLogger.
        mVideoPlayerController = new VideoPlayerController(this, mVideoPlayerWithAdPlayback, tvVideoLoadingText,
                videoContainer, getString(R.string.adUiLanguage), linearLayout, mLogger);

        // Built only after videoUrl and adTagUrl have been normalised above.
        mVideoItem = new VideoItem(videoUrl, mediaTitleVideoPlay, adTagUrl);

        // An existing Cast session sends the asset to the receiver at once; otherwise it plays
        // locally.
        if (AppController.getCastContext().getCastState() == CastState.CONNECTED) {
            loadVideoOnChromeCast();
        } else {
            loadVideo();
        }
    }

    /**
     * count down timer for setting the marker in the Video/Audio Play.
     */
    public void setCountDownTimer() {
        // Cancelling the previous timer keeps only one countdown ticking when this runs again from
        // onResume.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Long.MAX_VALUE as the length means the countdown practically never finishes, so it acts
        // as a repeating 5-second tick; onFinish would start it again anyway.
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, TIMER_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (firstTime && !stopSetMarker) {
                    // Position is sent in whole seconds, for example 47300 ms becomes 47.
                    int sec = mVideoPlayer.getCurrentPosition() / 1000;
                    playerPresenter.setDurationMarker(newAssetModel.getUuid(), sec, userId);
                    if (!behaviourFlag) {
                        behaviourFlag = true;
                        sendDMP();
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

    @SuppressLint("HardwareIds")
    private void sendDMP() {
        try {
            String dkwParam = "";

            // An empty keyword string sends nothing, and a null one throws and is caught below.
            if (newAssetModel.getKeywords().isEmpty()) {
                return;
            }
            // For keywords "news,sports", the loop builds
            // "behavior[]=Keyword:news&behavior[]=Keyword:sports&", and the substring drops the
            // trailing "&".
            String keyw[] = newAssetModel.getKeywords().split(",");
            for (int j = 0; j < keyw.length; j++) {
                String dkw = "behavior[]=Keyword:" + keyw[j] + "&";
                dkwParam = dkwParam + dkw;
            }
            dkwParam = dkwParam.substring(0, dkwParam.length() - 1);

            playerPresenter.setBehavioural(utilityClass.getDeviceID(this), dkwParam, userId, "Android");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get marker video/audio response
     *
     * @param getMarkerModel
     */
    @Override
    public void onResponseGetMarker(GetMarkerModel getMarkerModel) {
        try {
            // A non-numeric or null seconds value leaves seekDuration at 0; in every case the
            // content is then loaded.
            seekDuration = Integer.parseInt(getMarkerModel.getSeconds());
        } catch (Exception e) {
            seekDuration = 0;
            e.getMessage();
        }
        loadVideo();
    }

    /**
     * get marker video/audio failure
     *
     * @param message
     */
    @Override
    public void onFailureGetMarker(String message) {
        // A failed marker lookup still loads the content, from a seek of 0.
        seekDuration = 0;
        loadVideo();
    }

    /**
     * Nulls each timer after cancelling it, so onResume's countDownTimer == null check can start
     * them again and a second call does nothing.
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
        // Removes the listener from the shared Cast context before the timers are cancelled.
        AppController.getCastContext().removeCastStateListener(castStateListener);
        cancelTimer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Portrait restores the header and small buttons; in full screen the header stays hidden
        // and the 16:9 container is centred instead of placed under the header.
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

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topVideoViewHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                videoContainer.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topVideoViewHeight);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.headerContainer);
                videoContainer.setLayoutParams(layoutParams);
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

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoContainer.setLayoutParams(layoutParams);

            try {
                mVideoPlayerWithAdPlayback.setBackgroundColor(getResources().getColor(R.color.black));
            } catch (Exception e) {
                e.printStackTrace();
                mVideoPlayerWithAdPlayback.setBackgroundColor(getResources().getColor(R.color.black));
            }
        }
    }

    private void settingVideoConfiguration() {
        try {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                // Height is 9/16 of the width at the time it is measured; for example width 1080
                // gives 607 px after integer division.
                topVideoViewHeight = (point.x * 9) / 16;
                display.getSize(point);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the thumbnail and play icon shown for casting, then gives the controller the content
     * URL and ad tag and asks it to request ads and play.
     */
    private void loadVideo() {
        ivPlayIcon.setVisibility(View.GONE);
        ivThumbnail.setVisibility(View.GONE);
        mVideoPlayerController.setContentVideo(mVideoItem.getVideoUrl());
        mVideoPlayerController.setAdTagUrl(mVideoItem.getAdTagUrl());
        mVideoPlayerController.requestAndPlayAds();
    }

    /**
     * Shows the thumbnail and play icon over the local player; the receiver gets the asset's raw
     * resource URL, not the keyed videoUrl built in onCreate.
     */
    private void loadVideoOnChromeCast() {


        ivThumbnail.setVisibility(View.VISIBLE);
        ivPlayIcon.setVisibility(View.VISIBLE);

        final VideoPlayerModel videoPlayerModel = new VideoPlayerModel("", newAssetModel.getResourceUrl(), newAssetModel.getTitle(), "", "false", 0, 100, 111);

        new CastAudioVideo(MultimediaPlayerActivity.this).playOnRemoteMediaPlayer(videoPlayerModel, "");

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    @Override
    public void onFailureMarker(String serverError) {

    }

    @Override
    public void onResponseMarker(String success) {

    }

    @Override
    public void onFailureOnDMP(String serverError) {

    }

    @Override
    public void onResponOnDMP(String success) {

    }

    @Override
    public void dialogLeftButtonPressed(Dialog dialog, int id) {

    }

    @Override
    public void dialogRightButtonPressed(Dialog dialog, int id) {

    }

    /**
     * Id 0 is the error dialog from onError, and OK then closes the screen.
     */
    @Override
    public void dialogOKButtonPressed(Dialog dialog, int id) {
        if (id == 0) {
            onBackPressed();
        }
    }

    /**
     * Rotate the screen
     */
    private void rotationON() {
        try {
            // Lets the device sensor decide the orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Turn off the rotation.
        rotationOFF();

        try {
            Intent intent = new Intent();
            // Passes back the key_refresh value from the launching extras; missing extras throw,
            // which is caught, and the result is then not set.
            intent.putExtra("key_refresh", getIntent().getExtras().getInt("key_refresh"));
            setResult(RESULT_OK, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After the superclass call the timers are cancelled and the static player reference is
        // cleared, so other callbacks that check mVideoPlayer for null skip their work.
        super.onBackPressed();
        cancelTimer();
        mVideoPlayer = null;
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    //Video Player
    @Override
    protected void onResume() {
        super.onResume();
        int castState = AppController.getCastContext().getCastState();
        // Local playback resumes only when not casting; otherwise the local controls stay
        // disabled.
        if (mVideoPlayer != null && !mVideoPlayer.isPlaying() && (castState == CastState.NOT_CONNECTED || castState == CastState.NO_DEVICES_AVAILABLE)) {
            mVideoPlayer.enablePlaybackControls();
            mVideoPlayer.resume();
        } else {
            MultimediaPlayerActivity.mVideoPlayer.disablePlaybackControls();
        }
        // The progress timer and the marker countdown stopped in onStop start again.
        if (videoDuration != 0 && countDownTimer == null && fromPage.equalsIgnoreCase("FromVideoCard")) {
            startProgressTimers();
        }
    }

    private void startProgressTimers() {
        // The task starts at once and repeats every 1000 ms on the Timer's thread.
        UPDATE_PROGRESS_TIMER = new Timer();
        mProgressTimerTask = new ProgressTimerTask();
        UPDATE_PROGRESS_TIMER.schedule(mProgressTimerTask, 0, 1000);

        // set the marker to the Server.

        setCountDownTimer();
    }

    @Override
    protected void onStop() {
        // stop playback when the screen is no longer visible
        stopVideoPlay();
        cancelTimer();
        // Unmutes the music stream while the screen is not visible, so the user's mute does not
        // carry over to other apps; onStart mutes it again.
        if (!isVolumeON && audioManager != null) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applies the mute again when the screen returns, if the user had turned volume off.
        if (!isVolumeON && audioManager != null) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }

    /**
     * Stop every think No ads or video is played in background.
     *
     * @return true or false
     */
    public boolean stopVideoPlay() {
        // Removes the tracking runnable first so no progress event races with the stop event.
        cancelTimerTask();

        try {
            // Video stop events use the last recorded position, while audio uses the player's
            // current one; both send whole seconds.
            if (videoCurrentPosition > 0) {
                if (fromPage.equalsIgnoreCase("FromVideoCard")) {
                    googleAnalyticsMethods.googleAnalyticsAudioVideoEvents(getString(R.string.analyticsCategoryVideo),
                            getString(R.string.analyticsActionStop_Native),
                            newAssetModel.getTitle(), 2, 3, (videoCurrentPosition / 1000));
                } else {
                    googleAnalyticsMethods.googleAnalyticsAudioVideoEvents(getString(R.string.analyticsCategoryAudio),
                            getString(R.string.analyticsActionStop),
                            newAssetModel.getTitle(), 2, 3, (mVideoPlayer.getCurrentPosition() / 1000));
                }
            }
            videoCurrentPosition = 0;

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mVideoPlayer != null) {
                isVideoPlaying = false;
                // Returns true only when a player existed and stopPlayback did not throw.
                mVideoPlayer.stopPlayback();
                mVideoPlayerWithAdPlayback.getAdUiContainer().setVisibility(View.INVISIBLE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Stop the scheduled playback tracking runnable.
     */

    private void cancelTimerTask() {
        try {
            // Removes every pending post of the tracking runnable from handler.
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Task that clears the playback marker near the end of the video.
     */

    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            if (fromPage.equalsIgnoreCase("FromVideoCard")) {
                mHandler.post(() -> {
                    try {

                        // set the clear marker to the Server.
                        if (((int) TimeUnit.MILLISECONDS.toSeconds(mVideoPlayer.getDuration()) - (int) TimeUnit.MILLISECONDS.toSeconds(mVideoPlayer.getCurrentPosition())) <= 10) {
                            if (clearMarkerFlag) {
                                // stop the call of setMarker API
                                stopSetMarker = true;
                                clearMarkerFlag = false;
                                playerPresenter.setClearMarker(newAssetModel.getUuid(), userId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }

    private void rotationOFF() {
        try {
            // Requests portrait, then locks whatever orientation is current so the sensor no
            // longer rotates the screen.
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

            // onBackPressed has already cancelled and nulled the timers, so this call finds
            // nothing left to cancel.
            cancelTimer();
        } else if (v.getId() == R.id.ivHomeIcon) {
            // Closes with result code 557 instead of RESULT_OK, which the calling screen can tell
            // apart from a back press.
            setResult(557);
            finish();
        } else if (v.getId() == R.id.rlShareContainer) {
            try {
                // Shares the keyed videoUrl, not the asset's raw resource URL.
                ShareDialogFragment.newInstance(newAssetModel.getTitle(), videoUrl, newAssetModel.getType(), newAssetModel.getUuid()).show(getSupportFragmentManager(), "");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.btnFullScreen) {
            try {
                // Full screen keeps the 16:9 height but centres the container, swapping the app
                // header for the in-video header.
                isFullScreenON = true;
                rotationON();

                headerContainer.setVisibility(View.GONE);
                videoHeaderContainer.setVisibility(View.VISIBLE);

                btnFullScreen.setVisibility(View.GONE);
                btnVolumeControl.setVisibility(View.GONE);
                mediaRouteButton.setVisibility(View.GONE);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topVideoViewHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                videoContainer.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.btnVolumeControl) {
            try {
                // Both volume buttons share isVolumeON but each updates only its own icon, so the
                // other button's icon can show the earlier state.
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
                // Leaving full screen puts back the header, the small buttons and the container
                // position under the header.
                isFullScreenON = false;
                rotationON();

                headerContainer.setVisibility(View.VISIBLE);
                videoHeaderContainer.setVisibility(View.GONE);

                btnFullScreen.setVisibility(View.VISIBLE);
                btnVolumeControl.setVisibility(View.VISIBLE);
                mediaRouteButton.setVisibility(View.VISIBLE);


                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topVideoViewHeight);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.headerContainer);
                videoContainer.setLayoutParams(layoutParams);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Stop Audio Music if Ads or video is playing.
     */
    private void turnOffBackGroundMusic() {
        try {

            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                // Requests lasting focus on the music stream with this activity as listener; it is
                // called every second from the tracking runnable, and a refusal shows a short
                // toast.
                int result = am.requestAudioFocus(this,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);

                if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED != result) {
                    Toast.makeText(this, getString(R.string.offBgMusicMsg), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * change the Icons colour.
     *
     * @param iconColor Color resource
     */
    private void changeHeaderIconColor(int iconColor) {

        // SRC_ATOP tints only the non-transparent pixels of each icon, keeping their shapes.
        ivHomeIcon.setColorFilter((iconColor), PorterDuff.Mode.SRC_ATOP);
        ivBackImgTop.setColorFilter((iconColor), PorterDuff.Mode.SRC_ATOP);
        imageViewShare.setColorFilter((iconColor), PorterDuff.Mode.SRC_ATOP);
        tvShare.setTextColor(iconColor);
    }

    /**
     * send Segment analytics
     *
     * @param eventName
     */
    private void segmentVideoEvent(String eventName) {
        // Reads the live player position and duration in whole seconds, so it needs mVideoPlayer
        // to be set when called.
        segmentAnalytics.sendVideoSegmentAnalytics(eventName, videoSessionId, newAssetModel.getUuid(), setUpModel.getVideoAdUnit(), "" + (mVideoPlayer.getCurrentPosition() / 1000), "" + (mVideoPlayer.getDuration() / 1000), newAssetModel.getTitle(), newAssetModel.getSummary(), newAssetModel.getKeywords(), newAssetModel.getPubDate(), true, "native", live);
    }
}
