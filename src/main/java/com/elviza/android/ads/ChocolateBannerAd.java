/*
 * Fetches a banner's VAST for one size and placement, reports its price and priority to the
 * bidder, and wraps it in a VASTPlayer sized in density-independent pixels. loadAd must run first.
 * isReady, pause, resume and destroyView act only while the player field is set, and destroyView
 * clears that field, so later calls do nothing. Player events go to the ChocoalteNativeAdListener,
 * which passes them to the banner mediation listener.
 */
package com.elviza.android.ads;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;

/**
 * A banner of the SDK's own server: its VAST, fetched from the ad URL, played by a VASTPlayer of
 * the banner's size. The ad's CPM and priority go to the bidder, its events to the listener.
 */
class ChocolateBannerAd {

    private final Context context;
    private final AdSize adSize;
    private final String placement;
    private VASTPlayer player;

    ChocolateBannerAd(Context context, AdSize adSize, String placement) {
        this.context = context;
        this.adSize = adSize;
        this.placement = placement;
    }

    void loadAd(String adUrl, ChocoalteNativeAdListener listener, CPMBidderListener bidder) {
        // The player needs an Activity, so any other context fails at once with 10 (NO_ACTIVITY)
        // and nothing is fetched.
        if (!(context instanceof Activity)) {
            listener.onAdFailed(10);
            return;
        }
        // The fetcher's key joins "banner" with the AdSize's string form.
        new ChocolateAdFetcherTask(context, "banner" + adSize, new ChocolateAdFetcherTask.VastXmlParserListener() {
            @Override
            public void onComplete(VASTXmlParser parser) {
                // Price and priority reach the bidder before the player exists, so the auction has
                // them even if playback later fails.
                bidder.onPriceCPMUpdated(parser.getPriceCPM());
                bidder.onPriorityLevelUpdated(parser.getPriorityLevel());
                player = new VASTPlayer((Activity) context, parser, "banner", adSize, placement);
                // Width and height are converted from dp to pixels; for example, 320x50 on a
                // screen of density 2.0 gives 640x100.
                player.setLayoutParams(new ViewGroup.LayoutParams(dp(adSize.getWidth()), dp(adSize.getHeight())));
                player.setAdListener(new ChocolateFullScreenAdListener() {
                    @Override
                    public void onInterstitialClicked(ChocolateFullScreenAd ad) {
                        listener.onAdClicked(player);
                    }

                    @Override
                    public void onInterstitialFailed(ChocolateFullScreenAd ad, int errorCode) {
                        listener.onAdFailed(errorCode);
                    }
                });
                player.loadAd(0L);
                // The listener hears loaded right after the player starts loading, and the player
                // itself is the banner view it gets.
                listener.onAdLoaded(player);
            }

            @Override
            public void onFailed(int errorCode) {
                listener.onAdFailed(errorCode);
            }
        }).fetch(adUrl);
    }

    /**
     * applyDimension returns a float and the cast truncates it, so 33 dp at density 1.33 (43.89)
     * gives 43 pixels.
     */
    private int dp(int size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
    }

    /**
     * True from a successful fetch until destroyView; a failed fetch leaves it false.
     */
    boolean isReady() {
        return player != null;
    }

    void pause() {
        if (player != null) {
            player.pause();
        }
    }

    void resume() {
        if (player != null) {
            player.resume();
        }
    }

    void destroyView() {
        if (player != null) {
            player.destroy();
            player = null;
        }
    }
}
