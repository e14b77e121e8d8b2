package com.zallerio.basecode.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of the topic server's list call: the topics the device is subscribed to.
 */
public class NewTopicModel {

    /**
     * Null, not an empty list, when the answer has no "topics" key.
     */
    @SerializedName("topics")
    private ArrayList<NewTopicDetailModel> topics;

    public ArrayList<NewTopicDetailModel> getTopics() {
        return topics;
    }
}
