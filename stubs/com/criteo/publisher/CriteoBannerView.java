/*
 * Stand-in for the Criteo banner view (see Criteo): a bid's ad shows as a plain view of the
 * unit's size that names it; no bid fails with no fill.
 */
package com.criteo.publisher;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.criteo.publisher.model.BannerAdUnit;

public class CriteoBannerView extends FrameLayout {

    private final BannerAdUnit adUnit;
    private CriteoBannerAdListener listener;

    public CriteoBannerView(Context context, BannerAdUnit adUnit) {
        super(context);
        this.adUnit = adUnit;
    }

    public void setCriteoBannerAdListener(CriteoBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Bid bid) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bid == null) {
                if (listener != null) {
                    listener.onAdFailedToReceive(CriteoErrorCode.ERROR_CODE_NO_FILL);
                }
                return;
            }
            removeAllViews();
            TextView creative = new TextView(getContext());
            creative.setText("Criteo ad · " + adUnit.getAdUnitId());
            creative.setTextColor(Color.WHITE);
            creative.setBackgroundColor(Color.rgb(0xE6, 0x51, 0x00));
            creative.setGravity(Gravity.CENTER);
            creative.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (listener != null) {
                listener.onAdReceived(this);
            }
        });
    }
}
