/*
 * Stand-in for ExoPlayer 2's media sources (see SimpleExoPlayer): one class serves the
 * progressive, DASH, SmoothStreaming and HLS factories, since the stand-in only reads the URI.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public class UriMediaSource implements MediaSource {

    private final Uri uri;

    public UriMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
