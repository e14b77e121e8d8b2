package com.elviza.android.ads;

import java.io.Serializable;

/**
 * The size of an ad in dp; as text "WxH", the size the ad server's config URL names. FULL_WIDTH
 * and AUTO_HEIGHT ask for a preroll that fills the screen.
 */
public class AdSize implements Serializable {

    /**
     * Negative, so neither can be a real size.
     */
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public static final AdSize BANNER_320_50 = new AdSize(320, 50);
    public static final AdSize LEADERBOARD_728_90 = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE_300_250 = new AdSize(300, 250);
    public static final AdSize PREROLL_320_480 = new AdSize(320, 480);
    public static final AdSize THUMBNAIL_180x180 = new AdSize(180, 180);
    public static final AdSize NATIVE = new AdSize(1, 1);
    /** The size the auction of a rewarded ad names. */
    public static final AdSize DEFAULT_SIZE = new AdSize(320, 480);
    /** The size the auction of an interstitial names. */
    public static final AdSize FORMAT_SIZE = new AdSize(320, 480);
    /**
     * Its text is "-1x-2".
     */
    public static final AdSize PREROLL_AUTO = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isAutoHeight() {
        return height == AUTO_HEIGHT;
    }

    /** Whether the ad fills the width of the screen. */
    public boolean isFullWidth() {
        return width == FULL_WIDTH;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdSize && ((AdSize) other).width == width && ((AdSize) other).height == height;
    }

    @Override
    public int hashCode() {
        // Agrees with equals; 320x50 gives 320 * 31 + 50 = 9970.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
