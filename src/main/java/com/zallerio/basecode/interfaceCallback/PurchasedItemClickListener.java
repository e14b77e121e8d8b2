package com.zallerio.basecode.interfaceCallback;

/**
 * Told how the paywall ended: Constants.SHOWPAYWALL_PAGE_REQUEST once a subscription is bought
 * or restored, Constants.SIGNIN_PAGE_REQUEST when the user asks to sign in.
 */
public interface PurchasedItemClickListener {
    /**
     * requestCode is one of the two Constants values named above.
     */
    void onPurchasedItemClicked(int requestCode);
}
