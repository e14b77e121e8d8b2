/*
 * Serves the test's ad server from Germany, so GDPR applies. While no consent is stored, an
 * interstitial tap fails with the GDPR message and the SDK stays uninitialised. Writing IAB TCF
 * consent values into the default shared preferences then lets init finish and the same tap show
 * an ad.
 */
package com.elviza.android.ads;

import static com.elviza.example.AdsExampleRun.googlePlacement;
import static com.elviza.example.AdsExampleRun.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.PreferenceManager;

import com.elviza.example.AdsExampleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * GDPR: in a GDPR country without the user's consent the SDK neither inits nor loads; the consent
 * the app's consent platform stores later lets both go on.
 */
@RunWith(RobolectricTestRunner.class)
public class GdprTest extends AdServerTest {

    @Before
    public void serveThePlacements() throws Exception {
        server.setCountry("DE");
        server.putPlacementConfig(AdsTestRun.KEY, "interstitial", "320x480", googlePlacement("g-1", "/1234/interstitial"));
    }

    @Test
    public void withoutConsentLoadsFailWithTheGdprCodeUntilTheUserConsents() {
        AdsExampleActivity example = AdsTestRun.startExample(null);
        // The status stays null until the SDK has resolved it; the test expects 1 here before
        // consent and 0 after it.
        idleUntil(() -> ElviZaAds.getGDPRStatus() != null);
        assertEquals(1, (int) ElviZaAds.getGDPRStatus());
        assertFalse(ElvizaInternal.getInstance().isInitialized());
        AdsTestRun.tapInterstitial(example);
        idleUntil(() -> !example.getEvents().isEmpty());
        assertEquals("interstitial failed: GDPR consent does not allow ads\n", example.getEvents());

        // Builds a vendor-consent string of 850 characters whose only 1 is the last one.
        StringBuilder vendors = new StringBuilder();
        for (int i = 0; i < 849; i++) {
            vendors.append('0');
        }
        PreferenceManager.getDefaultSharedPreferences(example).edit()
                .putInt("IABTCF_PurposeOneTreatment", 0)
                .putString("IABTCF_VendorConsents", vendors + "1")
                .putString("IABTCF_PurposeConsents", "1111111111")
                .putString("IABTCF_PurposeLegitimateInterests", "1111111111")
                .putInt("IABTCF_gdprApplies", 1)
                .apply();
        // Runs queued main-looper work for three seconds so the stored consent can take effect
        // before the wait for init.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        idleUntil(() -> ElvizaInternal.getInstance().isInitialized());
        assertEquals(0, (int) ElviZaAds.getGDPRStatus());
        AdsTestRun.tapInterstitial(example);
        idleUntil(() -> example.getEvents().contains("interstitial shown"));
    }
}
