/*
 * Stand-in for the IMA SDK (an ad service, not rebuilt here): the factory of the client-side
 * ads flow that the app's VideoPlayerController drives. Its AdsLoader fetches the ad tag and
 * reads the first linear ad of the VAST; its AdsManager plays that ad's media file on the app's
 * own VideoAdPlayer and asks for the content to pause and resume around it, as IMA does.
 */
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public final class ImaSdkFactory {

    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

    private ImaSdkFactory() {
    }

    public static ImaSdkFactory getInstance() {
        return INSTANCE;
    }

    public ImaSdkSettings createImaSdkSettings() {
        return new ImaSdkSettings();
    }

    public AdsRequest createAdsRequest() {
        return new AdsRequest();
    }

    public static AdDisplayContainer createAdDisplayContainer(ViewGroup container, VideoAdPlayer player) {
        return new AdDisplayContainer(container, player);
    }

    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings, AdDisplayContainer container) {
        // Context and settings are ignored in this stub, unlike IMA.
        return new AdsLoader(container);
    }
}
