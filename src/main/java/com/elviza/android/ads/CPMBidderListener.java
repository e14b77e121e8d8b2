package com.elviza.android.ads;

/**
 * Told the price and priority that the SDK's own ad server gave its ad.
 */
interface CPMBidderListener {
    /**
     * The price per thousand impressions.
     */
    void onPriceCPMUpdated(float priceCpm);

    void onPriorityLevelUpdated(int priority);
}
