/*
 * Stand-in for the Criteo banner listener (see Criteo).
 */
package com.criteo.publisher;

public interface CriteoBannerAdListener {
    void onAdReceived(CriteoBannerView view);

    void onAdFailedToReceive(CriteoErrorCode code);

    void onAdClicked();
}
