package com.elviza.android.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the VPAID player page in its WebView: a page the ad opens (its click-through) goes to the
 * browser, and counts as the ad's click.
 */
class VPAIDWebViewClient extends WebViewClient {

    private final View.OnClickListener clickListener;

    VPAIDWebViewClient(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        // file: URLs, such as the player page asset, stay in the WebView; every other URL goes to
        // an outside app.
        if ("file".equals(url.getScheme())) {
            return false;
        }
        try {
            // NEW_TASK is needed because the WebView's context may not be an Activity.
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (RuntimeException e) {
            VPAIDPlayerUtils.logError("no browser for the click-through", e);
        }
        // The click is counted even when no app could open the page.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
        // Returning true keeps the WebView from loading the page itself.
        return true;
    }
}
