/*
 * Builds a vertical layout of ad buttons, an event log and slots for a banner, a native ad and a
 * preroll. It then sets up app-open ads and the SDK before creating one ad object per format.
 * Every listener writes what it hears through log, and getEvents reads the log back. The
 * interstitial, rewarded and preroll listeners show their ad from the loaded callback, so one tap
 * both loads and shows. Each button's click loads its format for the placement taken from the
 * launching intent.
 */
package com.elviza.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviza.android.ads.AdRequest;
import com.elviza.android.ads.AdSize;
import com.elviza.android.ads.AppOpenAdListener;
import com.elviza.android.ads.ElviZaAds;
import com.elviza.android.ads.ErrorCodes;
import com.elviza.android.ads.InterstitialAd;
import com.elviza.android.ads.InterstitialAdListener;
import com.elviza.android.ads.LVDOBannerAd;
import com.elviza.android.ads.LVDOBannerAdListener;
import com.elviza.android.ads.NativeAd;
import com.elviza.android.ads.NativeAdListener;
import com.elviza.android.ads.PrerollAd;
import com.elviza.android.ads.PrerollAdListener;
import com.elviza.android.ads.RewardedAd;
import com.elviza.android.ads.RewardedAdListener;

/**
 * An app's part of the ads SDK and no more: it inits the SDK with its API key and turns on its
 * app-open ads, loads an interstitial or a rewarded ad of a placement on a tap and shows it once
 * loaded, loads a banner, a native ad and a preroll into its layout (or a preroll full screen), and lists
 * what the ads' listeners hear.
 */
public class AdsExampleActivity extends Activity {

    /**
     * Sent to the SDK by init in onCreate; AdsExampleRun stores its init and placement configs
     * under this same key.
     */
    public static final String API_KEY = "example-api-key";
    /** The placement the ads are loaded for; null is the app's default placement. */
    public static final String EXTRA_PLACEMENT = "placement";
    /** The placement of the app-open ad shown each time the app comes to the foreground. */
    public static final String APP_OPEN_PLACEMENT = "app_open";

    /**
     * Created before any ad object or listener below, so log never meets it unset.
     */
    private TextView events;
    /**
     * A field rather than a local because its own listener calls show on it: an anonymous class
     * cannot read a local that is still being assigned, while this field is set long before a tap
     * can trigger onInterstitialLoaded.
     */
    private InterstitialAd interstitialAd;
    /**
     * A field for the same reason: onRewardedVideoLoaded calls showRewardAd on it.
     */
    private RewardedAd rewardedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the intent carries no such extra, and that value is passed to every loadAd
        // below.
        String placement = getIntent().getStringExtra(EXTRA_PLACEMENT);
        // The order of addView calls fixes each child's index: 0 interstitial, 1 rewarded, 2
        // banner, 3 native, 4 event log, 5 banner slot, 6 native ad, 7 preroll, 8 full-screen
        // preroll, 9 the preroll's ad view. The run taps buttons by these indexes, so moving a
        // view shifts them.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button interstitialButton = new Button(this);
        interstitialButton.setText("Interstitial");
        Button rewardedButton = new Button(this);
        rewardedButton.setText("Rewarded");
        Button bannerButton = new Button(this);
        bannerButton.setText("Banner");
        Button nativeButton = new Button(this);
        nativeButton.setText("Native");
        events = new TextView(this);
        // Holds the banner view from the last successful load; the banner listener replaces its
        // contents.
        FrameLayout bannerSlot = new FrameLayout(this);
        // The native ad is itself a view and is added to the layout directly, unlike the preroll,
        // whose view comes from getAdView.
        NativeAd nativeAd = new NativeAd(this);
        layout.addView(interstitialButton);
        layout.addView(rewardedButton);
        layout.addView(bannerButton);
        layout.addView(nativeButton);
        layout.addView(events);
        layout.addView(bannerSlot);
        layout.addView(nativeAd);
        Button prerollButton = new Button(this);
        prerollButton.setText("Preroll");
        Button fullScreenPrerollButton = new Button(this);
        fullScreenPrerollButton.setText("Full-screen preroll");
        PrerollAd prerollAd = new PrerollAd(this);
        layout.addView(prerollButton);
        layout.addView(fullScreenPrerollButton);
        layout.addView(prerollAd.getAdView());
        setContentView(layout);

        // App-open ads are set up before init; each callback only logs its event and does not use
        // placementId.
        ElviZaAds.setAppOpenAd(APP_OPEN_PLACEMENT, new AppOpenAdListener() {
            @Override
            public void onAppOpenAdLoading(String placementId) {
                log("app open loading");
            }

            @Override
            public void onAppOpenAdLoaded(String placementId) {
                log("app open loaded");
            }

            @Override
            public void onAppOpenAdShowing(String placementId) {
                log("app open showing");
            }

            @Override
            public void onAppOpenAdDismissed(String placementId) {
                log("app open dismissed");
            }

            @Override
            public void onAppOpenAdFailed(String placementId, int errorCode) {
                // Every failure callback here turns its code into text with
                // ErrorCodes.getErrorDescription.
                log("app open failed: " + ErrorCodes.getErrorDescription(errorCode));
            }
        }, false);
        // Init gets its own AdRequest, separate from the one each tap creates for its load.
        ElviZaAds.init(this, API_KEY, new AdRequest(this));

        interstitialAd = new InterstitialAd(this, new InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(String placementId) {
                log("interstitial loaded");
                // Shows the ad as soon as it loads, so one tap on the interstitial button leads
                // straight on to the shown and dismissed events.
                interstitialAd.show();
            }

            @Override
            public void onInterstitialFailed(String placementId, int errorCode) {
                log("interstitial failed: " + ErrorCodes.getErrorDescription(errorCode));
            }

            @Override
            public void onInterstitialShown(String placementId) {
                log("interstitial shown");
            }

            @Override
            public void onInterstitialClicked(String placementId) {
                log("interstitial clicked");
            }

            @Override
            public void onInterstitialDismissed(String placementId) {
                log("interstitial dismissed");
            }
        });
        // Logs the winning partner of each paid event; no other ad here gets a paid listener.
        interstitialAd.setOnPaidEventListener(paidEvent -> log("interstitial paid: " + paidEvent.getWinningPartner()));
        rewardedAd = new RewardedAd(this, new RewardedAdListener() {
            @Override
            public void onRewardedVideoLoaded(String placementId) {
                // Like the interstitial, the rewarded ad is shown from its loaded callback.
                log("rewarded loaded");
                // The SDK reads these as the secret of the server-to-server callback, the user, the
                // reward's name and its amount.
                rewardedAd.showRewardAd("example-secret", "example-user", "coins", "10");
            }

            @Override
            public void onRewardedVideoFailed(String placementId, int errorCode) {
                log("rewarded failed: " + ErrorCodes.getErrorDescription(errorCode));
            }

            @Override
            public void onRewardedVideoShown(String placementId) {
                log("rewarded shown");
            }

            @Override
            public void onRewardedVideoShownError(String placementId, int errorCode) {
                log("rewarded not shown: " + ErrorCodes.getErrorDescription(errorCode));
            }

            @Override
            public void onRewardedVideoDismissed(String placementId) {
                log("rewarded dismissed");
            }

            @Override
            public void onRewardedVideoCompleted(String placementId) {
                log("rewarded completed");
            }
        });
        LVDOBannerAd bannerAd = new LVDOBannerAd(this, AdSize.BANNER_320_50, new LVDOBannerAdListener() {
            @Override
            public void onBannerAdLoaded(View view, String placementId) {
                log("banner loaded");
                // Clearing the slot first means a second banner load replaces the first view
                // instead of stacking beside it.
                bannerSlot.removeAllViews();
                bannerSlot.addView(view);
            }

            @Override
            public void onBannerAdFailed(View banner, String placementId, int errorCode) {
                log("banner failed: " + ErrorCodes.getErrorDescription(errorCode));
            }

            @Override
            public void onBannerAdClicked(View view, String placementId) {
                log("banner clicked");
            }

            @Override
            public void onBannerAdClosed(View view, String placementId) {
                log("banner closed");
            }
        });
        nativeAd.setNativeAdListener(new NativeAdListener() {
            @Override
            public void onNativeAdLoaded(View nativeAdView, String placementId) {
                // Only logs; this code does not add nativeAdView to the layout.
                log("native loaded");
            }

            @Override
            public void onNativeAdFailed(String placementId, int errorCode) {
                log("native failed: " + ErrorCodes.getErrorDescription(errorCode));
            }

            @Override
            public void onNativeAdClicked(String placementId) {
                log("native clicked");
            }
        });
        // One listener serves both preroll buttons, and its loaded callback calls showAd on the
        // same prerollAd they load, so either size is shown once loaded.
        PrerollAdListener prerollListener = new PrerollAdListener() {
            @Override
            public void onPrerollAdLoaded(View view, String placementId) {
                log("preroll loaded");
                prerollAd.showAd();
            }

            @Override
            public void onPrerollAdFailed(View view, String placementId, int errorCode) {
                log("preroll failed: " + ErrorCodes.getErrorDescription(errorCode));
            }

            @Override
            public void onPrerollAdShown(View view, String placementId) {
                log("preroll shown");
            }

            @Override
            public void onPrerollAdShownError(View view, String placementId) {
                log("preroll not shown");
            }

            @Override
            public void onPrerollAdClicked(View view, String placementId) {
                log("preroll clicked");
            }

            @Override
            public void onPrerollAdCompleted(View view, String placementId) {
                log("preroll completed");
            }
        };
        // Each click builds a new AdRequest. This button asks for PREROLL_320_480, whose size text
        // is 320x480, and the next asks for PREROLL_AUTO, which fills the screen.
        prerollButton.setOnClickListener(v -> prerollAd.loadAd(new AdRequest(this), AdSize.PREROLL_320_480, placement, prerollListener));
        fullScreenPrerollButton.setOnClickListener(v -> prerollAd.loadAd(new AdRequest(this), AdSize.PREROLL_AUTO, placement, prerollListener));
        // Banner and native loads pass only the request and the placement, because the banner's
        // size was fixed when bannerAd was built.
        bannerButton.setOnClickListener(v -> bannerAd.loadAd(new AdRequest(this), placement));
        nativeButton.setOnClickListener(v -> nativeAd.loadAd(new AdRequest(this), placement));
        interstitialButton.setOnClickListener(v -> interstitialAd.loadAd(new AdRequest(this), placement));
        rewardedButton.setOnClickListener(v -> rewardedAd.loadAd(new AdRequest(this), placement));
    }

    /**
     * Appends one line per event, so getEvents returns events in the order the listeners heard
     * them.
     */
    private void log(String event) {
        events.append(event + "\n");
    }

    /** What the ads' listeners heard so far, one event a line. */
    public String getEvents() {
        return events.getText().toString();
    }
}
