/*
 * Stand-in for the IMA SDK's AdsManager (see ImaSdkFactory): plays its one linear ad on the
 * display container's VideoAdPlayer, between CONTENT_PAUSE_REQUESTED and
 * CONTENT_RESUME_REQUESTED, and follows the player's callbacks.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * IMA's AdsManager is an interface that the SDK implements, while this stub is a final class that
 * holds a single ad's media and has no pause, resume, skip or getAdProgress methods.
 */
public final class AdsManager {

    private final AdDisplayContainer adDisplayContainer;
    private final AdMediaInfo adMediaInfo;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private boolean finished;

    private final VideoAdPlayer.VideoAdPlayerCallback playerCallback = new VideoAdPlayer.VideoAdPlayerCallback() {
        @Override
        public void onPlay(AdMediaInfo info) {
            fire(AdEvent.AdEventType.STARTED);
        }

        @Override
        public void onEnded(AdMediaInfo info) {
            finish(AdEvent.AdEventType.COMPLETED);
        }

        @Override
        public void onError(AdMediaInfo info) {
            AdErrorEvent event = new AdErrorEvent(new AdError(AdError.AdErrorCode.UNKNOWN_ERROR, "The ad's media could not play"));
            for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                listener.onAdError(event);
            }
            finish(null);
        }
    };

    AdsManager(AdDisplayContainer adDisplayContainer, String mediaUrl) {
        this.adDisplayContainer = adDisplayContainer;
        this.adMediaInfo = new AdMediaInfo(mediaUrl);
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    /** Readies the ad; LOADED follows. */
    public void init() {
        handler.post(() -> fire(AdEvent.AdEventType.LOADED));
    }

    /** Pauses the content and plays the ad. */
    public void start() {
        VideoAdPlayer player = adDisplayContainer.getPlayer();
        player.addCallback(playerCallback);
        fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        player.loadAd(adMediaInfo, null);
        player.playAd(adMediaInfo);
    }

    public void destroy() {
        finished = true;
        adDisplayContainer.getPlayer().removeCallback(playerCallback);
    }

    /** The content resumes after the callback that ended the ad has run everywhere. */
    private void finish(AdEvent.AdEventType type) {
        if (finished) {
            return;
        }
        finished = true;
        handler.post(() -> {
            adDisplayContainer.getPlayer().removeCallback(playerCallback);
            adDisplayContainer.getPlayer().stopAd(adMediaInfo);
            if (type != null) {
                fire(type);
            }
            fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
            fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
        });
    }

    private void fire(AdEvent.AdEventType type) {
        AdEvent event = new AdEvent(type);
        for (AdEvent.AdEventListener listener : new ArrayList<>(eventListeners)) {
            listener.onAdEvent(event);
        }
    }
}
