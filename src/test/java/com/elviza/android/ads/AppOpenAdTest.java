/*
 * Drives the example activity through the process lifecycle and checks app-open ads against the
 * test's ad server. The first foreground shows one, closing it dismisses it, and a later return
 * from the background shows a second. The server serves one interstitial placement whose Google
 * unit is /1234/app-open, and the test reads the shown ad's text to prove it came from that unit.
 */
package com.elviza.android.ads;

import static com.elviza.example.AdsExampleRun.closeShownAd;
import static com.elviza.example.AdsExampleRun.googlePlacement;
import static com.elviza.example.AdsExampleRun.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.elviza.example.AdsExampleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** App-open ads: the app coming to the foreground shows one over it, and again when it returns. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest extends AdServerTest {

    @Before
    public void serveThePlacements() {
        // Android creates the manifest's content providers when the app starts; Robolectric leaves
        // that to the test. This one starts the process lifecycle the app-open ads follow.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.zallerio.basecode.lifecycle-process");
        server.putPlacementConfig(AdsTestRun.KEY, "interstitial", "320x480", googlePlacement("o-1", "/1234/app-open"));
    }

    @Test
    public void anAppOpenAdShowsWhenTheAppComesToTheForegroundAndEachTimeItReturns() {
        ActivityController<AdsExampleActivity> controller = Robolectric.buildActivity(AdsExampleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdsExampleActivity.class)).setup();
        AdsExampleActivity example = controller.get();
        idleUntil(() -> example.getEvents().contains("app open showing"));
        closeShownAd();
        idleUntil(() -> example.getEvents().contains("app open dismissed"));
        assertEquals("app open loading\napp open loaded\napp open showing\napp open dismissed\n", example.getEvents());

        // Pausing and stopping the only activity sends the app to the background. Idling two
        // seconds runs past ProcessLifecycleOwner's delay before it reports the process as
        // stopped, so the resume that follows counts as a return to the foreground.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        controller.start().resume();
        // split with limit -1 keeps trailing empty parts, so three parts mean the text occurs
        // exactly twice: the first show and the one after the return.
        idleUntil(() -> example.getEvents().split("app open showing", -1).length == 3);
        assertEquals("Ad · /1234/app-open", ((android.widget.TextView) ((android.view.ViewGroup) ((android.view.ViewGroup)
                ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString());
    }
}
