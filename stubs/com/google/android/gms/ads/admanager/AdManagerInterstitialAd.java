/*
 * Stand-in for the Google Mobile Ads AdManagerInterstitialAd (see StandInFullScreenAd).
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdManagerInterstitialAd extends InterstitialAd {

    private AdManagerInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    /**
     * Request and context go unused, unlike the real SDK.
     */
    public static void load(Context context, String adUnitId, AdManagerAdRequest adRequest, AdManagerInterstitialAdLoadCallback callback) {
        answer(adUnitId, callback, new AdManagerInterstitialAd(adUnitId));
    }
}
