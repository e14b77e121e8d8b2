/*
 * Starts a local ad server and stores the example's init config and one placement config per
 * format under its API key. It then builds the example activity, whose onCreate inits the SDK
 * against that server. Each step taps a button by its layout index, and idleUntil then pumps the
 * main looper until the expected event reaches the activity's log; full-screen ads are closed
 * through their dialog. A second activity loads a placement served by the SDK's own ad server, and
 * a third loads one whose config lists no partners. Each log is printed, and the server is stopped
 * in every case.
 */
package com.elviza.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.elviza.android.ads.ChocolateAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * The example's run (README): the ad server stand-in serves the example's API key an init
 * config with Google Ad Manager and placements filled by it; the example shows an interstitial, a
 * rewarded ad, a banner, a native ad and a preroll, then a placement only the SDK's own server
 * serves and one the server gives no partners, and prints what the ads' listeners heard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AdsExampleRun {

    /** The auction config of a placement filled by one Google Ad Manager ad unit. */
    public static String googlePlacement(String auctionId, String adUnit) {
        // The adUnit goes inside demandPartnerConfig, a JSON string that itself holds a JSON
        // array, hence the doubly escaped quotes. For example, googlePlacement("auction-banner",
        // "/1234/banner") gives id auction-banner, secret secret-auction-banner and a tracker path
        // ending /trk/auction-banner.
        return "{\"auctionId\":\"" + auctionId + "\",\"secret\":\"secret-" + auctionId + "\","
                + "\"trackerEndpoint\":\"https://" + AdServer.HOST + "/trk/" + auctionId + "\","
                + "\"rewardAdCompleteUrl\":\"https://" + AdServer.HOST + "/reward?partner=PARTNER_ID&user=USER_ID&name=NAME&amount=AMOUNT&ts=TIMESTAMP&digest=DIGEST\","
                + "\"adPlacement\":{\"id\":\"" + auctionId + "\",\"appAdProduct\":{\"app\":{\"appConfiguration\":{\"coppa\":false}}}},"
                + "\"partners\":[{\"demandPartner\":{\"urlFriendlyName\":\"Google\",\"id\":\"1\",\"configuration\":{\"floor\":0.1,\"revShare\":0.8}},"
                + "\"instances\":[{\"instance\":{\"isDefault\":true,\"id\":11,\"priorityGroup\":1,\"priority\":1,"
                + "\"demandPartnerConfig\":\"[{\\\"placementId\\\":\\\"" + adUnit + "\\\"}]\"},"
                + "\"sspYield\":{\"yield\":2.5,\"efficiency\":1}}]}]}";
    }

    /**
     * The video URL the VAST names; run registers this same URL with the media player so that the
     * video's length is known.
     */
    private static final String MEDIA = "https://" + AdServer.HOST + "/media/example.mp4";

    /** The VAST of the example's video ads: a two-second linear ad. */
    private static final String VAST = "<VAST version=\"3.0\"><Ad id=\"example\"><InLine><AdSystem>stand-in</AdSystem>"
            + "<AdTitle>Example</AdTitle><Impression>https://" + AdServer.HOST + "/impression/example</Impression>"
            + "<Creatives><Creative><Linear><Duration>00:00:02</Duration><MediaFiles><MediaFile delivery=\"progressive\" "
            + "type=\"video/mp4\" width=\"320\" height=\"480\">" + MEDIA + "</MediaFile></MediaFiles></Linear></Creative>"
            + "</Creatives></InLine></Ad></VAST>";

    /**
     * Served as the init config for the example's API key; it names one demand partner, id 1, with
     * ad unit /1234/example.
     */
    public static final String INIT_CONFIG = "{\"CountryCode\":\"US\",\"StateCode\":\"NY\","
            + "\"AppSiteDetail\":{\"AppName\":\"Example\",\"AppDomain\":\"example.org\"},"
            + "\"demandPartners\":[{\"partnerId\":\"1\",\"partnerName\":\"google\",\"adUnitId\":\"/1234/example\"}]}";

    /** Runs the main looper until the condition holds, waiting for the network threads in real time. */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is in wall-clock time: 20,000 ms from the call.
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            // Idling before the check lets callbacks posted to the main looper run first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for the ads");
            }
            // Sleeps 20 ms (20,000,000 ns) between passes, so the 20-second deadline allows about
            // 1,000 passes.
            LockSupport.parkNanos(20_000_000L);
        }
    }

    /** Closes the full-screen ad that shows. */
    public static void closeShownAd() {
        // Takes the most recently shown dialog, so it closes the ad opened last.
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.findViewById(com.google.android.gms.ads.StandInFullScreenAd.CLOSE_BUTTON_ID).performClick();
    }

    /** Taps the example's interstitial (0) or rewarded (1) button. */
    public static void tap(AdsExampleActivity example, int button) {
        // The index counts the children of the activity's LinearLayout in the order onCreate adds
        // them, so run also taps 2 (banner), 3 (native) and 7 (preroll).
        ViewGroup content = example.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(button).performClick();
    }

    @Test
    public void run() throws Exception {
        AdServer server = AdServer.start();
        try {
            // All configs are stored before the activity is built, because its onCreate calls init
            // at once.
            server.putInitConfig(AdsExampleActivity.API_KEY, INIT_CONFIG);
            // Placement configs are keyed by API key, ad type and size text, for example
            // BANNER_320_50 prints as 320x50 and NATIVE as 1x1.
            server.putPlacementConfig(AdsExampleActivity.API_KEY, "interstitial", "320x480", googlePlacement("auction-interstitial", "/1234/interstitial"));
            server.putPlacementConfig(AdsExampleActivity.API_KEY, "rewardvideo", "320x480", googlePlacement("auction-rewarded", "/1234/rewarded"));
            server.putPlacementConfig(AdsExampleActivity.API_KEY, "banner", "320x50", googlePlacement("auction-banner", "/1234/banner"));
            server.putPlacementConfig(AdsExampleActivity.API_KEY, "native", "1x1", googlePlacement("auction-native", "/1234/native"));
            String vast = "https://" + AdServer.HOST + "/vast/example.xml";
            server.put("/vast/example.xml", VAST);
            // For the preroll, the ad unit is the VAST URL stored just above, so the preroll plays
            // the two-second video.
            server.putPlacementConfig(AdsExampleActivity.API_KEY, "preroll", "320x480", googlePlacement("auction-preroll", vast));
            // A placement that only the SDK's own ad server serves.
            server.putPlacementConfig(AdsExampleActivity.API_KEY, "interstitial_p5", "320x480", googlePlacement("auction-own", vast + "?ad=example")
                    .replace("\"urlFriendlyName\":\"Google\"", "\"urlFriendlyName\":\"Chocolate\""));
            // Robolectric decodes no video: its media player is told the length of the ad's video.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA), new ShadowMediaPlayer.MediaInfo(2000, 0));
            // setup runs onCreate, and the wait below holds until the server has received the init
            // config request.
            AdsExampleActivity example = Robolectric.buildActivity(AdsExampleActivity.class).setup().get();
            idleUntil(() -> !server.requests("/adserver/ssp/v4/getinitconfig/").isEmpty());

            // For the interstitial, the test waits for it to show, closes its dialog, then waits
            // for the dismissal.
            tap(example, 0);
            idleUntil(() -> example.getEvents().contains("interstitial shown"));
            closeShownAd();
            idleUntil(() -> example.getEvents().contains("interstitial dismissed"));

            tap(example, 1);
            idleUntil(() -> example.getEvents().contains("rewarded shown"));
            closeShownAd();
            idleUntil(() -> example.getEvents().contains("rewarded completed"));

            // Banner and native are tapped and awaited together; index 7 then loads the 320x480
            // preroll.
            tap(example, 2);
            tap(example, 3);
            idleUntil(() -> example.getEvents().contains("banner loaded") && example.getEvents().contains("native loaded"));
            tap(example, 7);
            idleUntil(() -> example.getEvents().contains("preroll shown"));
            // Advances the main looper 3 seconds, past the 2,000 ms length given to the media
            // player, so playback can reach its end.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            idleUntil(() -> example.getEvents().contains("preroll completed"));
            System.out.println("Example events:\n" + example.getEvents());

            // A second activity of the same class whose intent carries home_p5, so its loads go
            // out for that placement rather than null.
            AdsExampleActivity own = Robolectric.buildActivity(AdsExampleActivity.class, new android.content.Intent(example, AdsExampleActivity.class)
                    .putExtra(AdsExampleActivity.EXTRA_PLACEMENT, "home_p5")).setup().get();
            tap(own, 0);
            // The ad of this placement starts an activity, which Robolectric only records; the
            // test waits for that intent and builds the activity from it.
            idleUntil(() -> shadowOf(own).peekNextStartedActivity() != null);
            Robolectric.buildActivity(ChocolateAdActivity.class, shadowOf(own).getNextStartedActivity()).setup();
            idleUntil(() -> own.getEvents().contains("interstitial shown"));
            // Advances the looper 3 seconds so the shown ad can run out and be dismissed.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            idleUntil(() -> own.getEvents().contains("interstitial dismissed"));
            System.out.println("The SDK's own ad server's placement:\n" + own.getEvents());

            // A placement the server gives no partners.
            server.putPlacementConfig(AdsExampleActivity.API_KEY, "interstitial_p2", "320x480", googlePlacement("auction-empty", "")
                    .replaceAll("\"partners\":\\[.*\\]}$", "\"partners\":[]}"));
            // The config stored above has its partner list cut: the greedy regex matches from
            // "partners":[ through the final ]} and leaves "partners":[]}, which still closes the
            // object.
            AdsExampleActivity empty = Robolectric.buildActivity(AdsExampleActivity.class, new android.content.Intent(example, AdsExampleActivity.class)
                    .putExtra(AdsExampleActivity.EXTRA_PLACEMENT, "home_p2")).setup().get();
            tap(empty, 0);
            // Waits for any first event, since the log starts empty.
            idleUntil(() -> !empty.getEvents().isEmpty());
            System.out.println("Placement without partners:\n" + empty.getEvents());
            System.out.println("Ad server requests: " + server.requests());
        } finally {
            // Stopping in finally frees the server even when a wait ends with an AssertionError.
            server.stop();
        }
    }
}
