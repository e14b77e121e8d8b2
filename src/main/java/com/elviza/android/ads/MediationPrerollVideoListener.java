package com.elviza.android.ads;

import android.view.View;

/**
 * What a mediator tells its preroll mediation manager; the view is the ad's view.
 */
public interface MediationPrerollVideoListener {
    /**
     * A loaded preroll comes either as a View or as the partner's own object, and the two
     * overloads cover both.
     */
    void onPrerollAdLoaded(Mediator mediator, View view);

    void onPrerollAdLoaded(Mediator mediator, Object prerollAd);

    void onPrerollAdFailed(Mediator mediator, View view, int errorCode, String message);

    void onPrerollAdShown(Mediator mediator, View view);

    void onPrerollAdShownError(Mediator mediator, View view, int errorCode);

    void onPrerollAdClicked(Mediator mediator, View view);

    void onPrerollAdCompleted(Mediator mediator, View view);
}
