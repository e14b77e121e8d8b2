/*
 * Stand-in for ExoPlayer 2's Timeline (see SimpleExoPlayer); the stand-in reports none.
 */
package com.google.android.exoplayer2;

public final class Timeline {
    private Timeline() {
    }
}
