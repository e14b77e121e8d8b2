package com.zallerio.basecode.model;

import com.google.gson.annotations.SerializedName;

/**
 * A topic the device is subscribed to on the topic server.
 */
public class NewTopicDetailModel {

    /**
     * Gson fills these from "id" and "label"; the constructor sets the same pair without JSON.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("label")
    private String label;

    public NewTopicDetailModel(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
