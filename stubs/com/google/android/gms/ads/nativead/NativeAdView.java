/*
 * Stand-in for the Google Mobile Ads NativeAdView (see NativeAd): it keeps the asset views it is
 * given; set a native ad, it counts the ad's impression and makes its call to action a click.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private View callToActionView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setStoreView(View view) {
    }

    public void setAdvertiserView(View view) {
    }

    public void setStarRatingView(View view) {
    }

    public void setMediaView(MediaView view) {
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        if (callToActionView != null) {
            callToActionView.setOnClickListener(v -> ad.performClick());
        }
        // Each call counts another impression here; the SDK counts one per ad.
        ad.recordImpression();
    }

    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        removeAllViews();
    }
}
