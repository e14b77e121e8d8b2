package com.elviza.android.ads;

import java.util.Locale;

/**
 * Values the SDK shares: the device's advertising id once fetched, do-not-track, the states of an
 * ad in an auction, as the tracker names them, and the partners a request can be limited to.
 */
public final class LVDOConstants {

    /** The advertising id of the device, once read; null before. */
    public static String adIdentifier;
    /** Whether the user limited ad tracking. */
    public static boolean doNotTrack;

    private LVDOConstants() {
    }

    /** The state of an ad in an auction; its value is the measure the tracker gets. */
    public enum LVDOAdStatus {
        RESPONSE_EMPTY("response_empty"),
        RECYCLED("recycled"),
        WON("won"),
        CLICK_IMPRESSION("click"),
        AD_NOT_AVAILABLE_AFTER_AUCTION("after_auction_no_fill"),
        AD_AVAILABLE("ad_available"),
        AD_AVAILABLE_AFTER_AUCTION("after_auction_fill"),
        TIMEOUT("timeout"),
        VIEW_IMPRESSION("impression"),
        NON_SECURE("non_secure"),
        MALFORMED_RESPONSE("malformed_response"),
        LOST("lost"),
        CONCURRENT_REJECT("concurrent_reject"),
        BLKED_PACING("blocked_pacing"),
        BLKED_CAP("blocked_cap"),
        BLKED_AD_CONTROL("blocked_ad_control"),
        AD_EXPIRE_EVENT("expired");

        /**
         * One string serves as value, measure and code alike, e.g. TIMEOUT gives "timeout" from
         * all three.
         */
        private final String value;

        LVDOAdStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String getMeasure() {
            return value;
        }

        public String getCode() {
            return value;
        }
    }

    /** A partner a request can be limited to; its name is the partner's name in the config. */
    public enum PARTNER {
        ALL, GOOGLE, GOOGLEADMOB, CHOCOLATE;

        @Override
        public String toString() {
            // Lowercase, e.g. GOOGLEADMOB gives googleadmob, the form CountryFilter keys partner
            // names by; Locale.US keeps the result the same under every device locale.
            return name().toLowerCase(Locale.US);
        }
    }
}
