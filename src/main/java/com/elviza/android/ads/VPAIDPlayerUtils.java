/*
 * Sets up a WebView to host the VPAID player page bundled in the app's assets, and sends player
 * log output through ChocolateLogger under the tag "VPAIDPlayer". setupWebView sets a black
 * background, turns JavaScript on and scroll bars off, and installs a VPAIDWebViewClient built
 * from the given click listener, plus a chrome client whose video poster is a small blank bitmap.
 */
package com.elviza.android.ads;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

class VPAIDPlayerUtils {
    static void setupWebView(WebView webView, View.OnClickListener viewClickListener) {
        webView.setBackgroundColor(Color.BLACK);
        webView.setWebViewClient(new VPAIDWebViewClient(viewClickListener));
        webView.setWebChromeClient(new MyWebChromeClientCustomPoster());
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // The page is loaded last, so the clients and settings above already apply to its first
        // request.
        webView.loadUrl("file:///android_asset/vpaid_player.html");
    }

    static void logError(String aMsg, Throwable aT) {
        ChocolateLogger.e("VPAIDPlayer", aMsg, aT);
    }

    static void logInfo(String aMsg) {
        ChocolateLogger.i("VPAIDPlayer", aMsg);
    }

    /**
     * Replaces the default video poster with a small blank bitmap.
     */
    static class MyWebChromeClientCustomPoster extends WebChromeClient {
        @Override
        public Bitmap getDefaultVideoPoster() {
            // A new 10x10 ARGB_8888 bitmap is created on each call and stands in for the
            // platform's default poster.
            Bitmap result = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            return result;
        }
    }


}
