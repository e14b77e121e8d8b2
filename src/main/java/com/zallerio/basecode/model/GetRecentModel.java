package com.zallerio.basecode.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of "video/get_recent_markers": the videos the user has markers for, newest first.
 */
public class GetRecentModel {

    /**
     * Null, not an empty list, when the answer has no "results" key.
     */
    @SerializedName("results")
    private ArrayList<Result> results;

    public ArrayList<Result> getResults() {
        return results;
    }
}
