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
        for (Class<?> ad : new Class<?>[]{InternalInterstitialAd.class, InternalRewardedAd.class}) {
            java.lang.reflect.Field lastLoadTime = ad.getDeclaredField("lastLoadTime");
            lastLoadTime.setAccessible(true);
            lastLoadTime.setLong(null, 0L);
        }
    }

    static AdServer startServer() throws Exception {
        forgetLastLoads();
        AdServer server = AdServer.start();
        server.putInitConfig(KEY, AdsExampleRun.INIT_CONFIG);
        return server;
    }

    static AdsExampleActivity startExample(String placement) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdsExampleActivity.class)
                .putExtra(AdsExampleActivity.EXTRA_PLACEMENT, placement);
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
}
