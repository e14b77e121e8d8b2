/*
 * Pre-roll video ad that is also a RelativeLayout, so it can sit in a view hierarchy. Each call is
 * passed to an InternalPreRollVideoAd built with this layout. Loading takes the request, size,
 * placement and listener together in one call, and expiry is set through release.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.widget.RelativeLayout;

class LVDOPreRollAd extends RelativeLayout implements ChocolatePlatformAd {
    public static final String TAG = "PreRollVideoAd";

    private InternalPreRollVideoAd internalAd;

    public LVDOPreRollAd(final Context context) {
        super(context);
        // The internal ad receives this layout at construction.
        internalAd = new InternalPreRollVideoAd(context, this);
    }

    /**
     * Loading needs the listener with the request, since there is no separate listener setter.
     */
    public void loadAd(final AdRequest request, AdSize size, String placementId, final PrerollAdListener listener) {
        internalAd.loadAd2(request, size, placementId, listener);
    }

    @Override
    public boolean isReady() {
        return internalAd.isReady();
    }

    @Override
    public String getWinningPartnerName() {
        return internalAd.getWinningPartnerName();
    }

    @Override
    public void destroyView() {
        internalAd.destroyView();
    }

    public void onPause() {
        internalAd.pauseMediator();
    }

    public void onResume() {
        internalAd.resumeMediator();
    }

    public void showAd() {
        internalAd.show();
    }

    void setMediationManager(PrerollMediationManager mediationManager) {
        internalAd.setMediationManager(mediationManager);
    }

    PrerollMediationManager getMediationManager() {
        return internalAd.getMediationManager();
    }

    /**
     * Returns the internal ad's current mediator.
     */
    Mediator getCurrentMediator() {
        return internalAd.getMediator();
    }

    /**
     * Release only sets the internal ad's expire time.
     */
    void release() {
        internalAd.setExpireTime();
    }

    void setPaidEventListener(OnPaidEventListener paidEventListener) {
        internalAd.setPaidEventListener(paidEventListener);
    }

    long getExpireTimeMs() {
        return internalAd.getExpireTimeMs();
    }
}
