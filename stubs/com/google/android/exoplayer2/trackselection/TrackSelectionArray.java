/*
 * Stand-in for ExoPlayer 2's TrackSelectionArray (see SimpleExoPlayer); the stand-in reports none.
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    private TrackSelectionArray() {
    }
}
