/*
 * Stand-in for the Google Mobile Ads OnPaidEventListener (see BaseAdView).
 */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
