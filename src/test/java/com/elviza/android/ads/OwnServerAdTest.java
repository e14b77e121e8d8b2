/*
 * Checks that a placement served only by the SDK's own server shows a full-screen VAST ad and
 * fires each quartile tracker exactly once. Setup publishes a VAST document for ad own-1 on the
 * inherited test server. It gives Robolectric's media player the length of that ad's media and
 * installs a placement config that points at the document. The test taps the interstitial, then
 * launches the recorded activity by hand. It moves the main looper clock forward in two steps so
 * that playback crosses each quartile, then counts the server's requests.
 */
package com.elviza.android.ads;

import static com.elviza.example.AdsExampleRun.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elviza.example.AdsExampleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import adserver.AdServer;

/**
 * The SDK's own ads: a placement served only by its own ad server plays that server's VAST ad,
 * with the ad's trackers (each quartile's once, as the play position passes it).
 */
@RunWith(RobolectricTestRunner.class)
public class OwnServerAdTest extends AdServerTest {

    /**
     * Robolectric matches the registered media info against the data source the player receives,
     * so this URL has to be exactly the one the player is given.
     */
    private static final String MEDIA = "https://" + AdServer.HOST + "/media/own-1.mp4";

    @Before
    public void serveThePlacements() throws Exception {
        // MediaInfo(2000, 0) declares a 2000 ms clip with no preparation delay. Its quartile marks
        // therefore fall at 500, 1000 and 1500 ms of play.
        server.put("/vast/own.xml", AdsTestRun.vast("own-1", 2));
        // The host decodes no video: Robolectric's media player is told the media's length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The config is built by the example helper, and its urlFriendlyName is then swapped so
        // that the placement names the SDK's own server.
        server.putPlacementConfig(AdsTestRun.KEY, "interstitial", "320x480",
                com.elviza.example.AdsExampleRun.googlePlacement("c-1", "https://" + AdServer.HOST + "/vast/own.xml?ad=own-1")
                        .replace("\"urlFriendlyName\":\"Google\"", "\"urlFriendlyName\":\"Chocolate\""));
    }

    @Test
    public void aPlacementOfTheOwnServerPlaysItsVastAdFullScreen() {
        AdsExampleActivity example = AdsTestRun.startExample(null);
        AdsTestRun.tapInterstitial(example);
        // peekNextStartedActivity does not consume the recorded intent, so getNextStartedActivity
        // can still take it on the next line.
        idleUntil(() -> shadowOf(example).peekNextStartedActivity() != null);
        Intent started = shadowOf(example).getNextStartedActivity();
        assertEquals(ChocolateAdActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records startActivity and does not launch anything, so the ad activity
        // is built from the recorded intent and set up here.
        Robolectric.buildActivity(ChocolateAdActivity.class, started).setup();
        idleUntil(() -> example.getEvents().contains("interstitial shown"));
        // 600 ms of clock takes playback past the 500 ms first-quartile mark but not the 1000 ms
        // midpoint.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        idleUntil(() -> !server.requests("/track/own-1/firstQuartile").isEmpty());
        // Three more seconds runs past the 2000 ms end, so the midpoint, the third quartile and
        // the dismissal can all follow.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        idleUntil(() -> example.getEvents().contains("interstitial dismissed") && !server.requests("/impression/own-1").isEmpty()
                && !server.requests("/track/own-1/midpoint").isEmpty() && !server.requests("/track/own-1/thirdQuartile").isEmpty());
        // Exactly one fetch shows the VAST document was not requested again on the way to
        // playback.
        assertEquals(1, server.requests("/vast/own.xml").size());
        // Each quartile is checked against a count of one, so a tracker resent on a later clock
        // step would fail the test.
        for (String quartile : new String[]{"firstQuartile", "midpoint", "thirdQuartile"}) {
            assertEquals(quartile, 1, server.requests("/track/own-1/" + quartile).size());
        }
    }
}
