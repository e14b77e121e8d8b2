/*
 * Stand-in for the Criteo bid listener (see Criteo); a null bid is no fill.
 */
package com.criteo.publisher;

public interface BidResponseListener {
    void onResponse(Bid bid);
}
