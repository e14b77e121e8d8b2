/*
 * Lays an ad UI layer over a SampleVideoPlayer found in the inflated layout, and through the
 * adapter from getVideoAdPlayer lets IMA play ads in that same player. The isAdDisplayed flag
 * marks what the player holds. While it is set, the player's play, error and completion events are
 * passed on to the SDK's callbacks for currentAd. pauseContentForAdPlayback saves the content's
 * position and stops it. resumeContentAfterAdPlayback clears the flag, reloads the content URL and
 * seeks back to the saved position.
 */
package com.zallerio.basecode.videoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.zallerio.basecode.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The video player with the ad UI over it. Ads play in the same player as the content: the
 * content's position is kept while an ad plays, and the content resumes there after it.
 */
public class VideoPlayerWithAdPlayback extends RelativeLayout {

    /**
     * Found in onFinishInflate, so the layout needs a child with id videoPlayer, and the view
     * works only after inflation.
     */
    private SampleVideoPlayer videoPlayer;
    private FrameLayout adUiContainer;
    private boolean isAdDisplayed;
    private String contentVideoUrl;
    private int savedContentPosition;
    /**
     * Filled by the SDK through addCallback and emptied by release.
     */
    private final List<VideoAdPlayer.VideoAdPlayerCallback> adCallbacks = new ArrayList<>();
    private AdMediaInfo currentAd;

    public VideoPlayerWithAdPlayback(Context context) {
        super(context);
    }

    public VideoPlayerWithAdPlayback(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        videoPlayer = findViewById(R.id.videoPlayer);
        adUiContainer = new FrameLayout(getContext());
        // Added after the layout's children, so the ad UI is drawn above the video.
        addView(adUiContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Pause and resume are not passed on, and no event reaches an ad callback while no ad is
        // displayed.
        videoPlayer.addPlayerCallback(new VideoPlayer.PlayerCallback() {
            @Override
            public void onPlay() {
                if (isAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
                        callback.onPlay(currentAd);
                    }
                }
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onError() {
                if (isAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
                        callback.onError(currentAd);
                    }
                }
            }

            @Override
            public void onCompleted() {
                if (isAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
                        callback.onEnded(currentAd);
                    }
                }
            }
        });
    }

    public boolean getIsAdDisplayed() {
        return isAdDisplayed;
    }

    public ViewGroup getAdUiContainer() {
        return adUiContainer;
    }

    void setContentVideoPath(String contentVideoUrl) {
        this.contentVideoUrl = contentVideoUrl;
        // A new content video starts from the beginning.
        savedContentPosition = 0;
    }

    /** Keeps the content's position and stops it for an ad. */
    void pauseContentForAdPlayback() {
        // The position is read before stopPlayback, which ends playback and loses it; content
        // stopped at 12000 ms resumes at 12000 ms.
        savedContentPosition = videoPlayer.getCurrentPosition();
        videoPlayer.stopPlayback();
        isAdDisplayed = true;
    }

    /** Plays the content from where the ad interrupted it. */
    void resumeContentAfterAdPlayback() {
        // Cleared first so the content's own completion or error is not reported as the ad's.
        isAdDisplayed = false;
        if (contentVideoUrl == null) {
            return;
        }
        videoPlayer.setVideoPath(contentVideoUrl);
        // A saved 0 means a fresh start, so no seek is made.
        if (savedContentPosition > 0) {
            videoPlayer.seekTo(savedContentPosition);
        }
        videoPlayer.play();
    }

    /** The player the ads SDK plays its ads on: this view's video player. */
    VideoAdPlayer getVideoAdPlayer() {
        return new VideoAdPlayer() {
            @Override
            public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
                // Marks the player as holding an ad and loads its URL; playback waits for playAd.
                currentAd = adMediaInfo;
                isAdDisplayed = true;
                videoPlayer.setVideoPath(adMediaInfo.getUrl());
            }

            @Override
            public void playAd(AdMediaInfo adMediaInfo) {
                // After pauseContentForAdPlayback the player's state is STOPPED, so this start
                // reports onPlay and the SDK hears onPlay for currentAd. After pauseAd it reports
                // onResume, which is not passed on.
                videoPlayer.play();
            }

            @Override
            public void pauseAd(AdMediaInfo adMediaInfo) {
                videoPlayer.pause();
            }

            @Override
            public void stopAd(AdMediaInfo adMediaInfo) {
                videoPlayer.stopPlayback();
            }

            @Override
            public void release() {
                // Only the SDK's callbacks are dropped; the player and its state stay as they are.
                adCallbacks.clear();
            }

            @Override
            public void addCallback(VideoAdPlayerCallback callback) {
                adCallbacks.add(callback);
            }

            @Override
            public void removeCallback(VideoAdPlayerCallback callback) {
                adCallbacks.remove(callback);
            }

            @Override
            public VideoProgressUpdate getAdProgress() {
                // The player's duration is 0 until the ad is prepared, so the progress is not
                // ready yet; a prepared 15000 ms ad at 3000 ms reports 3000 of 15000.
                if (!isAdDisplayed || videoPlayer.getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(videoPlayer.getCurrentPosition(), videoPlayer.getDuration());
            }

            @Override
            public int getVolume() {
                // The player does not change its volume, so ads play at full volume.
                return 100;
            }
        };
    }
}
