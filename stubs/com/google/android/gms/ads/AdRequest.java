/*
 * Stand-in for the Google Mobile Ads AdRequest (see BaseAdView): keeps its custom targeting.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Bundle customTargeting;

    protected AdRequest(Bundle customTargeting) {
        this.customTargeting = customTargeting;
    }

    public Bundle getCustomTargeting() {
        return customTargeting;
    }

    /**
     * Only builds here; the SDK's builder also adds keywords and content URLs.
     */
    public static class Builder {
        protected final Bundle customTargeting = new Bundle();

        public AdRequest build() {
            return new AdRequest(customTargeting);
        }
    }
}
