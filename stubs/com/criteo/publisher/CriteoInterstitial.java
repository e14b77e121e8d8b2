/*
 * Stand-in for the Criteo interstitial (see Criteo): a bid loads it; shown, it is a plain
 * full-screen window of its own with a close button (standin.AdScreen).
 */
package com.criteo.publisher;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.criteo.publisher.model.InterstitialAdUnit;

import standin.AdScreen;

public class CriteoInterstitial {

    private final InterstitialAdUnit adUnit;
    private CriteoInterstitialAdListener listener;
    private boolean loaded;

    public CriteoInterstitial(InterstitialAdUnit adUnit) {
        this.adUnit = adUnit;
    }

    public void setCriteoInterstitialAdListener(CriteoInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Bid bid) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = bid != null;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdReceived(this);
            } else {
                listener.onAdFailedToReceive(CriteoErrorCode.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows a loaded ad; a show without one is reported to the listener as an internal error. */
    public void show() {
        if (!loaded) {
            if (listener != null) {
                listener.onAdFailedToReceive(CriteoErrorCode.ERROR_CODE_INTERNAL_ERROR);
            }
            return;
        }
        loaded = false;
        AdScreen.show(Criteo.getInstance().getApplication(), "Criteo ad · " + adUnit.getAdUnitId(), Color.rgb(0xBF, 0x36, 0x0C), () -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        }, () -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        });
        if (listener != null) {
            listener.onAdOpened();
        }
    }
}
