/*
 * Stand-in for ExoPlayer 2's TrackGroupArray (see SimpleExoPlayer); the stand-in reports none.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    private TrackGroupArray() {
    }
}
