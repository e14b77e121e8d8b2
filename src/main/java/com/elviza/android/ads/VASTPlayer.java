/*
 * Plays a linear VAST ad on a video view and sends the ad's trackers as playback moves on. loadAd
 * wires the view's prepared, completion, error and click callbacks and then sets the media path,
 * so setAdListener must come before the video is prepared for the listener to hear the ad shown.
 * The started and ended flags keep the start trackers and the end callbacks to one time each. A
 * Runnable on the main thread polls the position for the quartiles, and pause, resume and destroy
 * serve the host's life cycle.
 */
package com.elviza.android.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Plays the linear ad of a VAST document: its media file on the SDK's video player, with the
 * impression and start trackers when it starts, each quartile's as the play position passes it,
 * complete when it ends, and the click trackers and click-through page on a tap. Its listener
 * hears the ad shown, clicked, ended (dismissed) or failed.
 */
class VASTPlayer extends RelativeLayout {

    /**
     * Fired in this order by progress; quartilesFired is the index of the next one due.
     */
    private static final String[] QUARTILES = {"firstQuartile", "midpoint", "thirdQuartile"};

    private final Activity activity;
    private final VASTXmlParser parser;
    private final VASTTrackerHelper trackers;
    private final AbstractVideoAdsView video;
    private ChocolateFullScreenAdListener listener;
    private boolean started;
    private boolean ended;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * How many QUARTILES have fired, 0 to 3.
     */
    private int quartilesFired;
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            long duration = video.getDuration();
            // Quartile n (1 to 3) is due at duration * n / 4: for a 20000 ms video, at 5000, 10000
            // and 15000 ms. A loop, not an if, fires every quartile already passed, so a start
            // from 12000 ms fires the first two at once. A duration of 0 fires none.
            while (!ended && duration > 0 && quartilesFired < QUARTILES.length
                    && video.getCurrentPosition() >= duration * (quartilesFired + 1) / 4) {
                fire(QUARTILES[quartilesFired++]);
            }
            // Polling goes on every 250 ms until all three quartiles have fired or the ad has
            // ended; end and destroy also remove it.
            if (!ended && quartilesFired < QUARTILES.length) {
                handler.postDelayed(this, 250);
            }
        }
    };

    VASTPlayer(Activity activity, VASTXmlParser parser, String type, AdSize adSize, String placement) {
        super(activity);
        this.activity = activity;
        this.parser = parser;
        this.trackers = new VASTTrackerHelper(activity);
        this.video = AbstractVideoAdsView.create(activity);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(video.getView(), params);
    }

    void setAdListener(ChocolateFullScreenAdListener listener) {
        this.listener = listener;
    }

    /** Plays the ad from the position given (ms). */
    void loadAd(long startPositionMs) {
        // Callbacks are set before setVideoPath, which starts the load and may report an error at
        // once.
        video.setOnPreparedListener(() -> {
            // The seek waits for the prepared video; a start position of 0 plays from the top.
            if (startPositionMs > 0) {
                video.seekTo(startPositionMs);
            }
            video.start();
            // started keeps the impression, creativeView and start trackers, the polling and the
            // shown callback to the first prepare only.
            if (!started) {
                started = true;
                fire(VASTXmlParser.IMPRESSION);
                fire("creativeView");
                fire("start");
                handler.post(progress);
                if (listener != null) {
                    // The listener gets null for the ad in every callback from this player.
                    listener.onInterstitialShown(null);
                }
            }
        });
        video.setOnCompletionListener(() -> {
            fire("complete");
            end();
        });
        video.setOnErrorListener(exception -> {
            ChocolateLogger.e("VASTPlayer", "playback failed", exception);
            fire("error");
            // ended is shared with end, so an error after the ad ended, or a second error, reports
            // no failure; returning true tells the video view the error was handled.
            if (!ended) {
                ended = true;
                if (listener != null) {
                    listener.onInterstitialFailed(null, 6);
                }
            }
            return true;
        });
        video.setOnClickListener(view -> {
            fire(VASTXmlParser.CLICK_TRACKING);
            // A tap fires the click trackers and the clicked callback even when there is no
            // click-through URL or no app can open it; the activity's failure is only logged.
            if (parser.getClickThroughUrl() != null) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(parser.getClickThroughUrl())));
                } catch (RuntimeException e) {
                    ChocolateLogger.w("VASTPlayer", "no browser for the click-through: " + e);
                }
            }
            if (listener != null) {
                listener.onInterstitialClicked(null);
            }
        });
        video.setVideoPath(parser.getMediaFileUrl());
    }

    private void end() {
        // The polling stops first, then ended makes dismissed fire at most once and also shuts out
        // a later failure report.
        handler.removeCallbacks(progress);
        if (!ended) {
            ended = true;
            if (listener != null) {
                listener.onInterstitialDismissed(null);
            }
        }
    }

    private void fire(String event) {
        List<String> urls = parser.getTrackers(event);
        // getTrackers returns an empty list for an event the VAST lacks, so nothing is sent.
        if (!urls.isEmpty()) {
            trackers.fireTrackers(urls.toArray(new String[0]));
        }
    }

    void pause() {
        // Only a playing video fires pause, so a second pause in a row sends nothing.
        if (video.isPlaying()) {
            fire("pause");
            video.pause();
        }
    }

    void resume() {
        // resume acts only between the first start and the end, and only while paused.
        if (started && !ended && !video.isPlaying()) {
            fire("resume");
            video.start();
        }
    }

    void destroy() {
        // close goes out only for an ad that started and had not ended; ended is then set so later
        // completion or error callbacks no longer reach the listener, and the poll is removed
        // before playback stops.
        if (started && !ended) {
            fire("close");
        }
        ended = true;
        handler.removeCallbacks(progress);
        video.stopPlayback();
    }
}
