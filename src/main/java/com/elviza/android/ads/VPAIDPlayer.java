package com.elviza.android.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Plays a VPAID ad: the player page (asset vpaid_player.html) in a WebView runs the ad's VPAID
 * creative from the VAST it asks this player for, and reports the ad's session through the
 * "VPAIDBridge" interface; the listener hears the session in progress, complete, closed or failed.
 */
class VPAIDPlayer extends FrameLayout {

    interface VPAIDAdStateListener {
        void onVPAIDAdStateChanged(VPAIDPlayerConfig.VPAIDAdState adState);
    }

    private final Activity activity;
    private final WebView webView;
    private final Button closeButton;
    private VPAIDAdStateListener stateListener;
    private View.OnClickListener clickListener;
    private String vastXml;
    private boolean ended;

    VPAIDPlayer(Activity activity) {
        super(activity);
        this.activity = activity;
        webView = new WebView(activity);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        closeButton = new Button(activity);
        closeButton.setText("×");
        // The close button stays hidden until setCloseBeforeCompletionAllowed(true).
        closeButton.setVisibility(GONE);
        // A close ends the session as closed. After that, the page's stop or error is ignored.
        closeButton.setOnClickListener(v -> end(VPAIDPlayerConfig.VPAIDAdState.ad_session_closed));
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    void setListeners(VPAIDAdStateListener stateListener, View.OnClickListener clickListener) {
        this.stateListener = stateListener;
        this.clickListener = clickListener;
    }

    void setCloseBeforeCompletionAllowed(boolean allowed) {
        closeButton.setVisibility(allowed ? VISIBLE : GONE);
    }

    void setBlackOverlays(boolean blackOverlays) {
        setBackgroundColor(blackOverlays ? Color.BLACK : Color.TRANSPARENT);
    }

    /** Whether the ad's title shows over it; the player page shows the title when asked. */
    void setShowAdTitleImage(boolean show) {
        // The flag is kept in the WebView's tag, where Bridge.showAdTitle reads it.
        webView.setTag(show);
    }

    void setVastXml(String vastXml) {
        this.vastXml = vastXml;
    }

    /** Loads the player page, which asks for the VAST and starts the ad. */
    void start() {
        // The interface is added before setupWebView because a WebView shows an added interface
        // only to pages loaded afterwards.
        webView.addJavascriptInterface(new Bridge(), "VPAIDBridge");
        VPAIDPlayerUtils.setupWebView(webView, clickListener);
    }

    void pause() {
        // This runs the page's pauseAd; the null callback means its result is ignored.
        webView.evaluateJavascript("pauseAd()", null);
    }

    void resume() {
        webView.evaluateJavascript("resumeAd()", null);
    }

    void destroy() {
        // ended is set before destroy so that a page callback still queued for the UI thread can't
        // reach the listener.
        ended = true;
        webView.destroy();
    }

    /**
     * The first of complete, closed or error wins, and later ones are dropped.
     */
    private void end(VPAIDPlayerConfig.VPAIDAdState state) {
        if (!ended) {
            ended = true;
            if (stateListener != null) {
                stateListener.onVPAIDAdStateChanged(state);
            }
        }
    }

    /** What the player page calls. */
    final class Bridge {
        @JavascriptInterface
        public String getVastXml() {
            return vastXml;
        }

        @JavascriptInterface
        public boolean showAdTitle() {
            // An unset tag (null), or anything other than Boolean.TRUE, counts as false.
            return Boolean.TRUE.equals(webView.getTag());
        }

        @JavascriptInterface
        public void onAdStarted() {
            activity.runOnUiThread(() -> {
                // In progress may be reported on each start, but never after the session has
                // ended.
                if (!ended && stateListener != null) {
                    stateListener.onVPAIDAdStateChanged(VPAIDPlayerConfig.VPAIDAdState.ad_session_in_progress);
                }
            });
        }

        @JavascriptInterface
        public void onAdStopped() {
            activity.runOnUiThread(() -> end(VPAIDPlayerConfig.VPAIDAdState.ad_session_complete));
        }

        @JavascriptInterface
        public void onAdError(String message) {
            VPAIDPlayerUtils.logInfo("VPAID ad error: " + message);
            activity.runOnUiThread(() -> end(VPAIDPlayerConfig.VPAIDAdState.error));
        }
    }
}
