/*
 * Builds a native ad view from a small, medium or custom layout and fills it from a Google Mobile
 * Ads NativeAd. The constructor inflates the layout right away, wraps it in a new NativeAdView and
 * caches the child views. bindNativeAd then fills the text, rating, icon and body and registers
 * each view with the NativeAdView, finishing with setNativeAd. destroy releases both the bound ad
 * and the view.
 */
package com.elviza.android.ads.admob;

import com.elviza.android.ads.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

class TemplateViewHelper {

    private final int adType;
    /**
     * A non-null, nonzero value overrides the template choice. Null or 0 falls back to the layout
     * chosen by adType.
     */
    private final Integer customLayoutId;
    private NativeAdView nativeAdView;
    private TextView headlineView;
    private TextView secondaryView;
    private RatingBar ratingBar;
    private TextView bodyView;
    private Button ctaView;
    private ImageView iconView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    TemplateViewHelper(Context aContext, int aAdType, Integer aCustomLayoutId) {
        adType = aAdType;
        customLayoutId = aCustomLayoutId;
        inflateLayout(aContext);
    }

    private void inflateLayout(Context context) {
        final LayoutInflater systemService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so it gets no layout params from a root. It is
        // then added as the child of the new NativeAdView.
        @SuppressWarnings("NullableProblems") final ViewGroup layout = (ViewGroup) systemService.inflate(resolveLayoutId(), null);

        nativeAdView = new NativeAdView(context);
        nativeAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nativeAdView.addView(layout);

        headlineView = layout.findViewById(R.id.primary);
        secondaryView = layout.findViewById(R.id.secondary);
        bodyView = layout.findViewById(R.id.body);

        ratingBar = layout.findViewById(R.id.rating_bar);
        // The rating bar is disabled so it only displays the ad's rating.
        ratingBar.setEnabled(false);

        ctaView = layout.findViewById(R.id.cta);

        // The icon view is created in code and placed inside icon_container, filling it on both
        // axes, with the image scaled to fit.
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final ViewGroup.LayoutParams iconParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        iconView.setLayoutParams(iconParams);
        final ViewGroup iconContainer = layout.findViewById(R.id.icon_container);
        iconContainer.addView(iconView);

        // Only the medium template (type 1) has a media view
        if (adType == 1) {
            mediaView = new MediaView(context);
            mediaView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // For every other adType, mediaView stays null, and bindNativeAd passes that null to
            // setMediaView.
            final ViewGroup mediaContainer = layout.findViewById(R.id.media_view_container);
            mediaContainer.addView(mediaView);
        }
    }

    /**
     * True when the ad has a store but no advertiser. For example, a non-empty store with a null
     * advertiser gives true; then the store text goes into the secondary view.
     */
    private boolean isStoreOnlyAd(NativeAd ad) {
        final String store = ad.getStore();
        final String advertiser = ad.getAdvertiser();
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
    }

    /**
     * For example, customLayoutId null with adType 0 gives the small template, while adType 1 or
     * any other value gives the medium one.
     */
    private int resolveLayoutId() {
        //noinspection IfCanBeSwitch
        if (customLayoutId != null && customLayoutId != 0) {
            return customLayoutId;
        } else if (adType == 0) {
            return R.layout.elviza_small_native_template;
        } else {
            return R.layout.elviza_medium_native_template;
        }
    }

    /**
     * The null checks let destroy run safely even before an ad was bound.
     */
    void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
    }

    NativeAdView getNativeAdView() {
        return nativeAdView;
    }

    void bindNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        final String store = nativeAd.getStore();
        final String advertiser = nativeAd.getAdvertiser();
        final String headline = nativeAd.getHeadline();
        final String body = nativeAd.getBody();
        final String cta = nativeAd.getCallToAction();
        final Double starRating = nativeAd.getStarRating();
        final NativeAd.Image icon = nativeAd.getIcon();

        nativeAdView.setCallToActionView(ctaView);
        nativeAdView.setHeadlineView(headlineView);
        nativeAdView.setMediaView(mediaView);

        // The secondary text is chosen in this order: a store-only ad registers the view as its
        // store view; an ad with an advertiser registers it as the advertiser view; otherwise the
        // text is empty and no asset view is registered.
        secondaryView.setVisibility(View.VISIBLE);
        String secondaryText;
        if (isStoreOnlyAd(nativeAd)) {
            nativeAdView.setStoreView(secondaryView);
            secondaryText = store;
        } else if (!TextUtils.isEmpty(advertiser)) {
            nativeAdView.setAdvertiserView(secondaryView);
            secondaryText = advertiser;
        } else {
            secondaryText = "";
        }

        headlineView.setText(headline);
        ctaView.setText(cta);

        //  Set the secondary view to be the star rating if available.
        if (starRating != null && starRating > 0) {
            // A positive rating hides the secondary text and shows a 5-star bar; for example, 4.5
            // fills four and a half stars. A null or 0 rating hides the bar and shows the
            // secondary text instead.
            secondaryView.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setMax(5);
            ratingBar.setRating(new Float(starRating));
            nativeAdView.setStarRatingView(ratingBar);
        } else {
            secondaryView.setText(secondaryText);
            secondaryView.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
        }

        if (icon != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            iconView.setVisibility(View.GONE);
        }

        // findViewById gives null when the inflated layout has no body view, and in that case the
        // body is not shown or registered.
        if (bodyView != null) {
            bodyView.setText(body);
            nativeAdView.setBodyView(bodyView);
        }

        // This is called after all asset views are registered, so the NativeAdView already knows
        // each view when the ad is attached.
        nativeAdView.setNativeAd(nativeAd);
    }
}
