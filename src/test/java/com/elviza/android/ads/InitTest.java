/*
 * Serves an init config naming four demand partners and starts the example. After init, it checks
 * that the SDK fetched the config exactly once. It also checks that the Google Mobile Ads,
 * AppLovin and Criteo SDKs were initialised, with Google's child-directed tag set by the family
 * policy mode chosen first.
 */
package com.elviza.android.ads;

import static com.elviza.example.AdsExampleRun.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.applovin.sdk.AppLovinSdk;
import com.criteo.publisher.Criteo;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Init: the app's config from the ad server and the partners it names initialised, under
 * Google's family policy.
 */
@RunWith(RobolectricTestRunner.class)
public class InitTest extends AdServerTest {

    /**
     * Package-visible so InterstitialAdTest can serve the same partners. Each entry carries the id
     * field its partner needs, such as an ad unit, app id or SDK key.
     */
    static final String ALL_PARTNERS = "{\"CountryCode\":\"US\",\"demandPartners\":["
            + "{\"partnerId\":\"1\",\"partnerName\":\"google\",\"adUnitId\":\"/1234/example\"},"
            + "{\"partnerId\":\"2\",\"partnerName\":\"googleadmob\",\"appId\":\"ca-app-pub-1~2\"},"
            + "{\"partnerId\":\"3\",\"partnerName\":\"criteo\",\"appId\":\"criteo-publisher\","
            + "\"placements\":[{\"placementId\":\"criteo-interstitial\",\"type\":\"interstitial\"}]},"
            + "{\"partnerId\":\"4\",\"partnerName\":\"applovin\",\"sdkKey\":\"applovin-key\"}]}";

    @Before
    public void serveThePlacements() throws Exception {
        server.putInitConfig(AdsTestRun.KEY, ALL_PARTNERS);
    }

    @Test
    public void initFetchesTheConfigAndInitialisesItsPartnersUnderTheFamilyPolicy() {
        // Set before the example starts so it is in force when init runs.
        ElviZaAds.setGoogleFamilyPolicyMode(ElviZaAds.GoogleFamilyPolicyMode.designedForFamilies);
        AdsTestRun.startExample(null);
        idleUntil(() -> ElvizaInternal.getInstance().isInitialized());
        assertEquals(1, server.requests("/adserver/ssp/v4/getinitconfig/" + AdsTestRun.KEY + "/5.1.6").size());
        assertTrue(MobileAds.isInitialized());
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
        assertTrue(AppLovinSdk.isInitialized());
        // Criteo.getInstance throws when Criteo was never initialised, so returning normally is
        // the check.
        Criteo.getInstance();
    }
}
