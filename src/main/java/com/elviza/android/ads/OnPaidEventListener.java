/*
 * Callback that receives each PaidEvent delivered to the app.
 */
package com.elviza.android.ads;

@SuppressWarnings("unused")
public interface OnPaidEventListener {
    void onPaidEvent(PaidEvent paidEvent);
}
