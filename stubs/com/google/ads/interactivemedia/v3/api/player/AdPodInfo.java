/*
 * Stand-in for the IMA SDK's AdPodInfo (see VideoAdPlayer); the stand-in plays single ads.
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface AdPodInfo {
    int getTotalAds();
}
