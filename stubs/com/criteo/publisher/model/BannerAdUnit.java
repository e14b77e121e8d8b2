/*
 * Stand-in for the Criteo banner ad unit (see com.criteo.publisher.Criteo).
 */
package com.criteo.publisher.model;

public final class BannerAdUnit extends AdUnit {
    public BannerAdUnit(String adUnitId, AdSize size) {
        super(adUnitId, size);
    }
}
