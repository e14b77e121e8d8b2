package com.zallerio.basecode.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A video the user started watching: the asset and the marker (seconds watched) the server keeps
 * for it.
 */
public class Result implements Serializable {

    /**
     * Serializable: every field must stay serializable; String, int and the List Gson builds all
     * are.
     */
    @SerializedName("asset_id")
    private String assetId;
    @SerializedName("title")
    private String assetTitle;
    @SerializedName("summary")
    private String assetSummary;
    /**
     * Primitive ints: a missing "duration" or "seconds" key leaves 0.
     */
    @SerializedName("duration")
    private int duration;
    @SerializedName("seconds")
    private int seconds;
    @SerializedName("keywords")
    private List<String> keywords;
    @SerializedName("preview_url")
    private String previewUrl;
    @SerializedName("resource_url")
    private String resourceUrl;

    public String getAssetId() {
        return assetId;
    }

    public String getAssetTitle() {
        return assetTitle;
    }

    public String getAssetSummary() {
        return assetSummary;
    }

    public int getDuration() {
        return duration;
    }

    public int getSeconds() {
        return seconds;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    /**
     * The only setter; the resource URL can be replaced after parsing.
     */
    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }
}
