/*
 * Stand-in for ExoPlayer 2's TrackSelection (see SimpleExoPlayer): the stand-in renders no
 * tracks, so it selects none.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
