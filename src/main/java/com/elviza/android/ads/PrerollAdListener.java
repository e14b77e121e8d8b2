package com.elviza.android.ads;

import android.view.View;

/**
 * The app's listener of a PrerollAd; the view is the ad's view.
 */
public interface PrerollAdListener {
    void onPrerollAdLoaded(View view, String placement);

    void onPrerollAdFailed(View view, String placement, int errorCode);

    void onPrerollAdShown(View view, String placement);

    void onPrerollAdShownError(View view, String placement);

    void onPrerollAdClicked(View view, String placement);

    void onPrerollAdCompleted(View view, String placement);
}
