package com.zallerio.basecode.model;

/**
 * A media to cast: its thumbnail, URL, title and description, whether it is live, where it
 * starts (seconds), the volume (percent) and the caller's request code.
 */
public class VideoPlayerModel {

    /**
     * All kept fields are final; the instance never changes once built.
     */
    private final String mediaUrl;
    private final String title;
    private final String description;
    /**
     * Kept as text and converted on every isLive() call.
     */
    private final String isLive;
    private final int startPosition;

    public VideoPlayerModel(String thumbnailUrl, String mediaUrl, String title, String description, String isLive,
                            int startPosition, int volume, int requestCode) {
        this.mediaUrl = mediaUrl;
        this.title = title;
        this.description = description;
        this.isLive = isLive;
        this.startPosition = startPosition;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isLive() {
        // True only for "true" in any letter case; null, empty or "yes" give false.
        return Boolean.parseBoolean(isLive);
    }

    public int getStartPosition() {
        return startPosition;
    }
}
