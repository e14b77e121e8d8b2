/*
 * Thumbnail ad events, each tagged with its placement; the failure event also carries an error
 * code.
 */
package com.elviza.android.ads;

public interface ThumbnailAdListener {
    void onThumbnailAdLoaded(String placement);
    void onThumbnailAdShown(String placement);
    void onThumbnailAdClicked(String placement);
    void onThumbnailAdDismissed(String placement);
    void onThumbnailAdFailed(String placement, int errorCode);
}
