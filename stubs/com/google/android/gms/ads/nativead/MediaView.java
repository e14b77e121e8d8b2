/*
 * Stand-in for the Google Mobile Ads MediaView (see NativeAd): a plain coloured panel.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x42, 0x42, 0x42));
        setMinimumHeight(120);
    }
}
