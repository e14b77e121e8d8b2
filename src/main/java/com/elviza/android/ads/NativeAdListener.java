package com.elviza.android.ads;

import android.view.View;

/**
 * The app's listener of a NativeAd view.
 */
public interface NativeAdListener {
    void onNativeAdLoaded(View nativeAdView, String placement);

    /**
     * A failure has no view, only the placement and the error code.
     */
    void onNativeAdFailed(String placement, int error);

    void onNativeAdClicked(String placement);
}
