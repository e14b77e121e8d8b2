package com.zallerio.basecode.interfaceCallback;

import com.zallerio.basecode.model.NewTopicDetailModel;

import java.util.ArrayList;

/**
 * Answer of the topic server's list call: the topics the device is subscribed to.
 */
public interface TopicListCallbackResponse {
    /**
     * The list holds only subscribed topics, not every available topic.
     */
    void getTopicCallbackResponse(ArrayList<NewTopicDetailModel> newTopicDetailArrayList);
}
