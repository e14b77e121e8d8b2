/*
 * Stand-in for ExoPlayer 2.12's MediaItem (see SimpleExoPlayer): a content URI and its ad tag.
 */
package com.google.android.exoplayer2;

import android.net.Uri;

public final class MediaItem {

    /**
     * In ExoPlayer these values sit inside playbackProperties, but in this stub they are public
     * top-level fields, and either may be null.
     */
    public final Uri uri;
    public final Uri adTagUri;

    private MediaItem(Uri uri, Uri adTagUri) {
        this.uri = uri;
        this.adTagUri = adTagUri;
    }

    public static final class Builder {
        private Uri uri;
        private Uri adTagUri;

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setAdTagUri(Uri adTagUri) {
            this.adTagUri = adTagUri;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(uri, adTagUri);
        }
    }
}
