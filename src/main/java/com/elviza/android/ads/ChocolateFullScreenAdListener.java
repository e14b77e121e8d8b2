/*
 * Routes a ChocolateFullScreenAd's callbacks to the one mediation listener it was built with,
 * naming the mediator as the source of each event. Each public constructor sets at most one of the
 * two listeners, and every method checks the interstitial listener first. Instances built with the
 * no-argument constructor, as the banner and preroll code makes them, override only the callbacks
 * they need.
 */
package com.elviza.android.ads;

/**
 * Hears a ChocolateFullScreenAd (an interstitial or rewarded ad of the SDK's own server) and
 * hands its events to the mediation manager's listener as events of the ChocolateMediator. A
 * rewarded ad that ends was watched to the end: completed, then dismissed. Built without a
 * mediator, it ignores everything; a caller overrides what it needs.
 */
class ChocolateFullScreenAdListener {

    private final ChocolateMediator mediator;
    private final MediationInterstitialListener interstitialListener;
    private final MediationRewardVideoListener rewardVideoListener;

    /**
     * Every target is null, so each callback that is not overridden does nothing.
     */
    ChocolateFullScreenAdListener() {
        this(null, (MediationInterstitialListener) null, (MediationRewardVideoListener) null);
    }

    ChocolateFullScreenAdListener(ChocolateMediator mediator, Partner partner, MediationInterstitialListener listener) {
        this(mediator, listener, (MediationRewardVideoListener) null);
    }

    ChocolateFullScreenAdListener(ChocolateMediator mediator, Partner partner, MediationRewardVideoListener listener) {
        this(mediator, (MediationInterstitialListener) null, listener);
    }

    private ChocolateFullScreenAdListener(ChocolateMediator mediator, MediationInterstitialListener interstitialListener,
                                          MediationRewardVideoListener rewardVideoListener) {
        this.mediator = mediator;
        this.interstitialListener = interstitialListener;
        this.rewardVideoListener = rewardVideoListener;
    }

    /**
     * A rewarded listener hears loaded only when no interstitial listener is set.
     */
    public void onInterstitialLoaded(ChocolateFullScreenAd ad) {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialLoaded(mediator, ad);
        } else if (rewardVideoListener != null) {
            rewardVideoListener.onRewardedVideoLoaded(mediator, ad);
        }
    }

    /**
     * A rewarded ad's failure is reported as a show error without a description. The interstitial
     * path adds the ErrorCodes text, so 6 gives "Ad failed to show".
     */
    public void onInterstitialFailed(ChocolateFullScreenAd ad, int errorCode) {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialFailed(mediator, ad, errorCode, ErrorCodes.getErrorDescription(errorCode));
        } else if (rewardVideoListener != null) {
            rewardVideoListener.onRewardedVideoShownError(mediator, ad, errorCode);
        }
    }

    public void onInterstitialShown(ChocolateFullScreenAd ad) {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialShown(mediator, ad);
        } else if (rewardVideoListener != null) {
            rewardVideoListener.onRewardedVideoShown(mediator, ad);
        }
    }

    /**
     * A rewarded ad gets no click callback here, so its clicks are not passed on.
     */
    public void onInterstitialClicked(ChocolateFullScreenAd ad) {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialClicked(mediator, ad);
        }
    }

    /**
     * For a rewarded ad, dismissal is the only end signal, so completed is reported first, then
     * dismissed.
     */
    public void onInterstitialDismissed(ChocolateFullScreenAd ad) {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialDismissed(mediator, ad);
        } else if (rewardVideoListener != null) {
            rewardVideoListener.onRewardedVideoCompleted(mediator, ad);
            rewardVideoListener.onRewardedVideoDismissed(mediator, ad);
        }
    }
}
