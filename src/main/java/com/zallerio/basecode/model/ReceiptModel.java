package com.zallerio.basecode.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of "app/purchase": whether the server verified the purchase.
 */
public class ReceiptModel {

    /**
     * Primitive boolean, so a missing "success" key reads as false.
     */
    @SerializedName("success")
    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}
