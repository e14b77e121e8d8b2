package com.zallerio.basecode.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of "app/profile_versions": the current version of the app-management profile.
 */
public class ProfileVersionResponse {

    /**
     * Raw text of "version"; null when the answer lacks the key.
     */
    @SerializedName("version")
    private String version;

    public String getVersion() {
        return version;
    }
}
