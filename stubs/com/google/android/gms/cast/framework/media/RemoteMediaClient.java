/*
 * Stand-in for the Cast framework's RemoteMediaClient (see CastContext): keeps the media loaded
 * on the device and where it starts.
 */
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;

public class RemoteMediaClient {

    private MediaInfo mediaInfo;
    private long approximateStreamPosition;
    private boolean playing;

    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        this.mediaInfo = mediaInfo;
        // The position stays here; the SDK's advances during playback.
        this.approximateStreamPosition = playPosition;
        this.playing = autoplay;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public long getApproximateStreamPosition() {
        return approximateStreamPosition;
    }

    public boolean isPlaying() {
        return playing;
    }
}
