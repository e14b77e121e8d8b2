/*
 * Stand-in for ExoPlayer 2's ProgressiveMediaSource (see UriMediaSource).
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public final class ProgressiveMediaSource extends UriMediaSource {

    private ProgressiveMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        /**
         * Ignored here; ExoPlayer loads media through it.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(uri);
        }
    }
}
