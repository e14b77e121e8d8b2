package com.elviza.android.ads;

import android.view.View;

/**
 * The listener of an LVDOBannerAd; the view is the banner.
 */
public interface LVDOBannerAdListener {
    void onBannerAdLoaded(View view, String placementId);

    /**
     * The error code is one of ErrorCodes.
     */
    void onBannerAdFailed(View banner, String placementId, int errorCode);

    void onBannerAdClicked(View view, String placementId);

    void onBannerAdClosed(View view, String placementId);
}
