/*
 * Stand-in for the IMA SDK's AdsLoader (see ImaSdkFactory): fetches the ad tag on a worker
 * thread and hands an AdsManager for its first linear ad, or an ad error, on the main looper.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdsLoader {

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private static final Pattern MEDIA_FILE = Pattern.compile("<MediaFile[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*([^<\\]\\s]+)", Pattern.CASE_INSENSITIVE);

    private final AdDisplayContainer adDisplayContainer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

    AdsLoader(AdDisplayContainer adDisplayContainer) {
        this.adDisplayContainer = adDisplayContainer;
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void requestAds(AdsRequest request) {
        final String tag = request.getAdTagUrl();
        new Thread(() -> {
            String mediaUrl;
            try {
                mediaUrl = firstLinearMediaFile(tag);
            } catch (Exception e) {
                // Every failure here, a timeout included, becomes VAST_EMPTY_RESPONSE, whereas the
                // IMA SDK reports distinct codes such as VAST_LOAD_TIMEOUT.
                AdErrorEvent event = new AdErrorEvent(new AdError(AdError.AdErrorCode.VAST_EMPTY_RESPONSE, String.valueOf(e.getMessage())));
                handler.post(() -> {
                    for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                        listener.onAdError(event);
                    }
                });
                return;
            }
            handler.post(() -> {
                AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager(adDisplayContainer, mediaUrl));
                for (AdsLoadedListener listener : new ArrayList<>(loadedListeners)) {
                    listener.onAdsManagerLoaded(event);
                }
            });
        }, "ImaAdsLoaderStandIn").start();
    }

    /** The VAST document of an ad tag, as the stand-ins of IMA read it. */
    public static String fetchVast(String tag) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(tag).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Takes the first MediaFile URL and only checks that "<Linear" appears somewhere in the
     * response; it does not follow a wrapper's VASTAdTagURI, whereas the IMA SDK follows wrappers.
     */
    private static String firstLinearMediaFile(String tag) throws Exception {
        String vast = fetchVast(tag);
        Matcher matcher = MEDIA_FILE.matcher(vast);
        if (!vast.contains("<Linear") || !matcher.find()) {
            throw new IllegalStateException("No linear ad in the VAST response");
        }
        return matcher.group(1).trim();
    }
}
