package com.zallerio.basecode.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of "app/profile": the app-management profile, its experiments and its push topics.
 */
public class AppProfile {

    @SerializedName("site_experiments")
    private SiteExperiments siteExperiments;
    /**
     * Gson fills these by the JSON keys; a key missing from the answer leaves the field null.
     */
    @SerializedName("topics")
    private ArrayList<TopicModal> topics;

    public SiteExperiments getSiteExperiments() {
        return siteExperiments;
    }

    public ArrayList<TopicModal> getTopics() {
        return topics;
    }
}
