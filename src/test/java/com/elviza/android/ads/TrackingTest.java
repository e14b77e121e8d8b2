/*
 * Checks the tracking of one rewarded ad shown through the example app. The test registers a
 * paid-event listener on ElviZaAds, shows the ad, and waits until the show, the tracker post and
 * the paid event have all happened. It then reads the auction from the gzipped post body and the
 * measures the server recorded.
 */
package com.elviza.android.ads;

import static com.elviza.example.AdsExampleRun.googlePlacement;
import static com.elviza.example.AdsExampleRun.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elviza.example.AdsExampleActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

/**
 * Tracking and paid events: the auction's events are kept and posted gzipped to its tracker
 * with the impression; the impression's paid event reaches the app's listener of every ad.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest extends AdServerTest {

    @Test
    public void theImpressionPostsTheAuctionsTrackersAndPaysTheAppsListener() throws Exception {
        List<PaidEvent> paid = new ArrayList<>();
        // The listener is set on ElviZaAds rather than on the ad, so every ad's paid event reaches
        // this list.
        ElviZaAds.setOnPaidEventListener(paid::add);
        server.putPlacementConfig(AdsTestRun.KEY, "rewardvideo", "320x480", googlePlacement("t-1", "/1234/rewarded"));
        AdsExampleActivity example = AdsTestRun.startExample(null);
        AdsTestRun.tapRewarded(example);
        // The tracker post and the paid event come on other threads, after the show event, so all
        // three conditions are waited for together.
        idleUntil(() -> example.getEvents().contains("rewarded shown") && !server.requests("/trk/t-1").isEmpty() && !paid.isEmpty());
        AdServer.Request post = server.requests("/trk/t-1").get(0);
        assertTrue(post.gzipped);
        JSONObject auction = new JSONObject(post.body).getJSONArray("auctions").getJSONObject(0);
        // The measures are compared in order: available, then won, then impression.
        assertEquals(java.util.Arrays.asList("ad_available", "won", "impression"), server.trackedMeasures());
        assertEquals("t-1", auction.getString("id"));
        assertEquals("secret-t-1", auction.getString("secret"));
        assertEquals("google", paid.get(0).getWinningPartner());
    }
}
