package com.elviza.android.ads;

/**
 * How VPAID ads play: whether they start in landscape, and the states a VPAID ad's session goes
 * through.
 */
final class VPAIDPlayerConfig {

    /**
     * This is static, so it holds for every VPAID ad in the process until it is changed.
     */
    static boolean startInLandscape;

    enum VPAIDAdState {
        ad_session_in_progress, ad_session_complete, ad_session_closed, error
    }

    private VPAIDPlayerConfig() {
    }
}
