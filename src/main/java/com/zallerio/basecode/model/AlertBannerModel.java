/*
 * Holds the strings for one alert banner (feed, link, active and inactive colors and texts, an
 * audio link and video player settings) and carries them across Android Parcel boundaries. Values
 * come in through the constructor or a Parcel and are read through getters; only url and audioUrl
 * have setters. getUrl falls back to audioUrl when url is unset and stores the result, so the two
 * setters interact. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.zallerio.basecode.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implements Parcelable so a banner can travel in an Intent or Bundle; CREATOR and the Parcel
 * constructor rebuild it on the other side.
 */
public class AlertBannerModel implements Parcelable {

    private String feed;
    private String url;
    private String background;
    private String color;
    private String text;
    private String labelBackground;
    private String labelColor;
    private String labelText;
    private String inActiveBackground;
    private String inActiveColor;
    private String inActiveText;
    private String audioUrl;
    /**
     * Kept as a String, not a boolean; no getter here parses it.
     */
    private String videoPlayerEnabled;
    private String videoPlayerThumb;

    public String getVideoPlayerEnabled() {
        return videoPlayerEnabled;
    }

    public String getVideoPlayerThumb() {
        return videoPlayerThumb;
    }

    public String getFeed() {
        return feed;
    }

    /**
     * Setting null, an empty string or "null" here makes the next getUrl call copy audioUrl into
     * url.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    // Falls back to the audio url when no url is set
    public String getUrl() {
        // A null url, the empty string and the literal text "null" (in any case) all count as
        // unset. The fallback is stored, so later calls return the audio url even after
        // audioUrl changes.
        if (url == null || url.equalsIgnoreCase("") || url.equalsIgnoreCase("null")) {
            url = audioUrl;
        }
        return url;
    }

    public String getBackground() {
        return background;
    }

    public String getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

    public String getLabelBackground() {
        return labelBackground;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public String getLabelText() {
        return labelText;
    }

    public String getInActiveBackground() {
        return inActiveBackground;
    }

    public String getInActiveColor() {
        return inActiveColor;
    }

    public String getInActiveText() {
        return inActiveText;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    /**
     * A new audioUrl reaches getUrl only while url is still unset; once getUrl has copied a
     * non-empty fallback into url, url no longer follows audioUrl.
     */
    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * Parameter order differs from field declaration order: videoPlayerEnabled and
     * videoPlayerThumb come before audioUrl, matching the Parcel order. Nothing is checked or
     * defaulted here.
     */
    public AlertBannerModel(String feed, String url, String background, String color, String text, String labelBackground, String labelColor, String labelText, String inActiveBackground, String inActiveColor, String inActiveText, String videoPlayerEnabled, String videoPlayerThumb, String audioUrl) {
        this.feed = feed;
        this.url = url;
        this.background = background;
        this.color = color;
        this.text = text;
        this.labelBackground = labelBackground;
        this.labelColor = labelColor;
        this.labelText = labelText;
        this.inActiveBackground = inActiveBackground;
        this.inActiveColor = inActiveColor;
        this.inActiveText = inActiveText;
        this.videoPlayerEnabled = videoPlayerEnabled;
        this.videoPlayerThumb = videoPlayerThumb;
        this.audioUrl = audioUrl;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.feed);
        dest.writeString(this.url);
        dest.writeString(this.background);
        dest.writeString(this.color);
        dest.writeString(this.text);
        dest.writeString(this.labelBackground);
        dest.writeString(this.labelColor);
        dest.writeString(this.labelText);
        dest.writeString(this.inActiveBackground);
        dest.writeString(this.inActiveColor);
        dest.writeString(this.inActiveText);
        dest.writeString(this.videoPlayerEnabled);
        dest.writeString(this.videoPlayerThumb);
        dest.writeString(this.audioUrl);

    }

    /**
     * Reads the fourteen strings in the order writeToParcel wrote them; reordering either side
     * shifts every later field.
     */
    protected AlertBannerModel(Parcel in) {
        this.feed = in.readString();
        this.url = in.readString();
        this.background = in.readString();
        this.color = in.readString();
        this.text = in.readString();
        this.labelBackground = in.readString();
        this.labelColor = in.readString();
        this.labelText = in.readString();
        this.inActiveBackground = in.readString();
        this.inActiveColor = in.readString();
        this.inActiveText = in.readString();
        this.videoPlayerEnabled = in.readString();
        this.videoPlayerThumb = in.readString();
        this.audioUrl = in.readString();
    }

    /**
     * Required by Parcelable: the platform uses it to rebuild single banners and arrays of them
     * from a Parcel.
     */
    public static final Creator<AlertBannerModel> CREATOR = new Creator<AlertBannerModel>() {
        @Override
        public AlertBannerModel createFromParcel(Parcel source) {
            return new AlertBannerModel(source);
        }

        @Override
        public AlertBannerModel[] newArray(int size) {
            // Only allocates; every element starts as null.
            return new AlertBannerModel[size];
        }
    };
}
