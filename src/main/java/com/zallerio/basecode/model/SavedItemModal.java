package com.zallerio.basecode.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of "assetlist/get_assets": the assets of one saved list.
 */
public class SavedItemModal {

    /**
     * Boxed Boolean and a list: each is null when its key is missing from the answer.
     */
    @SerializedName("success")
    private Boolean success;
    @SerializedName("results")
    private List<SavedResult> results;

    public Boolean getSuccess() {
        return success;
    }

    public List<SavedResult> getResults() {
        return results;
    }
}
