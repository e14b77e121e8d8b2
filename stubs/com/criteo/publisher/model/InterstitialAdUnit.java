/*
 * Stand-in for the Criteo interstitial ad unit (see com.criteo.publisher.Criteo).
 */
package com.criteo.publisher.model;

public final class InterstitialAdUnit extends AdUnit {
    public InterstitialAdUnit(String adUnitId) {
        super(adUnitId, null);
    }
}
