package com.zallerio.basecode.interfaceCallback;

import com.zallerio.basecode.model.TopicModal;
import com.zallerio.basecode.utility.UtilityClass;

/**
 * Told when a topic is switched on while the system's notifications for the app are off.
 */
public interface NotificationCliclListener {
    /**
     * position is the row, in its list, of the topic switched on.
     */
    void notificationClicked(UtilityClass utilityClass, TopicModal topicModal, int position);
}
