/*
 * Stand-in for an AppLovin ad (see AppLovinSdk): its size, type and zone.
 */
package com.applovin.sdk;

public final class AppLovinAd {

    public static final class AppLovinAdType {
        private final String label;

        AppLovinAdType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    private final AppLovinAdSize size;
    private final String zoneId;
    private final AppLovinAdType type;

    public AppLovinAd(AppLovinAdSize size, String zoneId) {
        this.size = size;
        this.zoneId = zoneId;
        this.type = new AppLovinAdType(size == AppLovinAdSize.INTERSTITIAL ? "REGULAR" : "BANNER");
    }

    public AppLovinAdSize getSize() {
        return size;
    }

    public AppLovinAdType getType() {
        return type;
    }

    public String getZoneId() {
        return zoneId;
    }
}
