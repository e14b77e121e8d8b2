package com.zallerio.basecode.model;

/**
 * A link of the menu's topics or more-links list: its title, the feed or page URL, how to show it
 * and its icon.
 */
public class MoreLinksModel {

    /**
     * Set only by the constructor, so an instance never changes once built.
     */
    private String title;
    private String feedUrl;
    private String webkitView;
    private String webkitViewDisplay;
    private String iconLink;

    /**
     * Stores every argument as given, nulls included; nothing is checked or defaulted.
     */
    public MoreLinksModel(String title, String feedUrl, String webkitView, String webkitViewDisplay, String iconLink) {
        this.title = title;
        this.feedUrl = feedUrl;
        this.webkitView = webkitView;
        this.webkitViewDisplay = webkitViewDisplay;
        this.iconLink = iconLink;
    }

    public String getTitle() {
        return title;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public String getWebkitView() {
        return webkitView;
    }

    public String getIconLink() {
        return iconLink;
    }
}
