/*
 * Forwards the preroll callbacks of a GAM ad to the mediation listener, each time with the GAM
 * mediator as the event's source, so the mediation side sees every event as coming from that
 * network. The placement name each callback carries is dropped. A failure keeps its error code and
 * gains a message naming the partner's ad unit, while a show error is reported with the fixed code
 * 6 and no message.
 */
package com.elviza.android.ads.google;

import android.view.View;

import com.elviza.android.ads.MediationPrerollVideoListener;
import com.elviza.android.ads.Partner;
import com.elviza.android.ads.PrerollAdListener;

/**
 * Hands the events of a GAM preroll's video controller to the preroll mediation manager, as
 * events of the GAM mediator.
 */
class GooglePrerollAdListener implements PrerollAdListener {

    /**
     * Passed as the first argument of every forwarded event, so the mediation manager can tell
     * which mediator reported it.
     */
    private final GAMMediator mediator;
    private final Partner partner;
    private final MediationPrerollVideoListener listener;

    GooglePrerollAdListener(GAMMediator mediator, Partner partner, MediationPrerollVideoListener listener) {
        this.mediator = mediator;
        this.partner = partner;
        this.listener = listener;
    }

    @Override
    public void onPrerollAdLoaded(View view, String placement) {
        listener.onPrerollAdLoaded(mediator, view);
    }

    @Override
    public void onPrerollAdFailed(View view, String placement, int errorCode) {
        // The caller's error code passes through unchanged; only the message is built here, from
        // the partner's ad unit id.
        listener.onPrerollAdFailed(mediator, view, errorCode, "GAM preroll failed for " + partner.getAdUnitId());
    }

    @Override
    public void onPrerollAdShown(View view, String placement) {
        listener.onPrerollAdShown(mediator, view);
    }

    @Override
    public void onPrerollAdShownError(View view, String placement) {
        listener.onPrerollAdShownError(mediator, view, 6);
    }

    @Override
    public void onPrerollAdClicked(View view, String placement) {
        listener.onPrerollAdClicked(mediator, view);
    }

    @Override
    public void onPrerollAdCompleted(View view, String placement) {
        listener.onPrerollAdCompleted(mediator, view);
    }
}
