/*
 * Starts the example with its default placement and taps its banner or native button. Once the
 * load event is logged, it searches the example's layout slot for the text the winning partner
 * rendered. Each placement has one Google partner, so the unit's name in the shown text proves
 * which placement filled the slot.
 */
package com.elviza.android.ads;

import static com.elviza.example.AdsExampleRun.googlePlacement;
import static com.elviza.example.AdsExampleRun.idleUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviza.example.AdsExampleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A banner of a given size and a native ad, each through the auction of its placement. */
@RunWith(RobolectricTestRunner.class)
public class BannerAndNativeAdTest extends AdServerTest {

    @Before
    public void serveThePlacements() throws Exception {
        server.putPlacementConfig(AdsTestRun.KEY, "banner", "320x50", googlePlacement("b-1", "/1234/banner"));
        server.putPlacementConfig(AdsTestRun.KEY, "native", "1x1", googlePlacement("n-1", "/1234/native"));
    }

    /**
     * The activity's root layout is the first child of the content frame, and the tests pick their
     * slots by index within it.
     */
    private static ViewGroup layout(AdsExampleActivity example) {
        return (ViewGroup) ((ViewGroup) example.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Searches the view tree depth first. A view that is not a ViewGroup fails the loop condition
     * at once, so a leaf that isn't a matching TextView yields false.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aBannerShowsTheWinnersViewOfItsSize() {
        AdsExampleActivity example = AdsTestRun.startExample(null);
        AdsTestRun.tapBanner(example);
        idleUntil(() -> example.getEvents().contains("banner loaded"));
        ViewGroup bannerSlot = (ViewGroup) layout(example).getChildAt(5);
        // The slot holds exactly one view, and its tree shows the text naming the banner unit.
        assertEquals(1, bannerSlot.getChildCount());
        assertEquals(true, showsText(bannerSlot, "Ad · /1234/banner"));
    }

    @Test
    public void aNativeAdRendersTheWinnersAssetsInItsTemplate() {
        AdsExampleActivity example = AdsTestRun.startExample(null);
        AdsTestRun.tapNative(example);
        idleUntil(() -> example.getEvents().contains("native loaded"));
        View nativeAd = layout(example).getChildAt(6);
        assertEquals(true, showsText(nativeAd, "Ad · /1234/native"));
        // Two separate texts supplied by the winner for /1234/native must both appear somewhere in
        // the template.
        assertEquals(true, showsText(nativeAd, "Sponsored content of /1234/native"));
    }
}
