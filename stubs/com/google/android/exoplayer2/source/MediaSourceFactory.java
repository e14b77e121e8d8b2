/*
 * Stand-in for ExoPlayer 2.12's MediaSourceFactory (see SimpleExoPlayer.Builder).
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

public interface MediaSourceFactory {
    MediaSource createMediaSource(MediaItem mediaItem);
}
