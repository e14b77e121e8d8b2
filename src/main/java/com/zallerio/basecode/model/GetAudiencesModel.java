package com.zallerio.basecode.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of "dmp/audiences": the keywords of the audiences the user belongs to.
 */
public class GetAudiencesModel {

    /**
     * Null when the answer has no "keywords" key; check before use.
     */
    @SerializedName("keywords")
    private List<String> keywords;

    public List<String> getKeywords() {
        return keywords;
    }
}
