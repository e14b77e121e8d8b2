package com.zallerio.basecode.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of "assetlist/get_lists": the ids of the user's saved lists.
 */
public class SavedListModal {

    /**
     * List ids as strings; null when the answer lacks "results".
     */
    @SerializedName("results")
    private List<String> results;

    public List<String> getResults() {
        return results;
    }
}
