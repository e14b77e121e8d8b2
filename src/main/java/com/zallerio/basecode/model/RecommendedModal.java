package com.zallerio.basecode.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of "editorial/search": the assets recommended for the user's keywords.
 */
public class RecommendedModal {

    /**
     * Null, not an empty list, when the answer lacks "items".
     */
    @SerializedName("items")
    private List<RecommendedItem> items;

    public List<RecommendedItem> getItems() {
        return items;
    }
}
