/*
 * Stand-in for the IMA SDK's VideoProgressUpdate: where an ad's playback stands, as the app's
 * VideoAdPlayer reports it.
 */
package com.google.ads.interactivemedia.v3.api.player;

/**
 * No getters here, unlike IMA's.
 */
public class VideoProgressUpdate {

    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

    private final long currentTimeMs;
    private final long durationMs;

    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
        this.currentTimeMs = currentTimeMs;
        this.durationMs = durationMs;
    }
}
