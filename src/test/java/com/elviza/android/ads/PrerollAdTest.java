/*
 * Runs the example app's preroll against a local ad server that serves one VAST document and a
 * placement config whose Google tag points back at it. Each test starts the example activity, taps
 * a preroll button, then alternately runs the main looper and reads the activity's event log,
 * because loading and playback finish on later looper turns. The full-screen cases also take the
 * intent the tap started and build the preroll activity from it, so that activity's lifecycle runs
 * under the test.
 */
package com.elviza.android.ads;

import static com.elviza.example.AdsExampleRun.googlePlacement;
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

import java.util.concurrent.TimeUnit;

import adserver.AdServer;

/**
 * Prerolls: the winner's video ad plays in the app's view, or full screen in the SDK's preroll
 * activity for the auto size.
 */
@RunWith(RobolectricTestRunner.class)
public class PrerollAdTest extends AdServerTest {

    /**
     * Built on the server's own host, so the placement served in the setup sends the SDK's tag
     * request back to the same server.
     */
    private static final String TAG_URL = "https://" + AdServer.HOST + "/vast/preroll.xml";

    @Before
    public void serveThePlacements() throws Exception {
        server.put("/vast/preroll.xml", AdsTestRun.vast("preroll-1", 2));
        server.putPlacementConfig(AdsTestRun.KEY, "preroll", "320x480", googlePlacement("p-1", TAG_URL));
    }

    @Test
    public void aPrerollPlaysTheWinnersVideoAdInTheAppsView() {
        AdsExampleActivity example = AdsTestRun.startExample(null);
        AdsTestRun.tapPreroll(example);
        idleUntil(() -> example.getEvents().contains("preroll shown"));
        // Moves the app's clock three seconds, so playback can run on before the wait for the
        // completed event.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        idleUntil(() -> example.getEvents().contains("preroll completed"));
        assertEquals("preroll loaded\npreroll shown\npreroll completed\n", example.getEvents());
        // The tag is fetched exactly once across load and show.
        assertEquals(1, server.requests("/vast/preroll.xml").size());
    }

    @Test
    public void anAutoSizePrerollPlaysFullScreenInThePrerollActivity() {
        AdsExampleActivity example = AdsTestRun.startExample("Video_P4");
        // Put after the example starts but before the tap, so this config is on the server when
        // the full-screen preroll loads.
        server.putPlacementConfig(AdsTestRun.KEY, "preroll_p4", "320x480", googlePlacement("p-4", TAG_URL));
        AdsTestRun.tapFullScreenPreroll(example);
        Intent started = shadowOf(example).getNextStartedActivity();
        assertEquals(ChocolatePrerollActivity.class.getName(), started.getComponent().getClassName());
        ChocolatePrerollActivity preroll = Robolectric.buildActivity(ChocolatePrerollActivity.class, started).setup().get();
        idleUntil(() -> example.getEvents().contains("preroll shown"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        idleUntil(() -> example.getEvents().contains("preroll completed"));
        // The preroll activity finishes itself once its playback has completed.
        assertEquals(true, preroll.isFinishing());
    }

    @Test
    public void anAutoSizePrerollHandsItsPlacementToThePrerollActivity() {
        AdsExampleActivity example = AdsTestRun.startExample("Video_P4");
        AdsTestRun.tapFullScreenPreroll(example);
        // Only the handover is checked: the tap puts the placement name given to the example into
        // the started intent.
        assertEquals("Video_P4", shadowOf(example).getNextStartedActivity().getStringExtra("extra_chocolate_ad_placement"));
    }
}
