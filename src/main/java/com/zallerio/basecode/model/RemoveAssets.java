package com.zallerio.basecode.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of "assetlist/add_asset" and "assetlist/remove_asset".
 */
public class RemoveAssets {

    /**
     * Boxed Boolean: null, not false, when the answer lacks "success".
     */
    @SerializedName("success")
    private Boolean success;

    public Boolean getSuccess() {
        return success;
    }
}
