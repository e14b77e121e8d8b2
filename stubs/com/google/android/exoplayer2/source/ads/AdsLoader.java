/*
 * Stand-in for ExoPlayer 2's AdsLoader (see ext.ima.ImaAdsLoader).
 */
package com.google.android.exoplayer2.source.ads;

import android.net.Uri;
import android.view.ViewGroup;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

public interface AdsLoader {

    /** Gives the ad overlay that the pre-roll shows in. */
    interface AdViewProvider {
        ViewGroup getAdViewGroup();
    }

    void setPlayer(Player player);

    /**
     * Plays the pre-roll of the media's ad tag (or the loader's own when that is null), then runs
     * onContent; false when there is no ad tag.
     */
    boolean playAd(SimpleExoPlayer player, Uri adTagUri, AdViewProvider adViewProvider, Runnable onContent);
}
