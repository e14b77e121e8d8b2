/*
 * Stand-in for ExoPlayer 2's AdaptiveTrackSelection (see TrackSelection).
 */
package com.google.android.exoplayer2.trackselection;

public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {
    }
}
