/*
 * Stand-in for the IMA SDK's AdErrorEvent (see AdEvent).
 */
package com.google.ads.interactivemedia.v3.api;

public final class AdErrorEvent {

    public interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }

    private final AdError error;

    public AdErrorEvent(AdError error) {
        this.error = error;
    }

    public AdError getError() {
        return error;
    }
}
