/*
 * Stand-in for ExoPlayer 2's LoopingMediaSource (see SimpleExoPlayer): the wrapped source.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * This stub only delegates, while ExoPlayer's version repeats the child source.
 */
public final class LoopingMediaSource implements MediaSource {

    private final MediaSource childSource;

    public LoopingMediaSource(MediaSource childSource) {
        this.childSource = childSource;
    }

    @Override
    public Uri getUri() {
        return childSource.getUri();
    }

    @Override
    public boolean playPreroll(SimpleExoPlayer player, Runnable onContent) {
        return childSource.playPreroll(player, onContent);
    }
}
