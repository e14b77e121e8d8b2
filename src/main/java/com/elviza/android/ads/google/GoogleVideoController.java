/*
 * Hosts a single preroll video ad in a RelativeLayout by playing a bundled blank video through
 * ExoPlayer, with an IMA ads loader fetching the ad from a tag URL. The constructor builds that
 * URL once, merging the request's custom targeting into cust_params, and creates the PlayerView.
 * initPlayer then wires the loader, player and view, and playAd starts playback, so initPlayer has
 * to run first. IMA events flow through handleAdEvent and handleAdErrorEvent into the listener and
 * into the adDisplayed, adError and adCompleted flags. Window focus changes pause and resume
 * through those flags, and completion, an ad shown after an error, or detaching from the window
 * all tear down through releasePlayer.
 */
package com.elviza.android.ads.google;

import android.content.Context;
import android.net.Uri;
import android.widget.RelativeLayout;

import com.elviza.android.ads.AdRequest;
import com.elviza.android.ads.ChocolateLogger;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.net.URLEncoder;
import java.util.Iterator;

class GoogleVideoController extends RelativeLayout {
    private static final String TAG = "PrerollView";
    private ImaAdsLoader adsLoader;
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private GooglePrerollAdListener listener;
    private String adUnitId;
    private String adTagUrl;
    private String appName;
    /**
     * Set only by onWindowFocusChanged, which tracks whether playback was paused because the
     * window lost focus.
     */
    private boolean paused;
    private boolean adDisplayed;
    /**
     * Set by any IMA error; afterwards the shown and completed callbacks are withheld from the
     * listener.
     */
    private boolean adError;
    /**
     * Makes onAdCompleted run its body once, even when both COMPLETED and ALL_ADS_COMPLETED
     * arrive.
     */
    private boolean adCompleted;

    GoogleVideoController(Context context, String sourceUri, String adUnitId, GooglePrerollAdListener listener, AdRequest adRequest) {
        super(context);
        this.adUnitId = adUnitId;
        this.listener = listener;
        // Concatenating with an empty string turns a null app name into the text "null", so
        // appName is never null when building the user agent.
        this.appName = adRequest.getAppName() + "";
        adTagUrl = appendCustomTargeting(sourceUri, adRequest);

        playerView = new PlayerView(getContext());
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        playerView.setLayoutParams(layoutParams);
    }

    /**
     * Encodes each targeting pair with '=' as %3D and '&' as %26 so the whole set nests inside a
     * single cust_params value, e.g. {a:"1", b:"x y"} becomes a%3D1%26b%3Dx+y in the JSON key
     * order. Null or empty targeting returns sourceUri untouched.
     */
    private String appendCustomTargeting(String sourceUri, AdRequest adRequest) {
        try {
            if (adRequest.getCustomTargeting() != null && adRequest.getCustomTargeting().length() > 0) {

                StringBuilder customParams = new StringBuilder();
                for (Iterator<String> iter = adRequest.getCustomTargeting().keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    // Pairs whose value comes back null are skipped and add no separator.
                    String value = adRequest.getCustomTargeting().optString(key, null);
                    if (value != null) {
                        if (customParams.length() > 0) {
                            customParams.append("%26"); // '&' amp;
                        }
                        customParams.append(key).append("%3D").append(URLEncoder.encode(value, "UTF-8")); // '='
                        ChocolateLogger.i(TAG, "addCustomTargeting: " + key + "=" + value);
                    }
                }

                String custParamsKey = "cust_params=";
                int existingCustParamsIndex = sourceUri.indexOf(custParamsKey);
                // does cust_params exist?
                if (existingCustParamsIndex != -1) {
                    // find the ampersand to insert before
                    StringBuilder sb = new StringBuilder(sourceUri);
                    // Looks for the first '&' after the cust_params value, which marks the end of
                    // that value. Example: "...&cust_params=x%3D1&foo=2" becomes
                    // "...&cust_params=x%3D1%26a%3D1&foo=2".
                    int nextAntpIndex = sb.indexOf("&", existingCustParamsIndex + custParamsKey.length());
                    if (nextAntpIndex != -1) {
                        sb.insert(nextAntpIndex, "%26" // '&' amp;
                                + customParams.toString());
                        sourceUri = sb.toString();
                    } else {// must be the last param
                        // No later '&' means cust_params ends the URL, so the new pairs are
                        // appended after an encoded separator.
                        sourceUri = sb.toString() + "%26" + customParams.toString();
                    }
                } else {
                    // append the cust_params to the url
                    sourceUri += "&cust_params=" + customParams.toString();
                }
            }
        } catch (Exception e) {
            // log and keep the url as it was
            ChocolateLogger.e(TAG, "addCustomParams: ", e);
        }

        return sourceUri;
    }

    /**
     * Withholds the listener call when an error occurred, but always clears adDisplayed, removes
     * the child views and releases the player.
     */
    private void onAdCompleted() {
        if (adCompleted) {
            return;
        }
        adCompleted = true;
        adDisplayed = false;
        if (!adError) {
            listener.onPrerollAdCompleted(this, adUnitId);
        }
        ChocolateLogger.i(TAG, "adCompleted.  isAdError?: " + adError);
        removeAllViews();
        releasePlayer();
    }

    private void handleAdErrorEvent(AdErrorEvent adErrorEvent) {
        ChocolateLogger.e(TAG, "handleAdErrorEvent: " + adErrorEvent.getError().toString());
        adError = true;
        // Reports failure immediately; adError also makes a later STARTED event tear down the
        // player instead of reporting the ad as shown.
        listener.onPrerollAdFailed(this, adUnitId, 3);
    }

    /**
     * Event types not listed here are ignored.
     */
    private void handleAdEvent(AdEvent adEvent) {
        switch (adEvent.getType()) {
            case LOADED:
                ChocolateLogger.i(TAG, "Event: " + adEvent.getType());
                listener.onPrerollAdLoaded(this, adUnitId);
                break;
            case STARTED:
                ChocolateLogger.i(TAG, "Event: " + adEvent.getType());
                onAdShown();
                break;
            case COMPLETED:
            case ALL_ADS_COMPLETED:
                ChocolateLogger.i(TAG, "Event : " + adEvent.getType());
                onAdCompleted();
                // Runs even when onAdCompleted returned early on a second completion event;
                // releasePlayer only repeats playerView.setPlayer(null) once the player is gone.
                releasePlayer();
                break;
            case TAPPED:
                ChocolateLogger.i(TAG, "Event: " + adEvent.getType());
                listener.onPrerollAdClicked(this, adUnitId);
                break;
        }
    }

    private void onAdShown() {
        adDisplayed = true;
        if (!adError) {
            listener.onPrerollAdShown(this, adUnitId);
        } else {
            ChocolateLogger.e(TAG, "Ad Playback Error");
            removeAllViews();
            releasePlayer();
        }
    }

    /**
     * Detaches the loader from the player before releasing both, then unbinds the view. Nulling
     * player makes repeat calls skip the release block, and any exception is logged rather than
     * thrown.
     */
    void releasePlayer() {
        try {
            if (player != null) {
                adsLoader.setPlayer(null);
                adsLoader.release();
                playerView.setPlayer(null);
                player.release();
                player = null;
                ChocolateLogger.i(TAG, "Player released");
            }
            playerView.setPlayer(null);
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "destroy", e);
        }
    }

    /**
     * Reads the paused flag without changing it, so onWindowFocusChanged must call this before
     * setting paused to true.
     */
    void pausePlayer() {
        boolean pauseAd = player != null && adDisplayed && !paused;
        if (pauseAd) {
            ChocolateLogger.i(TAG, "player pause");
            player.pause();
        }
    }

    /**
     * Dereferences player without a check, so initPlayer must have created it.
     */
    void playAd() {
        player.setPlayWhenReady(true);
        ChocolateLogger.i(TAG, "playAd");
    }

    /**
     * Builds the loader with listeners that forward into handleAdEvent and handleAdErrorEvent,
     * then hands that same loader to the media source factory.
     */
    void initPlayer() {
        addView(playerView);

        // Create an AdsLoader.
        adsLoader = new ImaAdsLoader.Builder(getContext())
                .setAdEventListener(new AdEvent.AdEventListener() {
                    @Override
                    public void onAdEvent(AdEvent event) {
                        handleAdEvent(event);
                    }
                })
                .setAdErrorListener(new AdErrorEvent.AdErrorListener() {
                    @Override
                    public void onAdError(AdErrorEvent event) {
                        handleAdErrorEvent(event);
                    }
                })
                .build();

        // Create a MediaSourceFactory.
        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), appName));

        DefaultMediaSourceFactory mediaSourceFactory =
                new DefaultMediaSourceFactory(dataSourceFactory);
        // Every ads configuration gets the one loader created above, so its event listeners see
        // all ads.
        mediaSourceFactory.setAdsLoaderProvider(adsConfiguration -> adsLoader);
        mediaSourceFactory.setAdViewProvider(playerView);

        // The content is a local blank asset; the ad itself comes from the tag URI attached to the
        // same MediaItem.
        Uri uri = Uri.parse("file:///android_asset/vpaid_blankvideo.mp4");
        Uri adTagUri = Uri.parse(adTagUrl);
        MediaItem mediaItem =
                new MediaItem.Builder()
                        .setUri(uri)
                        .setAdTagUri(adTagUri)
                        .build();

        player = new SimpleExoPlayer.Builder(getContext()).setMediaSourceFactory(mediaSourceFactory).build();
        playerView.setPlayer(player);
        playerView.setUseController(false);
        // Set the player for the AdsLoader.
        adsLoader.setPlayer(player);
        player.setMediaItem(mediaItem);
        player.prepare();
    }

    /**
     * Like pausePlayer, it checks paused without clearing it; the caller resets the flag after
     * this call.
     */
    void resumePlayer() {
        boolean resumeAd = player != null && adDisplayed && paused;
        if (resumeAd) {
            ChocolateLogger.i(TAG, "player resume");
            player.play();
        }
    }

    /**
     * Releasing on detach frees the player when the view leaves the window without completing.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ChocolateLogger.i(TAG, "onDetachedFromWindow");
        releasePlayer();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        ChocolateLogger.i(TAG, "onWindowFocusChanged hasFocus:" + hasWindowFocus + " isPaused: " + paused + " isAdDisplayed: " + adDisplayed);
        if (hasWindowFocus) {
            // Flags flip only after the pause or resume call, because those methods check the old
            // paused value.
            if (adDisplayed && paused) {
                resumePlayer();
                this.paused = false;
            }
        } else {
            if (adDisplayed && !paused) {
                pausePlayer();
                this.paused = true;
            }
        }
    }
}
