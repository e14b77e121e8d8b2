/*
 * Stand-in for the IMA SDK's VideoAdPlayer (see ImaSdkFactory): the player the app gives the SDK
 * to play ads on.
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {

    /**
     * Fewer callbacks than IMA's, which include pause and resume.
     */
    interface VideoAdPlayerCallback {
        void onPlay(AdMediaInfo adMediaInfo);

        void onEnded(AdMediaInfo adMediaInfo);

        void onError(AdMediaInfo adMediaInfo);
    }

    void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo);

    void playAd(AdMediaInfo adMediaInfo);

    void pauseAd(AdMediaInfo adMediaInfo);

    void stopAd(AdMediaInfo adMediaInfo);

    void release();

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    VideoProgressUpdate getAdProgress();

    int getVolume();
}
