/*
 * Carries a push topic's name, label, subscription state and default flag between components as a
 * Parcelable. DataBaseHandler.updateNotificationStatus saves it as a row keyed by topic.
 */
package com.zallerio.basecode.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push topic of the feed ("notification_topics" entry) and whether the user is subscribed to
 * it.
 */
public class NotificationTopicModel implements Parcelable {

    private String topic;
    private String label;
    /**
     * The only field with a setter, so the subscription state can flip while name, label and flag
     * stay fixed.
     */
    private boolean isSubscribe;
    private String defaultFlag;

    public NotificationTopicModel(String topic, String label, boolean isSubscribe, String defaultFlag) {
        this.topic = topic;
        this.label = label;
        this.isSubscribe = isSubscribe;
        this.defaultFlag = defaultFlag;
    }

    public String getTopic() {
        return topic;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(boolean isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public String getDefaultFlag() {
        return defaultFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topic);
        dest.writeString(label);
        // Parcel has no boolean writer that this code uses, so the flag goes out as a byte, 1 or
        // 0.
        dest.writeByte((byte) (isSubscribe ? 1 : 0));
        dest.writeString(defaultFlag);
    }

    protected NotificationTopicModel(Parcel in) {
        topic = in.readString();
        label = in.readString();
        // Any non-zero byte reads back as subscribed, which matches the 1 written above.
        isSubscribe = in.readByte() != 0;
        defaultFlag = in.readString();
    }

    public static final Creator<NotificationTopicModel> CREATOR = new Creator<NotificationTopicModel>() {
        @Override
        public NotificationTopicModel createFromParcel(Parcel in) {
            return new NotificationTopicModel(in);
        }

        @Override
        public NotificationTopicModel[] newArray(int size) {
            return new NotificationTopicModel[size];
        }
    };
}
