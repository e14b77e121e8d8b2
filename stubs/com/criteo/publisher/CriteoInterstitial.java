/*
 * Stand-in for the Criteo interstitial (see Criteo): a bid loads it; shown, it is a plain
 * full-screen dialog over the app's current activity with a close button (standin.AdScreen).
 */
package com.criteo.publisher;

import android.app.Activity;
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

    public void show() {
        Activity activity = Criteo.getInstance().getCurrentActivity();
        if (!loaded || activity == null) {
            return;
        }
        loaded = false;
        AdScreen.show(activity, "Criteo ad · " + adUnit.getAdUnitId(), Color.rgb(0xBF, 0x36, 0x0C), () -> {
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
