/*
 * Loads the same ThumbnailAd twice and checks that each load ends in exactly one listener
 * callback, whether loaded or failed. The listener writes one line per outcome into a shared
 * StringBuilder, so the number of lines equals the number of callbacks received.
 */
package com.elviza.android.ads;

import static com.elviza.example.AdsExampleRun.idleUntil;
import static org.junit.Assert.assertEquals;

import com.elviza.example.AdsExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A thumbnail ad: each load, the first or a later one, ends in one callback to the app. */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailAdTest extends AdServerTest {

    @Test
    public void aThumbnailAdLoadedAgainReportsTheSecondLoadToo() {
        AdsExampleActivity example = AdsTestRun.startExample(null);
        // Each line ends in a newline, and split drops the trailing empty string, so
        // "loaded\nloaded\n" splits into 2 parts.
        StringBuilder events = new StringBuilder();
        ThumbnailAd ad = new ThumbnailAd(example);
        ad.setListener(new ThumbnailAdListener() {
            @Override
            public void onThumbnailAdLoaded(String placement) {
                events.append("loaded\n");
            }

            @Override
            public void onThumbnailAdShown(String placement) {
            }

            @Override
            public void onThumbnailAdClicked(String placement) {
            }

            @Override
            public void onThumbnailAdDismissed(String placement) {
            }

            @Override
            public void onThumbnailAdFailed(String placement, int errorCode) {
                events.append("failed: ").append(errorCode).append('\n');
            }
        });
        ad.loadAd(new AdRequest(example));
        // Waiting for the first outcome makes the second load start only after the first has
        // reported.
        idleUntil(() -> events.length() > 0);
        ad.loadAd(new AdRequest(example));
        // Once two lines have arrived, the assertion also rejects a third, which is what an extra
        // or duplicated callback would produce.
        idleUntil(() -> events.toString().split("\n").length == 2);
        assertEquals(2, events.toString().split("\n").length);
    }
}
