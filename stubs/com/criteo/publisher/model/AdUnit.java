/*
 * Stand-in for the Criteo ad unit (see com.criteo.publisher.Criteo): units are equal when their
 * ids, types and sizes are.
 */
package com.criteo.publisher.model;

import java.util.Objects;

public abstract class AdUnit {

    private final String adUnitId;
    private final AdSize size;

    protected AdUnit(String adUnitId, AdSize size) {
        this.adUnitId = adUnitId;
        this.size = size;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && Objects.equals(((AdUnit) other).adUnitId, adUnitId)
                && Objects.equals(((AdUnit) other).size, size);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), adUnitId, size);
    }
}
