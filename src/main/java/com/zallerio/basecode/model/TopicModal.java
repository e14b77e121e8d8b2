package com.zallerio.basecode.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A push topic of the app-management profile: its id and the label shown beside its toggle.
 */
public class TopicModal implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("label")
    private String label;

    public TopicModal(String id, String label) {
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
