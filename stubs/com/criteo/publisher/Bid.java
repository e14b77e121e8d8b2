/*
 * Stand-in for a Criteo bid (see Criteo): the ad unit it is for and its CPM.
 */
package com.criteo.publisher;

import com.criteo.publisher.model.AdUnit;

public final class Bid {

    private final AdUnit adUnit;
    private final double price;

    Bid(AdUnit adUnit, double price) {
        this.adUnit = adUnit;
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    AdUnit getAdUnit() {
        return adUnit;
    }
}
