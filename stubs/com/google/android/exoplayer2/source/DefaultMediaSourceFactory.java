/*
 * Stand-in for ExoPlayer 2.12's DefaultMediaSourceFactory (see SimpleExoPlayer): a media item
 * with an ad tag gets the provided ads loader's pre-roll.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultMediaSourceFactory implements MediaSourceFactory {

    /** Gives the ads loader for a media item's ad tag. */
    public interface AdsLoaderProvider {
        AdsLoader getAdsLoader(Uri adTagUri);
    }

    private final DataSource.Factory dataSourceFactory;
    private AdsLoaderProvider adsLoaderProvider;
    private AdsLoader.AdViewProvider adViewProvider;

    public DefaultMediaSourceFactory(DataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    public DefaultMediaSourceFactory setAdsLoaderProvider(AdsLoaderProvider adsLoaderProvider) {
        this.adsLoaderProvider = adsLoaderProvider;
        return this;
    }

    public DefaultMediaSourceFactory setAdViewProvider(AdsLoader.AdViewProvider adViewProvider) {
        this.adViewProvider = adViewProvider;
        return this;
    }

    @Override
    public MediaSource createMediaSource(MediaItem mediaItem) {
        // Every item becomes a plain URI source whatever its format, whereas ExoPlayer chooses a
        // DASH, HLS, SmoothStreaming or progressive source at this point.
        MediaSource content = new UriMediaSource(mediaItem.uri);
        if (mediaItem.adTagUri == null || adsLoaderProvider == null) {
            return content;
        }
        AdsMediaSource adsMediaSource = new AdsMediaSource(content, dataSourceFactory,
                adsLoaderProvider.getAdsLoader(mediaItem.adTagUri), adViewProvider);
        adsMediaSource.setAdTagUri(mediaItem.adTagUri);
        return adsMediaSource;
    }
}
