package com.zallerio.basecode.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of "video/get_marker": the seconds watched of one video.
 */
public class GetMarkerModel {

    /**
     * Raw text of "seconds"; null when the answer lacks the key.
     */
    @SerializedName("seconds")
    private String seconds;

    public String getSeconds() {
        return seconds;
    }
}
