/*
 * Stand-in for the IMA SDK's AdDisplayContainer (see ImaSdkFactory): the ad UI container and the
 * player the ad plays on.
 */
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public final class AdDisplayContainer {

    private final ViewGroup adContainer;
    private final VideoAdPlayer player;

    AdDisplayContainer(ViewGroup adContainer, VideoAdPlayer player) {
        this.adContainer = adContainer;
        this.player = player;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public VideoAdPlayer getPlayer() {
        return player;
    }
}
