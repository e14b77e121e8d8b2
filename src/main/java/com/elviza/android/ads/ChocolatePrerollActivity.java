/*
 * Hosts an LVDOPreRollAd full screen on a black layout, loads it from the request and placement in
 * the launching intent, shows it as soon as it loads, and broadcasts its progress locally. Load
 * and Click are sent as they happen. Fail, ShownError and Close go through end, which sends one
 * final message and finishes. The ad view follows the activity's pause, resume and destroy.
 */
package com.elviza.android.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The full-screen preroll of an auto-size PrerollAd: it loads a preroll of the request's
 * placement through the auction, shows it once loaded, and tells the PrerollAd what happens by
 * the local broadcast "com.vdopia.ads.lw.CHOCOLATE_BROADCAST" (Load when shown, Click, Close when
 * it ends, Fail, ShownError). The activity ends with the ad.
 */
public class ChocolatePrerollActivity extends Activity {

    /**
     * ChocolateFullScreenAd registers its receiver for this same action.
     */
    static final String BROADCAST = "com.vdopia.ads.lw.CHOCOLATE_BROADCAST";

    private LVDOPreRollAd preRollAd;
    /**
     * Guards end, so only the first final event is broadcast and finish runs once; a back press
     * after completion sends nothing more.
     */
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        setContentView(layout);
        // Both values come from the starting intent's extras; a missing extra arrives as null.
        AdRequest request = (AdRequest) getIntent().getSerializableExtra("extra_chocolate_ad_request");
        String placement = getIntent().getStringExtra("extra_chocolate_ad_placement");
        preRollAd = new LVDOPreRollAd(this);
        layout.addView(preRollAd, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // The preroll size is fixed whatever the screen, while the layout stretches the view to
        // fill the activity.
        preRollAd.loadAd(request, AdSize.PREROLL_320_480, placement, new PrerollAdListener() {
            @Override
            public void onPrerollAdLoaded(View view, String placement) {
                // Showing right after load, without any app call, is what makes the preroll play
                // on its own.
                preRollAd.showAd();
            }

            @Override
            public void onPrerollAdFailed(View view, String placement, int errorCode) {
                end("Fail");
            }

            @Override
            public void onPrerollAdShown(View view, String placement) {
                send("Load");
            }

            @Override
            public void onPrerollAdShownError(View view, String placement) {
                end("ShownError");
            }

            @Override
            public void onPrerollAdClicked(View view, String placement) {
                send("Click");
            }

            @Override
            public void onPrerollAdCompleted(View view, String placement) {
                end("Close");
            }
        });
    }

    private void send(String message) {
        // Receivers match on the action and read the message extra; the broadcast does not leave
        // the app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST).putExtra("ChocolateLocalBroadcastMessage", message));
    }

    private void end(String message) {
        if (!finished) {
            finished = true;
            send(message);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; end sends Close and finishes, so the listener sees
        // the ad end as if completed.
        end("Close");
    }

    @Override
    protected void onPause() {
        super.onPause();
        preRollAd.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        preRollAd.onResume();
    }

    @Override
    protected void onDestroy() {
        // The ad view is released before the activity's own teardown.
        preRollAd.destroyView();
        super.onDestroy();
    }
}
