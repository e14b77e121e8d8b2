/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here). A banner load
 * answers on the main looper through the listener: a request without an ad unit fails with
 * ERROR_CODE_INVALID_REQUEST, as the SDK does; otherwise the banner fills with a plain view of
 * the requested size that names its unit, and its impression is counted once it is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class BaseAdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean loaded;
    private boolean impressionCounted;

    protected BaseAdView(Context context) {
        super(context);
    }

    protected BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    public void loadAd(AdRequest adRequest) {
        handler.post(() -> {
            AdListener listener = adListener;
            // A missing size or unit id fails through the listener here; the SDK throws
            // IllegalStateException for an unset one.
            if (adUnitId == null || adUnitId.trim().isEmpty() || adSize == null) {
                if (listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                            "Invalid request: missing ad unit or ad size", MobileAds.ERROR_DOMAIN));
                }
                return;
            }
            removeAllViews();
            TextView creative = new TextView(getContext());
            creative.setText("Ad · " + adUnitId);
            creative.setTextColor(Color.BLACK);
            creative.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
            creative.setGravity(Gravity.CENTER);
            // No landing page opens here, so onAdClosed never follows.
            creative.setOnClickListener(v -> {
                if (adListener != null) {
                    adListener.onAdClicked();
                    adListener.onAdOpened();
                }
            });
            addView(creative, new LayoutParams(dp(adSize.getWidth()), dp(adSize.getHeight()), Gravity.CENTER));
            loaded = true;
            impressionCounted = false;
            if (listener != null) {
                listener.onAdLoaded();
            }
            if (isShown()) {
                countImpression();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            handler.post(this::countImpression);
        }
    }

    private void countImpression() {
        if (!loaded || impressionCounted) {
            return;
        }
        impressionCounted = true;
        if (adListener != null) {
            adListener.onAdImpression();
        }
        if (onPaidEventListener != null) {
            // Always a zero estimate here; the SDK reports what the impression earned.
            onPaidEventListener.onPaidEvent(new AdValue(AdValue.PrecisionType.ESTIMATED, "USD", 0));
        }
    }

    private int dp(int size) {
        return size <= 0 ? LayoutParams.MATCH_PARENT
                : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
    }

    /**
     * Empty here; the SDK pauses the ad's extra processing.
     */
    public void pause() {
    }

    /**
     * Also empty; the SDK resumes what pause stopped.
     */
    public void resume() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        loaded = false;
    }
}
