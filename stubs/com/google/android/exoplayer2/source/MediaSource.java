/*
 * Stand-in for ExoPlayer 2's MediaSource (see SimpleExoPlayer): where the media is, and whether
 * a pre-roll plays before it.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.SimpleExoPlayer;

public interface MediaSource {

    Uri getUri();

    /** Starts this source's pre-roll and runs onContent after it; false when it has none. */
    default boolean playPreroll(SimpleExoPlayer player, Runnable onContent) {
        return false;
    }
}
