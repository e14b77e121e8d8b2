/*
 * Turns a fetched preroll VAST into a VASTPlayer placed in a caller's view group, reporting
 * through the mediator's preroll listener. loadAd keeps the parser and reports price, priority and
 * loaded. showAd then builds the player once, and pause, resume and destroyView act on that
 * player.
 */
package com.elviza.android.ads;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * A preroll of the SDK's own server: its VAST, played by a VASTPlayer in the app's preroll view.
 * The preroll mediation manager hears it loaded, shown, clicked, completed, or not shown.
 */
class ChocolatePrerollAd {

    /**
     * Named as the source in every listener call, and holds the preroll listener those calls go
     * to.
     */
    private final ChocolateMediator mediator;
    private VASTXmlParser parser;
    private VASTPlayer player;

    ChocolatePrerollAd(ChocolateMediator mediator) {
        this.mediator = mediator;
    }

    void loadAd(VASTXmlParser parser) {
        this.parser = parser;
        // Price and priority are set on the mediator before loaded is reported, so they are in
        // place when the listener acts on it.
        mediator.onPriceCPMUpdated(parser.getPriceCPM());
        mediator.onPriorityLevelUpdated(parser.getPriorityLevel());
        mediator.mPrerollVideoListener.onPrerollAdLoaded(mediator, (Object) parser);
    }

    boolean isReady() {
        // Once showAd builds a player this stays false, even after destroyView, which leaves the
        // field set.
        return parser != null && player == null;
    }

    void showAd(ViewGroup parent) {
        if (!isReady() || !(parent.getContext() instanceof Activity)) {
            // The code is 10 (NO_ACTIVITY) when the ad is loaded but the parent's context is not
            // an Activity, and 1 (NO_CACHED_AD) when nothing is loaded or the ad was already
            // shown.
            mediator.mPrerollVideoListener.onPrerollAdShownError(mediator, parent, isReady() ? 10 : 1);
            return;
        }
        player = new VASTPlayer((Activity) parent.getContext(), parser, "preroll", AdSize.PREROLL_320_480, null);
        player.setAdListener(new ChocolateFullScreenAdListener() {
            @Override
            public void onInterstitialShown(ChocolateFullScreenAd ad) {
                mediator.mPrerollVideoListener.onPrerollAdShown(mediator, player);
            }

            @Override
            public void onInterstitialClicked(ChocolateFullScreenAd ad) {
                mediator.mPrerollVideoListener.onPrerollAdClicked(mediator, player);
            }

            @Override
            public void onInterstitialDismissed(ChocolateFullScreenAd ad) {
                // The player ending counts as the preroll completing.
                mediator.mPrerollVideoListener.onPrerollAdCompleted(mediator, player);
            }

            @Override
            public void onInterstitialFailed(ChocolateFullScreenAd ad, int errorCode) {
                mediator.mPrerollVideoListener.onPrerollAdShownError(mediator, player, errorCode);
            }
        });
        // The player fills its parent and is added before it starts loading.
        parent.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        player.loadAd(0L);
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
            if (player.getParent() instanceof ViewGroup) {
                ((ViewGroup) player.getParent()).removeView(player);
            }
        }
        parser = null;
    }
}
