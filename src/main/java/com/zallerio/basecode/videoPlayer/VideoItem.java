package com.zallerio.basecode.videoPlayer;

/**
 * A video to play: its URL, its title and the ad tag of its pre-roll.
 */
public class VideoItem {

    private final String videoUrl;
    private final String adTagUrl;

    /**
     * The title is accepted but not kept, so no getter returns it.
     */
    public VideoItem(String videoUrl, String title, String adTagUrl) {
        this.videoUrl = videoUrl;
        this.adTagUrl = adTagUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getAdTagUrl() {
        return adTagUrl;
    }
}
