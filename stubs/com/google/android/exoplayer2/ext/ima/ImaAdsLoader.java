/*
 * Stand-in for ExoPlayer's IMA extension (an ad service, not rebuilt here). It fetches the ad
 * tag, reads the first linear ad of the VAST and shows it as a plain ad view over the player for
 * the ad's duration, then lets the content play; a tag that can't be loaded or holds no ad ends
 * in an ad error and the content plays at once, as with IMA.
 */
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ads.AdsLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ImaAdsLoader implements AdsLoader {

    private static final Pattern DURATION = Pattern.compile("<Duration>\\s*(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)\\s*</Duration>");

    private final Context context;
    private final Uri adTagUri;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdEvent.AdEventListener adEventListener;
    private AdErrorEvent.AdErrorListener adErrorListener;

    public ImaAdsLoader(Context context, Uri adTagUri) {
        this.context = context;
        this.adTagUri = adTagUri;
    }

    public static final class Builder {
        private final Context context;
        private AdEvent.AdEventListener adEventListener;
        private AdErrorEvent.AdErrorListener adErrorListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            this.adEventListener = adEventListener;
            return this;
        }

        public Builder setAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener) {
            this.adErrorListener = adErrorListener;
            return this;
        }

        public ImaAdsLoader build() {
            ImaAdsLoader loader = new ImaAdsLoader(context, null);
            loader.adEventListener = adEventListener;
            loader.adErrorListener = adErrorListener;
            return loader;
        }
    }

    /**
     * This body is empty in this stub, unlike ExoPlayer's ImaAdsLoader, which uses the player to
     * follow playback.
     */
    @Override
    public void setPlayer(Player player) {
    }

    /** Drops the ad that is still to be shown or ended; the loader is not used again. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean playAd(SimpleExoPlayer player, Uri mediaAdTagUri, AdViewProvider adViewProvider, Runnable onContent) {
        Uri tag = mediaAdTagUri != null ? mediaAdTagUri : adTagUri;
        if (tag == null || tag.toString().isEmpty()) {
            return false;
        }
        player.setPlayingAd(true);
        new Thread(() -> {
            long durationMs;
            try {
                durationMs = readLinearDuration(tag);
            } catch (Exception e) {
                handler.post(() -> {
                    player.setPlayingAd(false);
                    if (adErrorListener != null) {
                        // Every failure, including a network failure, is reported here as
                        // VAST_EMPTY_RESPONSE, whereas IMA uses other codes for failed requests
                        // and timeouts.
                        adErrorListener.onAdError(new AdErrorEvent(new AdError(AdError.AdErrorCode.VAST_EMPTY_RESPONSE, String.valueOf(e.getMessage()))));
                    }
                    onContent.run();
                });
                return;
            }
            handler.post(() -> showAd(player, adViewProvider, durationMs, onContent));
        }, "ImaAdsLoaderStandIn").start();
        return true;
    }

    private void showAd(SimpleExoPlayer player, AdViewProvider adViewProvider, long durationMs, Runnable onContent) {
        ViewGroup adViewGroup = adViewProvider == null ? null : adViewProvider.getAdViewGroup();
        TextView adView = new TextView(context);
        adView.setText("Advertisement");
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.rgb(0x33, 0x33, 0x99));
        adView.setGravity(Gravity.CENTER);
        adView.setOnClickListener(v -> event(AdEvent.AdEventType.TAPPED));
        if (adViewGroup != null) {
            adViewGroup.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Only LOADED, STARTED, TAPPED, COMPLETED and ALL_ADS_COMPLETED reach the listener in this
        // stub, and IMA's CONTENT_PAUSE_REQUESTED and CONTENT_RESUME_REQUESTED events are never
        // sent.
        event(AdEvent.AdEventType.LOADED);
        event(AdEvent.AdEventType.STARTED);
        handler.postDelayed(() -> {
            if (adViewGroup != null) {
                adViewGroup.removeView(adView);
            }
            player.setPlayingAd(false);
            event(AdEvent.AdEventType.COMPLETED);
            event(AdEvent.AdEventType.ALL_ADS_COMPLETED);
            onContent.run();
        }, durationMs);
    }

    private void event(AdEvent.AdEventType type) {
        if (adEventListener != null) {
            adEventListener.onAdEvent(new AdEvent(type));
        }
    }

    private static long readLinearDuration(Uri tag) throws Exception {
        String vast = com.google.ads.interactivemedia.v3.api.AdsLoader.fetchVast(tag.toString());
        Matcher matcher = DURATION.matcher(vast);
        if (!vast.contains("<Ad") || !matcher.find()) {
            throw new IllegalStateException("No linear ad in the VAST response");
        }
        return (long) ((Integer.parseInt(matcher.group(1)) * 3600 + Integer.parseInt(matcher.group(2)) * 60
                + Double.parseDouble(matcher.group(3))) * 1000);
    }
}
