package com.zallerio.basecode.model;

import com.google.gson.annotations.SerializedName;

/**
 * An asset on one of the signed-in user's saved lists: its uuid and asset type.
 */
public class SavedResult {

    /**
     * Gson fills both from "id" and "type"; the setters can overwrite them afterwards.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
