/*
 * Stand-in for the Cast framework's CastButtonFactory (see CastContext): the route button is
 * the real androidx MediaRouteButton; the stand-in gives it no route selector to scan.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton mediaRouteButton) {
        CastContext.getSharedInstance(context);
    }
}
