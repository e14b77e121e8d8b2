package com.elviza.android.ads;

import android.content.Intent;

import com.elviza.example.AdsExampleActivity;
import com.elviza.example.AdsExampleRun;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

/**
 * What the SDK's tests share: the example (the app's part) started on a placement, and its
 * interstitial and rewarded buttons.
 */
final class AdsTestRun {

    static final String KEY = AdsExampleActivity.API_KEY;

    private AdsTestRun() {
    }

    /**
     * The loads of one test are not throttled by those of the test before it: the ads' last load
     * times are per process, and Robolectric's clock restarts with each test.
     */
    static void forgetLastLoads() throws ReflectiveOperationException {
        for (Class<?> ad : new Class<?>[]{InternalInterstitialAd.class, InternalRewardedAd.class, InternalPreRollVideoAd.class}) {
            // InternalPreRollVideoAd names its field lastLoadTimeMs and the other two
            // lastLoadTime. Renaming any of them makes this lookup throw NoSuchFieldException.
            java.lang.reflect.Field lastLoadTime = ad.getDeclaredField(ad == InternalPreRollVideoAd.class ? "lastLoadTimeMs" : "lastLoadTime");
            lastLoadTime.setAccessible(true);
            // The null receiver works only because these fields are static. Writing 0 makes each
            // ad look as if it never loaded.
            lastLoadTime.setLong(null, 0L);
        }
    }

    static AdServer startServer() throws Exception {
        // Cleared before the server starts, so none of this test's loads sees a time left by the
        // previous test.
        forgetLastLoads();
        AdServer server = AdServer.start();
        // Tests that need other partners overwrite this config for KEY in their own @Before, which
        // runs after this.
        server.putInitConfig(KEY, AdsExampleRun.INIT_CONFIG);
        return server;
    }

    static AdsExampleActivity startExample(String placement) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdsExampleActivity.class)
                .putExtra(AdsExampleActivity.EXTRA_PLACEMENT, placement);
        // setup() takes the activity through create, start and resume, so it is visible when
        // returned.
        return Robolectric.buildActivity(AdsExampleActivity.class, intent).setup().get();
    }

    static void tapInterstitial(AdsExampleActivity example) {
        AdsExampleRun.tap(example, 0);
    }

    static void tapRewarded(AdsExampleActivity example) {
        AdsExampleRun.tap(example, 1);
    }

    static void tapBanner(AdsExampleActivity example) {
        AdsExampleRun.tap(example, 2);
    }

    static void tapNative(AdsExampleActivity example) {
        AdsExampleRun.tap(example, 3);
    }

    static void tapPreroll(AdsExampleActivity example) {
        AdsExampleRun.tap(example, 7);
    }

    static void tapFullScreenPreroll(AdsExampleActivity example) {
        AdsExampleRun.tap(example, 8);
    }

    /** A VAST document with one linear ad of the seconds given, with quartile trackers under /track/{adId}/. */
    static String vast(String adId, int seconds) {
        // Only a single-digit number of seconds gives a valid HH:MM:SS. For example, 2 gives
        // 00:00:02, but 12 would give 00:00:012.
        return "<VAST version=\"3.0\"><Ad id=\"" + adId + "\"><InLine><AdSystem>stand-in</AdSystem><AdTitle>" + adId + "</AdTitle>"
                + "<Impression>https://" + AdServer.HOST + "/impression/" + adId + "</Impression><Creatives><Creative><Linear>"
                + "<Duration>00:00:0" + seconds + "</Duration><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" "
                + "width=\"320\" height=\"480\">https://" + AdServer.HOST + "/media/" + adId + ".mp4</MediaFile></MediaFiles>"
                + "<TrackingEvents>" + tracking(adId, "firstQuartile") + tracking(adId, "midpoint") + tracking(adId, "thirdQuartile")
                + "</TrackingEvents></Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    private static String tracking(String adId, String event) {
        return "<Tracking event=\"" + event + "\">https://" + AdServer.HOST + "/track/" + adId + "/" + event + "</Tracking>";
    }
}
