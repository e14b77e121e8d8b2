/*
 * Stand-in for the Ad Manager banner view (see com.google.android.gms.ads.BaseAdView).
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.VideoController;

public final class AdManagerAdView extends BaseAdView {

    private final VideoController videoController = new VideoController();

    public AdManagerAdView(Context context) {
        super(context);
    }

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The first size is the one the stand-in serves. */
    public void setAdSizes(AdSize... adSizes) {
        setAdSize(adSizes.length == 0 ? null : adSizes[0]);
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
