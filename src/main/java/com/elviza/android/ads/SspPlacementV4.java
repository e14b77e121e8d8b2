/*
 * Describes one partner placement by id, type and optional width and height; instances are held in
 * the placements set of SspInitPartnerV4.
 */
package com.elviza.android.ads;

import java.util.Objects;

public class SspPlacementV4 {
    public String placementId;
    public String type;
    public Integer width;
    public Integer height;

    /**
     * All four fields take part in equals and hashCode, with nulls compared through
     * Objects.equals, so a placement with a null width matches only another placement whose width
     * is also null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        SspPlacementV4 sspPlacement = (SspPlacementV4) o;
        return Objects.equals(placementId, sspPlacement.placementId)
                && Objects.equals(type, sspPlacement.type)
                && Objects.equals(width, sspPlacement.width)
                && Objects.equals(height, sspPlacement.height);
    }

    @Override
    public int hashCode() {
        return Objects.hash(placementId, type, width, height);
    }

    @Override
    public String toString() {
        return "SspPlacementV4{" +
                "placementId='" + placementId + '\'' +
                ", type='" + type + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
