/*
 * Holds one partner's initialization settings: ids, keys, optional extras, supported countries and
 * its placements.
 */
package com.elviza.android.ads;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class SspInitPartnerV4 {
    public String partnerId;
    public String partnerName;
    public String adUnitId;
    public String placementId;
    public String appId;
    public String sdkKey;
    public String appKey;
    public String apiKey;
    public String extras;
    public List<String> supportedCountries = new ArrayList<>();
    public Set<SspPlacementV4> placements = new HashSet<>();

    /**
     * equals and hashCode compare only the nine string fields; supportedCountries and placements
     * are left out. Two partners that differ only in those collections therefore count as equal,
     * and a HashSet keeps just one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        SspInitPartnerV4 that = (SspInitPartnerV4) o;
        return Objects.equals(partnerId, that.partnerId)
                && Objects.equals(partnerName, that.partnerName)
                && Objects.equals(adUnitId, that.adUnitId)
                && Objects.equals(placementId, that.placementId)
                && Objects.equals(appId, that.appId)
                && Objects.equals(sdkKey, that.sdkKey)
                && Objects.equals(appKey, that.appKey)
                && Objects.equals(apiKey, that.apiKey)
                && Objects.equals(extras, that.extras);
    }

    @Override
    public int hashCode() {
        return Objects.hash(partnerId, partnerName, adUnitId, placementId, appId, sdkKey, appKey, apiKey, extras);
    }
}
