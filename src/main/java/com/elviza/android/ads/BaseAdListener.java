/*
 * Holds a mediator, a partner and one of two mediation listeners, chosen by the constructor used.
 * It forwards each interstitial or rewarded event, with the arguments it received, to that
 * listener. Subclasses reach the mediator and partner through the protected fields.
 */
package com.elviza.android.ads;

/**
 * The base of a partner's listener of its full-screen ads: it holds the mediator and the partner
 * of the ad, and hands the partner's events to the mediation manager's listener.
 */
public class BaseAdListener {

    /**
     * Protected so subclasses can read the mediator and partner of the ad; each callback forwards
     * the mediator it is given, not this field.
     */
    protected final Mediator mMediator;
    protected final Partner mPartner;
    /**
     * Each constructor sets exactly one of these two and leaves the other null, so events of the
     * other kind are dropped. For example, a listener built with an interstitial listener ignores
     * onRewardedVideoLoaded.
     */
    private final MediationInterstitialListener interstitialListener;
    private final MediationRewardVideoListener rewardVideoListener;

    /**
     * For interstitial ads; rewardVideoListener stays null, so every rewarded callback does
     * nothing.
     */
    public BaseAdListener(Mediator mediator, Partner partner, MediationInterstitialListener listener) {
        mMediator = mediator;
        mPartner = partner;
        interstitialListener = listener;
        rewardVideoListener = null;
    }

    public BaseAdListener(Mediator mediator, Partner partner, MediationRewardVideoListener listener) {
        mMediator = mediator;
        mPartner = partner;
        interstitialListener = null;
        rewardVideoListener = listener;
    }

    public void onInterstitialLoaded(Mediator mediator, Object ad) {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialLoaded(mediator, ad);
        }
    }

    public void onInterstitialFailed(Mediator mediator, Object ad, int error, String message) {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialFailed(mediator, ad, error, message);
        }
    }

    public void onInterstitialShown(Mediator mediator, Object ad) {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialShown(mediator, ad);
        }
    }

    public void onInterstitialClicked(Mediator mediator, Object ad) {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialClicked(mediator, ad);
        }
    }

    public void onInterstitialDismissed(Mediator mediator, Object ad) {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialDismissed(mediator, ad);
        }
    }

    public void onRewardedVideoLoaded(Mediator mediator, Object ad) {
        if (rewardVideoListener != null) {
            rewardVideoListener.onRewardedVideoLoaded(mediator, ad);
        }
    }

    public void onRewardedVideoFailed(Mediator mediator, Object ad, int error, String message) {
        if (rewardVideoListener != null) {
            rewardVideoListener.onRewardedVideoFailed(mediator, ad, error, message);
        }
    }

    public void onRewardedVideoShown(Mediator mediator, Object ad) {
        if (rewardVideoListener != null) {
            rewardVideoListener.onRewardedVideoShown(mediator, ad);
        }
    }

    /**
     * Unlike the failure callbacks, this one forwards an error code but no message.
     */
    public void onRewardedVideoShownError(Mediator mediator, Object ad, int error) {
        if (rewardVideoListener != null) {
            rewardVideoListener.onRewardedVideoShownError(mediator, ad, error);
        }
    }

    public void onRewardedVideoDismissed(Mediator mediator, Object ad) {
        if (rewardVideoListener != null) {
            rewardVideoListener.onRewardedVideoDismissed(mediator, ad);
        }
    }

    public void onRewardedVideoCompleted(Mediator mediator, Object ad) {
        if (rewardVideoListener != null) {
            rewardVideoListener.onRewardedVideoCompleted(mediator, ad);
        }
    }
}
