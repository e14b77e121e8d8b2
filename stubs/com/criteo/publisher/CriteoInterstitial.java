/*
 * Stand-in for the Criteo interstitial (see Criteo): a bid loads it; shown, it is a plain
 * full-screen dialog over the app's current activity with a close button.
 */
package com.criteo.publisher;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.criteo.publisher.model.InterstitialAdUnit;

public class CriteoInterstitial {

    /** The id of the close button of a shown ad. */
    public static final int CLOSE_BUTTON_ID = 0x7f0e0003;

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
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.rgb(0xBF, 0x36, 0x0C));
        TextView creative = new TextView(activity);
        creative.setText("Criteo ad · " + adUnit.getAdUnitId());
        creative.setTextColor(Color.WHITE);
        creative.setTextSize(22);
        creative.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        Button close = new Button(activity);
        close.setId(CLOSE_BUTTON_ID);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(creative);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdOpened();
        }
    }
}
