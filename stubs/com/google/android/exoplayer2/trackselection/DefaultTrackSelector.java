/*
 * Stand-in for ExoPlayer 2's DefaultTrackSelector (see TrackSelection).
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

    /**
     * Factory ignored here.
     */
    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
