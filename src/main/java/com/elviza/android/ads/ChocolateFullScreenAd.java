/*
 * Holds an already fetched VAST parser as a full-screen ad, starts ChocolateAdActivity to play it,
 * and turns that activity's local broadcasts into listener calls. The order is setAdListener,
 * loadAd, then a single show. show registers the receiver, and a Close or Fail message, or
 * destroyView, unregisters it. The shown flag makes each instance single use: after show, isReady
 * stays false and a second show fails with 7.
 */
package com.elviza.android.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * An interstitial or rewarded ad of the SDK's own server: its VAST, played full screen in
 * ChocolateAdActivity, which reports back through the local broadcast
 * "com.vdopia.ads.lw.CHOCOLATE_BROADCAST" (Load when shown, Click, Close when it ends, Fail).
 */
class ChocolateFullScreenAd {

    private final Context context;
    private final boolean rewarded;
    private final String placement;
    private ChocolateFullScreenAdListener listener;
    private VASTXmlParser parser;
    /**
     * Set when show starts the activity and never cleared.
     */
    private boolean shown;

    /**
     * Registered only from show until the ad ends; LocalBroadcastManager delivers to it on the
     * main thread.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("ChocolateLocalBroadcastMessage");
            // Without a listener, or when the intent lacks the message extra, the event is
            // dropped, Close and Fail included.
            if (listener == null || message == null) {
                return;
            }
            switch (message) {
                case "Load":
                    listener.onInterstitialShown(ChocolateFullScreenAd.this);
                    break;
                case "Click":
                    listener.onInterstitialClicked(ChocolateFullScreenAd.this);
                    break;
                case "Close":
                    // The receiver is removed before the listener hears the end, so no later
                    // message reaches this ad.
                    unregister();
                    listener.onInterstitialDismissed(ChocolateFullScreenAd.this);
                    break;
                case "Fail":
                    unregister();
                    // Every failure the activity reports reaches the listener as 6 (SHOW_FAILED),
                    // whatever its cause.
                    listener.onInterstitialFailed(ChocolateFullScreenAd.this, 6);
                    break;
                // Any other message, ShownError among them, is ignored.
                default:
                    break;
            }
        }
    };

    ChocolateFullScreenAd(Context context, boolean rewarded, String placement) {
        this.context = context;
        this.rewarded = rewarded;
        this.placement = placement;
    }

    void setAdListener(ChocolateFullScreenAdListener listener) {
        this.listener = listener;
    }

    /** The fetched VAST is the loaded ad. */
    void loadAd(VASTXmlParser parser) {
        // No network work happens here because the parser is already fetched, so the listener
        // hears loaded at once, on the caller's thread.
        this.parser = parser;
        if (listener != null) {
            listener.onInterstitialLoaded(this);
        }
    }

    /**
     * destroyView clears the parser, so a destroyed ad is never ready.
     */
    boolean isReady() {
        return parser != null && !shown;
    }

    void show() {
        if (!isReady()) {
            if (listener != null) {
                // The code is 7 (ALREADY_SHOWN) after a show, or else 1 (NO_CACHED_AD) because no
                // parser is held, as before loadAd or after destroyView.
                listener.onInterstitialFailed(this, shown ? 7 : 1);
            }
            return;
        }
        shown = true;
        // Registered before the activity starts, so its first broadcast is not missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ChocolatePrerollActivity.BROADCAST));
        Intent intent = new Intent(context, ChocolateAdActivity.class)
                .putExtra("extra_chocolate_ad_placement", placement)
                .putExtra("extra_ad_reward", rewarded)
                .putExtra("extra_is_vpaid", parser.isVpaid);
        // A VPAID ad passes its raw VAST XML string, and any other ad passes the parser object
        // itself as the same extra.
        if (parser.isVpaid) {
            intent.putExtra("extra_vast_data", parser.vastXml);
        } else {
            intent.putExtra("extra_vast_data", parser);
        }
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void unregister() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    void destroyView() {
        // This runs even when show never registered the receiver; LocalBroadcastManager ignores a
        // receiver it does not hold.
        unregister();
        parser = null;
    }
}
