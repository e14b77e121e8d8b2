/*
 * Stand-in for ExoPlayer 2's DataSource (see SimpleExoPlayer, which opens URIs itself).
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
