/*
 * Runs an IMA pre-roll over a VideoPlayerWithAdPlayback. The constructor builds an ads loader
 * bound to that view's ad UI container and ad player, and requestAndPlayAds sends a request for
 * the stored tag. When the ads load, the listener keeps the AdsManager and initializes it. It
 * starts the ads on LOADED and maps the content pause and resume requests to the view's methods.
 * Errors from the loader and from the manager both fall back to resuming the content. The content
 * path and the tag are read when requestAndPlayAds runs, so they need to be set first.
 */
package com.zallerio.basecode.videoPlayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

/**
 * Plays a video with the IMA pre-roll of its ad tag: the ad first, in the same player, then the
 * content. Without an ad tag, or when the ad fails, the content plays at once.
 */
public class VideoPlayerController {

    /** Where the controller writes what happens. */
    public interface Logger {
        void log(String message);
    }

    private final VideoPlayerWithAdPlayback videoPlayerWithAdPlayback;
    private final View loadingView;
    private final Logger logger;
    private final ImaSdkFactory sdkFactory;
    private final AdsLoader adsLoader;
    /**
     * Set when the ads load and cleared after ALL_ADS_COMPLETED; it is null before the first load.
     */
    private AdsManager adsManager;
    private String adTagUrl;

    public VideoPlayerController(Context context, VideoPlayerWithAdPlayback videoPlayerWithAdPlayback, View loadingView,
                                 View container, String language, ViewGroup companionViewGroup, Logger logger) {
        this.videoPlayerWithAdPlayback = videoPlayerWithAdPlayback;
        this.loadingView = loadingView;
        this.logger = logger;
        sdkFactory = ImaSdkFactory.getInstance();
        ImaSdkSettings settings = sdkFactory.createImaSdkSettings();
        settings.setLanguage(language);
        // The ad UI and the ad player both come from the view, so ads draw over the content and
        // play in its own player.
        AdDisplayContainer adDisplayContainer = ImaSdkFactory.createAdDisplayContainer(
                videoPlayerWithAdPlayback.getAdUiContainer(), videoPlayerWithAdPlayback.getVideoAdPlayer());
        adsLoader = sdkFactory.createAdsLoader(context, settings, adDisplayContainer);
        adsLoader.addAdErrorListener(this::onAdError);
        // Ads load asynchronously: this runs after requestAds, keeps the manager and gives it the
        // same error handling as the loader.
        adsLoader.addAdsLoadedListener(event -> {
            adsManager = event.getAdsManager();
            adsManager.addAdErrorListener(this::onAdError);
            adsManager.addAdEventListener(adEvent -> {
                log("Event: " + adEvent.getType());
                switch (adEvent.getType()) {
                    case LOADED:
                        // The loading view shown by requestAndPlayAds is hidden once the ad is
                        // ready, and the ad starts at once.
                        hideLoadingView();
                        adsManager.start();
                        break;
                    case CONTENT_PAUSE_REQUESTED:
                        videoPlayerWithAdPlayback.pauseContentForAdPlayback();
                        break;
                    case CONTENT_RESUME_REQUESTED:
                        videoPlayerWithAdPlayback.resumeContentAfterAdPlayback();
                        break;
                    case ALL_ADS_COMPLETED:
                        // Destroying and clearing the manager lets the next request load a fresh
                        // one.
                        adsManager.destroy();
                        adsManager = null;
                        break;
                    default:
                        break;
                }
            });
            adsManager.init();
        });
    }

    /**
     * Any ad error, whether from the loader or the manager, sends playback on to the content, so a
     * failed pre-roll leads straight to the content.
     */
    private void onAdError(AdErrorEvent adErrorEvent) {
        log("Ad Error: " + adErrorEvent.getError().getMessage());
        hideLoadingView();
        videoPlayerWithAdPlayback.resumeContentAfterAdPlayback();
    }

    private void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }

    public void setContentVideo(String videoPath) {
        videoPlayerWithAdPlayback.setContentVideoPath(videoPath);
    }

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    /** Requests the ad tag's pre-roll and plays it, then the content; no tag plays the content. */
    public void requestAndPlayAds() {
        // With a null or empty tag the content starts at once, and there is no loading view and no
        // request.
        if (adTagUrl == null || adTagUrl.isEmpty()) {
            videoPlayerWithAdPlayback.resumeContentAfterAdPlayback();
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        AdsRequest request = sdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        // The result arrives later, in the loaded or error listener set up in the constructor.
        adsLoader.requestAds(request);
    }
}
