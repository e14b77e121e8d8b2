/*
 * Public facade that forwards each call to a LVDOInterstitialAd and adapts its listener events to
 * InterstitialAdListener, dropping the ad argument and passing only the placement id and error
 * code.
 */
package com.elviza.android.ads;

import android.content.Context;

public class InterstitialAd {

    private LVDOInterstitialAd interstitialAd;

    public InterstitialAd(Context context, InterstitialAdListener interstitialAdListener) {
        // Every callback null-checks interstitialAdListener, so constructing with a null listener
        // is allowed and events are dropped.
        interstitialAd = new LVDOInterstitialAd(context, new LVDOInterstitialAdListener() {
            @Override
            public void onInterstitialClicked(LVDOInterstitialAd lvdoInterstitialAd, String placementId) {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialClicked(placementId);
                }
            }

            @Override
            public void onInterstitialDismissed(LVDOInterstitialAd lvdoInterstitialAd, String placementId) {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialDismissed(placementId);
                }
            }

            @Override
            public void onInterstitialFailed(LVDOInterstitialAd lvdoInterstitialAd, String placementId, int errCode) {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialFailed(placementId, errCode);
                }
            }

            @Override
            public void onInterstitialLoaded(LVDOInterstitialAd lvdoInterstitialAd, String placementId) {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialLoaded(placementId);
                }
            }

            @Override
            public void onInterstitialShown(LVDOInterstitialAd lvdoInterstitialAd, String placementId) {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialShown(placementId);
                }
            }
        });
    }

    /**
     * Like every other method here, this delegates without adding checks, so all state lives in
     * interstitialAd.
     */
    public void destroyView() {
        interstitialAd.destroyView();
    }

    public String getWinningPartnerName() {
        return interstitialAd.getWinningPartnerName();
    }

    public boolean isReady() {
        return interstitialAd.isReady();
    }

    /**
     * Passes a null placement id; the two-argument overload passes the caller's id instead.
     */
    public void loadAd(AdRequest adRequest) {
        interstitialAd.loadAd(adRequest, null);
    }

    public void onPause() {
        interstitialAd.onPause();
    }

    public void onResume() {
        interstitialAd.onResume();
    }

    /**
     * The public name setOnPaidEventListener maps to setPaidEventListener on the wrapped ad.
     */
    public void setOnPaidEventListener(OnPaidEventListener paidEventListener) {
        interstitialAd.setPaidEventListener(paidEventListener);
    }

    public void show() {
        interstitialAd.show();
    }

    public void loadAd(AdRequest adRequest, String placementId) {
        interstitialAd.loadAd(adRequest, placementId);
    }
}
