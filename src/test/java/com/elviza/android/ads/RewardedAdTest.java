/*
 * Checks the example app's rewarded ad against a local ad server that serves a Google placement
 * config. One test goes through load, show and close and then reads the reward callback the SDK
 * sent to the server. The other taps three times in a row and counts the refusals in the
 * activity's event log.
 */
package com.elviza.android.ads;

import static com.elviza.example.AdsExampleRun.closeShownAd;
import static com.elviza.example.AdsExampleRun.googlePlacement;
import static com.elviza.example.AdsExampleRun.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elviza.example.AdsExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A rewarded ad: loaded, shown, the reward earned, and the server told of it. */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest extends AdServerTest {

    @Test
    public void aRewardedAdShowsEarnsItsRewardAndCallsTheServer() {
        // Splices a server callback setting into the placement JSON, so earning the reward makes
        // the SDK call the server's reward path.
        server.putPlacementConfig(AdsTestRun.KEY, "rewardvideo", "320x480", googlePlacement("r-1", "/1234/rewarded")
                .replace("\"adPlacement\":{\"id\":\"r-1\",", "\"adPlacement\":{\"id\":\"r-1\",\"callbackConfiguration\":{\"callbackType\":\"SERVER\"},"));
        AdsExampleActivity example = AdsTestRun.startExample(null);
        AdsTestRun.tapRewarded(example);
        idleUntil(() -> example.getEvents().contains("rewarded shown"));
        // Closing the shown ad earns the reward; the callback request then arrives on a network
        // thread, hence the wait on the server's log.
        closeShownAd();
        idleUntil(() -> !server.requests("/reward").isEmpty());
        assertEquals("rewarded loaded\nrewarded shown\nrewarded completed\nrewarded dismissed\n", example.getEvents());
        String callback = server.requests("/reward").get(0).query;
        assertTrue(callback, callback.startsWith("partner=1:r-1:0&user=example-user&name=coins&amount=10&ts="));
        // The query ends with a digest of 64 lowercase hex characters after the fixed fields.
        assertTrue(callback, callback.matches(".*&digest=[0-9a-f]{64}"));
    }

    @Test
    public void loadsRefusedWithinTwoSecondsOfALoadDoNotLiftTheLimit() {
        server.putPlacementConfig(AdsTestRun.KEY, "rewardvideo", "320x480", googlePlacement("r-2", "/1234/rewarded"));
        AdsExampleActivity example = AdsTestRun.startExample(null);
        AdsTestRun.tapRewarded(example);
        AdsTestRun.tapRewarded(example);
        AdsTestRun.tapRewarded(example);
        idleUntil(() -> example.getEvents().contains("rewarded shown"));
        // Split with limit -1 counts occurrences even at the end of the log: "x rewarded failed y
        // rewarded failed" gives three pieces, so 3 - 1 = 2 refusals, one for each tap after the
        // first.
        assertEquals(2, example.getEvents().split("rewarded failed", -1).length - 1);
    }
}
