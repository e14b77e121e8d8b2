package com.elviza.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * The example's run (README): the ad server stand-in serves the example's API key an init
 * config with Google Ad Manager and placements filled by it; the example shows an interstitial
 * and a rewarded ad, then asks for a placement the server gives no partners, and prints what the
 * ads' listeners heard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AdsExampleRun {

    /** The auction config of a placement filled by one Google Ad Manager ad unit. */
    public static String googlePlacement(String auctionId, String adUnit) {
        return "{\"auctionId\":\"" + auctionId + "\",\"secret\":\"secret-" + auctionId + "\","
                + "\"trackerEndpoint\":\"https://" + AdServer.HOST + "/trk/" + auctionId + "\","
                + "\"rewardAdCompleteUrl\":\"https://" + AdServer.HOST + "/reward?partner=PARTNER_ID&user=USER_ID&name=NAME&amount=AMOUNT&ts=TIMESTAMP&digest=DIGEST\","
                + "\"adPlacement\":{\"id\":\"" + auctionId + "\",\"appAdProduct\":{\"app\":{\"appConfiguration\":{\"coppa\":false}}}},"
                + "\"partners\":[{\"demandPartner\":{\"urlFriendlyName\":\"Google\",\"id\":\"1\",\"configuration\":{\"floor\":0.1,\"revShare\":0.8}},"
                + "\"instances\":[{\"instance\":{\"isDefault\":true,\"id\":11,\"priorityGroup\":1,\"priority\":1,"
                + "\"demandPartnerConfig\":\"[{\\\"placementId\\\":\\\"" + adUnit + "\\\"}]\"},"
                + "\"sspYield\":{\"yield\":2.5,\"efficiency\":1}}]}]}";
    }

    public static final String INIT_CONFIG = "{\"CountryCode\":\"US\",\"StateCode\":\"NY\","
            + "\"AppSiteDetail\":{\"AppName\":\"Example\",\"AppDomain\":\"example.org\"},"
            + "\"demandPartners\":[{\"partnerId\":\"1\",\"partnerName\":\"google\",\"adUnitId\":\"/1234/example\"}]}";

    /** Runs the main looper until the condition holds, waiting for the network threads in real time. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for the ads");
            }
            LockSupport.parkNanos(20_000_000L);
        }
    }

    /** Closes the full-screen ad that shows. */
    public static void closeShownAd() {
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.findViewById(com.google.android.gms.ads.StandInFullScreenAd.CLOSE_BUTTON_ID).performClick();
    }

    /** Taps the example's interstitial (0) or rewarded (1) button. */
    public static void tap(AdsExampleActivity example, int button) {
        ViewGroup content = example.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(button).performClick();
    }

    @Test
    public void run() throws Exception {
        AdServer server = AdServer.start();
        try {
            server.putInitConfig(AdsExampleActivity.API_KEY, INIT_CONFIG);
            server.putPlacementConfig(AdsExampleActivity.API_KEY, "interstitial", "320x480", googlePlacement("auction-interstitial", "/1234/interstitial"));
            server.putPlacementConfig(AdsExampleActivity.API_KEY, "rewardvideo", "320x480", googlePlacement("auction-rewarded", "/1234/rewarded"));
            AdsExampleActivity example = Robolectric.buildActivity(AdsExampleActivity.class).setup().get();
            idleUntil(() -> !server.requests("/adserver/ssp/v4/getinitconfig/").isEmpty());

            tap(example, 0);
            idleUntil(() -> example.getEvents().contains("interstitial shown"));
            closeShownAd();
            idleUntil(() -> example.getEvents().contains("interstitial dismissed"));

            tap(example, 1);
            idleUntil(() -> example.getEvents().contains("rewarded shown"));
            closeShownAd();
            idleUntil(() -> example.getEvents().contains("rewarded completed"));
            System.out.println("Example events:\n" + example.getEvents());

            // A placement the server gives no partners.
            server.putPlacementConfig(AdsExampleActivity.API_KEY, "interstitial_p2", "320x480", googlePlacement("auction-empty", "")
                    .replaceAll("\"partners\":\\[.*\\]}$", "\"partners\":[]}"));
            AdsExampleActivity empty = Robolectric.buildActivity(AdsExampleActivity.class, new android.content.Intent(example, AdsExampleActivity.class)
                    .putExtra(AdsExampleActivity.EXTRA_PLACEMENT, "home_p2")).setup().get();
            tap(empty, 0);
            idleUntil(() -> !empty.getEvents().isEmpty());
            System.out.println("Placement without partners:\n" + empty.getEvents());
            System.out.println("Ad server requests: " + server.requests());
        } finally {
            server.stop();
        }
    }
}
