/*
 * Checks the SDK's two automated test modes, which are set through a static field on ElviZaAds
 * before the example starts. Limited mediation still initializes Google's SDK but not AppLovin's.
 * Bypassing all ads fails an interstitial at once, without asking the server for its config.
 */
package com.elviza.android.ads;

import static com.elviza.example.AdsExampleRun.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.applovin.sdk.AppLovinSdk;
import com.elviza.example.AdsExampleActivity;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The automated test modes: only the Google partners, or no ads at all. */
@RunWith(RobolectricTestRunner.class)
public class TestModeTest extends AdServerTest {

    @Before
    public void serveThePlacements() throws Exception {
        // The init config lists every partner, so a partner that stays uninitialized was left out
        // by the test mode.
        server.putInitConfig(AdsTestRun.KEY, InitTest.ALL_PARTNERS);
    }

    @After
    public void leaveTheTestModes() {
        // The mode is static and outlives the test, so it is reset here or later tests would run
        // in it too.
        ElviZaAds.automatedTestMode = ElviZaAds.AutomatedTestMode.NONE;
    }

    @Test
    public void limitedMediationKeepsOnlyGooglePartnersAndBypassFailsEveryLoad() {
        ElviZaAds.automatedTestMode = ElviZaAds.AutomatedTestMode.LIMITED_MEDIATION;
        AdsTestRun.startExample(null);
        idleUntil(() -> ElvizaInternal.getInstance().isInitialized());
        assertTrue(MobileAds.isInitialized());
        assertFalse(AppLovinSdk.isInitialized());

        ElviZaAds.automatedTestMode = ElviZaAds.AutomatedTestMode.BYPASS_ALL_ADS;
        AdsExampleActivity example = AdsTestRun.startExample(null);
        AdsTestRun.tapInterstitial(example);
        idleUntil(() -> !example.getEvents().isEmpty());
        assertEquals("interstitial failed: Automated test mode bypasses all ads\n", example.getEvents());
        // The bypass fails the load before any config request goes out.
        assertTrue(server.requests("/adserver/ssp/v4/config/").isEmpty());
    }
}
