package com.elviza.android.ads;

/**
 * What every ad of the SDK answers: whether it is ready to show, which partner won its auction,
 * and letting go of its view.
 */
public interface ChocolatePlatformAd {
    boolean isReady();

    String getWinningPartnerName();

    /**
     * Called when the app is done with the ad, to release its view.
     */
    void destroyView();
}
