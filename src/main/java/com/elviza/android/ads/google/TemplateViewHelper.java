/*
 * Builds a native ad view from a small or medium template, or from a caller-supplied layout, by
 * inflating it into a NativeAdView in the constructor and keeping references to its child views.
 * The icon image and, for the medium template, the MediaView are created in code and added into
 * container views of the layout. populateNativeAd later fills those views from a NativeAd and
 * registers them with the NativeAdView. getAdView exposes the container for the caller to place,
 * and destroyAds releases both the ad and the view.
 */
package com.elviza.android.ads.google;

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
    /**
     * Null or 0 falls back to the built-in layout chosen by templateType.
     */
    private final Integer layoutResId;
    // 0 = small template, 1 = medium template
    private final int templateType;
    private NativeAdView adView;
    private TextView headlineView;
    private TextView storeOrAdvertiserView;
    private TextView bodyView;
    private RatingBar ratingBar;
    private Button ctaButton;
    private ImageView iconView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    TemplateViewHelper(Context context, int templateType, Integer layoutResId) {
        this.templateType = templateType;
        this.layoutResId = layoutResId;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then added as the only child of the NativeAdView.
        ViewGroup rootView = (ViewGroup) inflater.inflate(getLayoutResId(), null);

        adView = new NativeAdView(context);
        adView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        adView.addView(rootView);

        headlineView = rootView.findViewById(R.id.primary);
        storeOrAdvertiserView = rootView.findViewById(R.id.secondary);
        bodyView = rootView.findViewById(R.id.body);
        ratingBar = rootView.findViewById(R.id.rating_bar);
        // Disabled so the bar only displays the rating and cannot be changed by touch.
        ratingBar.setEnabled(false);
        ctaButton = rootView.findViewById(R.id.cta);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ViewGroup iconContainer = rootView.findViewById(R.id.icon_container);
        iconContainer.addView(iconView);

        // Any templateType other than 1 leaves mediaView null, so populateNativeAd registers a
        // null media view.
        if (templateType == 1) {
            mediaView = new MediaView(context);
            mediaView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ViewGroup mediaViewContainer = rootView.findViewById(R.id.media_view_container);
            mediaViewContainer.addView(mediaView);
        }
    }

    /**
     * True only when the store is non-empty and the advertiser is empty; a non-empty advertiser
     * wins even when a store is also present.
     */
    private boolean hasStoreOnly(NativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
    }

    private int getLayoutResId() {
        if (layoutResId != null && layoutResId != 0) {
            return layoutResId;
        }
        return templateType == 0 ?
                R.layout.elviza_small_native_template :
                R.layout.elviza_medium_native_template;
    }

    void destroyAds() {
        if (nativeAd != null) nativeAd.destroy();
        if (adView != null) adView.destroy();
    }

    NativeAdView getAdView() {
        return adView;
    }

    /**
     * Keeps the ad for destroyAds. A positive star rating, e.g. 4.5, replaces the store or
     * advertiser text with a rating bar out of 5. Otherwise the text shows the store, the
     * advertiser, or an empty string when both are missing.
     */
    void populateNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        String headline = nativeAd.getHeadline();
        String body = nativeAd.getBody();
        String cta = nativeAd.getCallToAction();
        Double starRating = nativeAd.getStarRating();
        NativeAd.Image icon = nativeAd.getIcon();

        adView.setCallToActionView(ctaButton);
        adView.setHeadlineView(headlineView);
        adView.setMediaView(mediaView);
        storeOrAdvertiserView.setVisibility(View.VISIBLE);

        // The store and advertiser are in the same "slot," which is why
        // both are handled here.
        if (hasStoreOnly(nativeAd)) {
            adView.setStoreView(storeOrAdvertiserView);
        } else if (!TextUtils.isEmpty(advertiser)) {
            adView.setAdvertiserView(storeOrAdvertiserView);
            // Reuses the store variable so the single text slot below shows the advertiser.
            store = advertiser;
        } else {
            store = "";
        }

        headlineView.setText(headline);
        ctaButton.setText(cta);

        //  Set the secondary view to be the star rating if available.
        if (starRating != null && starRating > 0) {
            storeOrAdvertiserView.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setMax(5);
            ratingBar.setRating(starRating.floatValue());
            adView.setStarRatingView(ratingBar);
        } else {
            storeOrAdvertiserView.setText(store);
            storeOrAdvertiserView.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
        }

        if (icon != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            iconView.setVisibility(View.GONE);
        }

        // findViewById returns null when the layout has no body view, so the body is only filled
        // and registered when that view exists.
        if (bodyView != null) {
            bodyView.setText(body);
            adView.setBodyView(bodyView);
        }

        // Called last, after all asset views are registered on the NativeAdView.
        adView.setNativeAd(nativeAd);
    }
}
