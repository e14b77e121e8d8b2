/*
 * Stand-in for ExoPlayer 2's PlaybackParameters (see SimpleExoPlayer); the stand-in reports none.
 */
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    private PlaybackParameters() {
    }
}
