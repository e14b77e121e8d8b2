package com.zallerio.basecode.videoPlayer;

/**
 * A video player that plays both the content and its ads, and tells its callbacks what
 * happens.
 */
public interface VideoPlayer {

    /** What the player tells its listeners. */
    interface PlayerCallback {
        /**
         * SampleVideoPlayer sends onPlay for a start from stopped and onResume for a start after
         * onPause. Errors and completion also leave it stopped.
         */
        void onPlay();

        void onPause();

        void onResume();

        void onError();

        void onCompleted();
    }

    void play();

    void pause();

    void resume();

    void stopPlayback();

    /**
     * Positions and durations are in milliseconds.
     */
    void seekTo(int positionMs);

    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();

    void setVideoPath(String videoPath);

    void disablePlaybackControls();

    void enablePlaybackControls();

    void addPlayerCallback(PlayerCallback callback);

    void removePlayerCallback(PlayerCallback callback);
}
