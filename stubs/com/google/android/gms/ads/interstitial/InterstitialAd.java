/*
 * Stand-in for the Google Mobile Ads InterstitialAd (see StandInFullScreenAd).
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInFullScreenAd;

public class InterstitialAd extends StandInFullScreenAd {

    protected InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    /**
     * Request and context go unused, unlike the real SDK.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        answer(adUnitId, callback, new InterstitialAd(adUnitId));
    }

    public void show(Activity activity) {
        showAd(activity, null);
    }
}
