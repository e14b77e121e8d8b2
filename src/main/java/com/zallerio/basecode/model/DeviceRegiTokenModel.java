package com.zallerio.basecode.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the topic server's register, subscribe and unsubscribe calls.
 */
public class DeviceRegiTokenModel {

    /**
     * A missing "success" key leaves it false, the primitive default.
     */
    @SerializedName("success")
    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}
