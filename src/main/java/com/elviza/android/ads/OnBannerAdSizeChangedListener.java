/*
 * Callback that reports a banner's new AdSize and whether the ad is a test ad.
 */
package com.elviza.android.ads;

@SuppressWarnings("WeakerAccess")
public interface OnBannerAdSizeChangedListener {
    @SuppressWarnings("unused")
    void onBannerAdSizeChanged(AdSize adSize, boolean testAd);
}
