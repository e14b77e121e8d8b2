/*
 * Stand-in for ExoPlayer 2's TrackSelector (see TrackSelection).
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
