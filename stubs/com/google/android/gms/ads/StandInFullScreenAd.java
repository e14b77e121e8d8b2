/*
 * Stand-in for the Google Mobile Ads full-screen formats (interstitial, rewarded, app open; an
 * ad service, not rebuilt here). A load answers on the main looper through the callback: a
 * request without an ad unit fails with ERROR_CODE_INVALID_REQUEST, as the SDK does; otherwise
 * the ad fills. Shown, the ad is a plain full-screen dialog that names its unit, with a close
 * button (standin.AdScreen); closing it dismisses the ad (and earns a rewarded ad's reward). An ad shows once.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import standin.AdScreen;

public abstract class StandInFullScreenAd {

    /** The id of the close button of a shown ad. */
    public static final int CLOSE_BUTTON_ID = AdScreen.CLOSE_BUTTON_ID;

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected StandInFullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Answers a load on the main looper: the ad, or the error of a request without an ad unit. */
    protected static <T> void answer(String adUnitId, AdLoadCallback<T> callback, T ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Invalid request: missing ad unit", MobileAds.ERROR_DOMAIN));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    /**
     * Empty here; the SDK's hides the system bars while the ad shows.
     */
    public void setImmersiveMode(boolean immersiveMode) {
    }

    protected void showAd(Activity activity, Runnable onClosed) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown || activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(shown ? 1 : 3,
                        shown ? "The ad has already been shown." : "No activity to show the ad over.", MobileAds.ERROR_DOMAIN));
            }
            return;
        }
        shown = true;
        AdScreen.show(activity, "Ad · " + adUnitId, Color.rgb(0x1A, 0x23, 0x7E), () -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdClicked();
            }
        }, () -> {
            if (onClosed != null) {
                onClosed.run();
            }
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(new AdValue(AdValue.PrecisionType.ESTIMATED, "USD", 0));
        }
    }
}
