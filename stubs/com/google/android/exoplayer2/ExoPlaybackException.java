/*
 * Stand-in for ExoPlayer 2's ExoPlaybackException (see SimpleExoPlayer).
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    /**
     * This stub keeps the cause only as the Throwable cause and has no getSourceException(), which
     * ExoPlayer's class provides.
     */
    public static ExoPlaybackException createForSource(Exception cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause);
    }
}
