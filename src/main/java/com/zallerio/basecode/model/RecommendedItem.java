/*
 * Gson fills this from a recommendation entry. The JSON key "preview" is mapped onto previewUrl.
 */
package com.zallerio.basecode.model;

import com.google.gson.annotations.SerializedName;

/**
 * One recommended asset: its id, title and preview image.
 */
public class RecommendedItem {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    /**
     * The JSON key "preview" lands in a field with a different name.
     */
    @SerializedName("preview")
    private String previewUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }
}
