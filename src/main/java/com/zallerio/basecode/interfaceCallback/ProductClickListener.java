package com.zallerio.basecode.interfaceCallback;

import com.android.billingclient.api.SkuDetails;

/**
 * Told when a subscription of the paywall's list is tapped.
 */
public interface ProductClickListener {
    /**
     * position is the tapped subscription's place in the paywall's list.
     */
    void onProductClicked(SkuDetails skuDetails, int position);
}
