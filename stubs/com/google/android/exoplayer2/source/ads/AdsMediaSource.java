/*
 * Stand-in for ExoPlayer 2's AdsMediaSource (see SimpleExoPlayer): content with its ads
 * loader's pre-roll before it.
 */
package com.google.android.exoplayer2.source.ads;

import android.net.Uri;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class AdsMediaSource implements MediaSource {

    private final MediaSource contentMediaSource;
    private final AdsLoader adsLoader;
    private final AdsLoader.AdViewProvider adViewProvider;
    private Uri adTagUri;

    /**
     * ExoPlayer loads ad media with this factory; the stub drops it.
     */
    public AdsMediaSource(MediaSource contentMediaSource, DataSource.Factory dataSourceFactory, AdsLoader adsLoader,
                          AdsLoader.AdViewProvider adViewProvider) {
        this.contentMediaSource = contentMediaSource;
        this.adsLoader = adsLoader;
        this.adViewProvider = adViewProvider;
    }

    /** The media item's own ad tag (2.12 API). */
    public void setAdTagUri(Uri adTagUri) {
        this.adTagUri = adTagUri;
    }

    @Override
    public Uri getUri() {
        return contentMediaSource.getUri();
    }

    @Override
    public boolean playPreroll(SimpleExoPlayer player, Runnable onContent) {
        // Only pre-rolls here; ExoPlayer places every ad group.
        return adsLoader != null && adsLoader.playAd(player, adTagUri, adViewProvider, onContent);
    }
}
