/*
 * Stand-in for the AppLovin banner view (see com.applovin.sdk.AppLovinSdk): a load answers
 * through the ad service, and a received ad shows as a plain view of the banner's size that names
 * its zone; a tap on it is a click.
 */
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends FrameLayout {

    private final AppLovinAdSize size;
    private final String zoneId;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;

    public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        this.size = size;
        this.zoneId = zoneId;
    }

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        this(size, null, context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void loadNextAd() {
        AppLovinSdk sdk = AppLovinSdk.getInstance(getContext());
        AppLovinAdLoadListener showing = new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                removeAllViews();
                TextView creative = new TextView(getContext());
                creative.setText("AppLovin ad · " + (zoneId == null ? size : zoneId));
                creative.setTextColor(Color.WHITE);
                creative.setBackgroundColor(Color.rgb(0x00, 0x4D, 0x40));
                creative.setGravity(Gravity.CENTER);
                creative.setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.adClicked(ad);
                    }
                });
                addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (loadListener != null) {
                    loadListener.adReceived(ad);
                }
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (loadListener != null) {
                    loadListener.failedToReceiveAd(errorCode);
                }
            }
        };
        sdk.getAdService().loadNextAd(size, showing);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }
}
