/*
 * Stand-in for the IMA SDK's AdEvent (an ad service, not rebuilt here; see
 * com.google.android.exoplayer2.ext.ima.ImaAdsLoader, which plays its plain pre-roll).
 */
package com.google.ads.interactivemedia.v3.api;

public final class AdEvent {

    public enum AdEventType {
        /**
         * A subset of the real IMA event types.
         */
        LOADED, STARTED, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, COMPLETED, ALL_ADS_COMPLETED, TAPPED, CLICKED,
        CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, SKIPPED
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    private final AdEventType type;

    public AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "AdEvent[type=" + type + "]";
    }
}
