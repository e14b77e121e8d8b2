/*
 * Serves auction configs for interstitial placements and checks which partner's ad the SDK shows
 * through the example activity. The cases are a single Google partner, the winner among partners
 * in several priority groups, a Criteo partner, and an empty partner list that ends in no fill.
 * Each shown ad is a dialog whose first text names the partner and its placement. The events log
 * records load, show, payment and dismissal in order.
 */
package com.elviza.android.ads;

import static com.elviza.example.AdsExampleRun.closeShownAd;
import static com.elviza.example.AdsExampleRun.googlePlacement;
import static com.elviza.example.AdsExampleRun.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.elviza.example.AdsExampleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import adserver.AdServer;

/**
 * An interstitial loaded through the auction of its placement and shown; a placement the server
 * gives no partners ends in no fill.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest extends AdServerTest {

    /** The SDK inits once in the class's process, with the partners of whichever test runs first. */
    @Before
    public void serveAllPartners() {
        server.putInitConfig(AdsTestRun.KEY, InitTest.ALL_PARTNERS);
    }

    @Test
    public void anInterstitialLoadsThroughTheAuctionShowsAndIsDismissed() {
        server.putPlacementConfig(AdsTestRun.KEY, "interstitial", "320x480", googlePlacement("a-1", "/1234/interstitial"));
        AdsExampleActivity example = AdsTestRun.startExample(null);
        AdsTestRun.tapInterstitial(example);
        idleUntil(() -> example.getEvents().contains("interstitial shown"));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals("Ad · /1234/interstitial", firstText(ad));
        closeShownAd();
        idleUntil(() -> example.getEvents().contains("interstitial dismissed"));
        // The paid event names the winning partner and falls between showing and dismissal.
        assertEquals("interstitial loaded\ninterstitial shown\ninterstitial paid: google\ninterstitial dismissed\n", example.getEvents());
    }

    /**
     * Builds one partner entry with a single default instance. The partner config is embedded as a
     * JSON string, so each double quote in it gets a backslash before it. priorityGroup and yield
     * are the values the auction ranks by.
     */
    private static String partner(String name, String id, String config, int priorityGroup, double yield) {
        return "{\"demandPartner\":{\"urlFriendlyName\":\"" + name + "\",\"id\":\"" + id + "\",\"configuration\":{\"floor\":0,\"revShare\":1}},"
                + "\"instances\":[{\"instance\":{\"isDefault\":true,\"id\":1,\"priorityGroup\":" + priorityGroup + ",\"priority\":1,"
                + "\"demandPartnerConfig\":\"" + config.replace("\"", "\\\"") + "\"},"
                + "\"sspYield\":{\"yield\":" + yield + ",\"efficiency\":1}}]}";
    }

    /** The auction config of an interstitial placement with the partners given. */
    private static String placement(String auctionId, String... partners) {
        // With no partners, String.join yields an empty string and the partners list is written
        // empty.
        return "{\"auctionId\":\"" + auctionId + "\",\"secret\":\"s\",\"trackerEndpoint\":\"https://" + AdServer.HOST + "/trk/" + auctionId + "\","
                + "\"adPlacement\":{\"id\":\"" + auctionId + "\",\"appAdProduct\":{\"app\":{\"appConfiguration\":{\"coppa\":false}}}},"
                + "\"partners\":[" + String.join(",", partners) + "]}";
    }

    @Test
    public void theAuctionPicksTheBestPriorityGroupThenTheHighestYield() {
        // Google has the highest yield, 9.0, but sits in priority group 2. In group 1, AppLovin's
        // 4.0 beats GoogleAdmob's 1.0, so AppLovin must win.
        server.putPlacementConfig(AdsTestRun.KEY, "interstitial_p3", "320x480",
                placement("a-3",
                        partner("Google", "1", "[{\"placementId\":\"/1234/second-group\"}]", 2, 9.0),
                        partner("GoogleAdmob", "2", "[{\"placementId\":\"ca-app-pub-1/low-yield\"}]", 1, 1.0),
                        partner("AppLovin", "3", "[{\"placementId\":\"zone-high-yield\"},{\"appId\":\"applovin-key\"}]", 1, 4.0)));
        // The config is registered only under interstitial_p3, so a shown ad also proves the
        // Home_P3 placement fetched that config.
        AdsExampleActivity example = AdsTestRun.startExample("Home_P3");
        AdsTestRun.tapInterstitial(example);
        idleUntil(() -> example.getEvents().contains("interstitial shown"));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertEquals("AppLovin ad · zone-high-yield", firstText(ad));
    }

    @Test
    public void aCriteoInterstitialLoadedAfterTheHostResumedShows() {
        server.putPlacementConfig(AdsTestRun.KEY, "interstitial_p4", "320x480",
                placement("a-4", partner("Criteo", "3", "[{\"placementId\":\"criteo-interstitial\"}]", 1, 1.0)));
        AdsExampleActivity example = AdsTestRun.startExample("Home_P4");
        // Tapping only after init makes the load start with the activity already resumed, which is
        // the case this test covers.
        idleUntil(() -> ElvizaInternal.getInstance().isInitialized());
        AdsTestRun.tapInterstitial(example);
        idleUntil(() -> example.getEvents().contains("interstitial shown"));
        assertEquals("Criteo ad · criteo-interstitial", firstText(ShadowDialog.getLatestDialog()));
    }

    /**
     * The ad's text is the first child of the first child of the dialog's content frame.
     */
    private static String firstText(Dialog dialog) {
        android.view.ViewGroup content = dialog.findViewById(android.R.id.content);
        return ((TextView) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void aPlacementWithoutPartnersEndsInNoFill() {
        server.putPlacementConfig(AdsTestRun.KEY, "interstitial_p2", "320x480", placement("a-2"));
        AdsExampleActivity example = AdsTestRun.startExample("Home_P2");
        AdsTestRun.tapInterstitial(example);
        idleUntil(() -> example.getEvents().contains("interstitial failed"));
        assertEquals("interstitial failed: No fill\n", example.getEvents());
        // Exactly one config request was made for the placement, so the no-fill failure comes from
        // that single fetch.
        assertEquals(1, server.requests("/adserver/ssp/v4/config/" + AdsTestRun.KEY + "/adplacements/interstitial_p2/320x480").size());
    }
}
