/*
 * Stand-in for the Google Mobile Ads VideoController (see BaseAdView): keeps the mute state.
 */
package com.google.android.gms.ads;

public final class VideoController {

    private boolean muted;

    public void mute(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }
}
