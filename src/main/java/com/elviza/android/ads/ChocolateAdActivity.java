/*
 * Hosts one full-screen VAST or VPAID ad and reports its progress to the rest of the app as local
 * broadcasts. onCreate hides the system bars, reads the placement, reward and VPAID flags from the
 * launching intent, and starts exactly one of the two players. For a rewarded VPAID ad, it also
 * starts a timer that later allows closing. Player and lifecycle callbacks all end in
 * sendBroadcastMessage, or in finishAd, which broadcasts and then closes. onPause, onResume and
 * onDestroy forward to whichever player was created.
 */
package com.elviza.android.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Full screen activity to play VAST and VPAID ads.
 */

public class ChocolateAdActivity extends Activity
        implements VPAIDPlayer.VPAIDAdStateListener {

    private static final String TAG = "ChocolateAdActivity";

    /**
     * Time a rewarded VPAID viewer must wait before the back button may close the ad.
     */
    public static final int DEADSCREEN_TIMEOUT = 11000; // 11 seconds.

    /**
     * True when the launching intent marked the ad as rewarded; it blocks back-button closing and
     * early closing in the VPAID player.
     */
    private boolean rewarded;
    private String placement;
    /**
     * Set only by the reward timer; once true, back may close a rewarded ad.
     */
    private boolean rewardGranted;

    private VASTPlayer       vastPlayer;

    private VPAIDPlayer      vpaidPlayer;
    private String           vpaidVastData;

    private VASTXmlParser    vastParser;
    /**
     * Distinguishes the resume that directly follows onCreate, whose player is already starting,
     * from later resumes.
     */
    private boolean          resumed = false;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        ChocolateLogger.i(TAG, "  onCreate  (loading ad)");

        //hide title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //hide status bar
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Immersive sticky mode needs API 19
        if (Build.VERSION.SDK_INT >= 19)
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        else
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        // The VPAID path receives the VAST text as a string, while the VAST path receives an
        // already parsed VASTXmlParser as a Parcelable under the same extra key.
        placement = this.getIntent().getStringExtra("extra_chocolate_ad_placement");
        rewarded = this.getIntent().getBooleanExtra("extra_ad_reward", false);
        boolean isVpaid = this.getIntent().getBooleanExtra("extra_is_vpaid", false);

        if (isVpaid)    vpaidVastData = this.getIntent().getStringExtra("extra_vast_data");
        else            vastParser = this.getIntent().getParcelableExtra("extra_vast_data");

        if (isVpaid) {
            startVpaidPlayer();
            startRewardTimer();
        } else {
            startVastPlayer();
        }
    }

    @Override
    public void onBackPressed() {
        //Don't allow the users to exit if they haven't finished watching yet.
        if (!rewarded || rewardGranted) {
            super.onBackPressed();
            finishAd("Close");
        }
    }

    /**
     * Reapplies the hidden-navigation flags because a configuration change such as rotation can
     * bring the system bars back.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Immersive sticky mode needs API 19
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChocolateLogger.i(TAG, "  onDestroy");

        // Only one player is ever created in onCreate, so the else-if order here and in onPause
        // and onResume selects that single player.
        if (vastPlayer != null)         vastPlayer.destroy();
        else if (vpaidPlayer != null)   vpaidPlayer.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChocolateLogger.i(TAG, "  onPause");

        if (vastPlayer != null)         vastPlayer.pause();
        else if (vpaidPlayer != null)   vpaidPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChocolateLogger.i(TAG, "  onResume");

        // The first resume follows onCreate; later ones resume playback.
        if(!resumed) resumed = true;
        else {
            if (vpaidPlayer != null) vpaidPlayer.resume();
            else if (vastPlayer != null) vastPlayer.resume();
        }
    }

    //VPAID
    @Override
    public void onVPAIDAdStateChanged(final VPAIDPlayerConfig.VPAIDAdState adState) {
        ChocolateLogger.d(TAG, "onVPAIDAdStateChanged. adState: " + adState.name());

        // A session in progress means the ad started, so a landscape lock set in startVpaidPlayer
        // is released to the user's orientation. Errors finish with "Fail", and every other state
        // finishes with "Close".
        switch (adState) {
            case ad_session_in_progress:
                if (VPAIDPlayerConfig.startInLandscape)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                sendBroadcastMessage("Load");
                break;
            case error:
                finishAd("Fail");
                break;
            default:
                finishAd("Close");
        }
    }

    private void startVpaidPlayer() {
        // Landscape is forced before the player view is attached so the ad starts in that
        // orientation.
        if (VPAIDPlayerConfig.startInLandscape)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        vpaidPlayer = new VPAIDPlayer(this);
        setContentView(vpaidPlayer);

        vpaidPlayer.setListeners(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBroadcastMessage("Click");
            }
        });

        // Early closing is allowed only for non-rewarded ads, which matches the back-button rule
        // in onBackPressed.
        vpaidPlayer.setCloseBeforeCompletionAllowed(!rewarded);
        vpaidPlayer.setBlackOverlays(false);
        vpaidPlayer.setShowAdTitleImage(false);
        vpaidPlayer.setVastXml(vpaidVastData);

        // Configuration must be complete before start, because setVastXml supplies the ad document
        // the player runs.
        vpaidPlayer.start();
    }

    private void startRewardTimer() {
        // Non-rewarded ads need no timer because back is already allowed for them.
        if (!rewarded) return;

        // Ticks every second but does nothing per tick; only completion after 11000 ms matters.
        new CountDownTimer(DEADSCREEN_TIMEOUT, 1000) {
            public void onTick(long millisUntilFinished) {}
            public void onFinish() {
                rewardGranted = true;
            }
        }.start();
    }

    private void startVastPlayer() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The black full-size layout fills the screen behind the VAST player while it loads and
        // plays.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        RelativeLayout baseLayout = new RelativeLayout(this);
        baseLayout.setLayoutParams(params);
        baseLayout.setBackgroundColor(Color.BLACK); // 0xFF000000
        setContentView(baseLayout);

        // Maps player callbacks onto broadcasts: shown sends "Load", clicked sends "Click", and
        // failure or dismissal finishes with "Close".
        ChocolateFullScreenAdListener fullScreenAdListener = new ChocolateFullScreenAdListener() {
            @Override
            public void onInterstitialLoaded(ChocolateFullScreenAd interstitialAd) { }
            @Override
            public void onInterstitialFailed(ChocolateFullScreenAd interstitialAd, int errorCode)   { finishAd("Close"); }
            @Override
            public void onInterstitialShown(ChocolateFullScreenAd interstitialAd)   {
                sendBroadcastMessage("Load");
            }
            @Override
            public void onInterstitialDismissed(ChocolateFullScreenAd interstitialAd)   {
                finishAd("Close");
            }
            @Override
            public void onInterstitialClicked(ChocolateFullScreenAd interstitialAd)  {
                sendBroadcastMessage("Click");
            }
        };

        // The ad type string follows the reward flag: "rewardvideo" when rewarded, otherwise
        // "interstitial".
        vastPlayer = new VASTPlayer(this, vastParser,
                rewarded ? "rewardvideo" : "interstitial", AdSize.PREROLL_320_480, placement);
        baseLayout.addView(vastPlayer);

        // Any failure while wiring or loading the player, including an Error, finishes the
        // activity with "Fail" instead of leaving a blank screen.
        try {
            vastPlayer.setAdListener(fullScreenAdListener);
            vastPlayer.loadAd(0L);
        } catch (Throwable e) {
            ChocolateLogger.e(TAG, "loadVASTAd failed", e);
            finishAdOnUiThread("Fail");
        }
    }

    /**
     * Posts finishAd to the main thread, so it can be called from the catch block or any other
     * thread.
     */
    private void finishAdOnUiThread(final String broadcastMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishAd(broadcastMessage);
            }
        });
    }

    private void finishAd(String broadcastMessage) {
        // The broadcast goes out before finish so listeners learn the outcome even though the
        // activity is closing; the zero transition removes the exit animation.
        sendBroadcastMessage(broadcastMessage);
        finish();
        overridePendingTransition(0, 0);
    }

    private void sendBroadcastMessage(String broadcastMessage) {
        // Local broadcasts stay inside the app process; receivers read the outcome ("Load",
        // "Click", "Close" or "Fail") from the string extra.
        Intent intent = new Intent("com.vdopia.ads.lw.CHOCOLATE_BROADCAST");
        intent.putExtra("ChocolateLocalBroadcastMessage", broadcastMessage);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
