package com.zallerio.basecode.model;

/**
 * A block's "ad_unit": every how many assets a banner row goes, at which position, and its unit.
 */
public class AdsModal {

    /**
     * All three are held as strings; any numeric use needs parsing and may meet non-numbers.
     */
    private String interval;
    private String pos;
    private String unit;

    public AdsModal(String interval, String pos, String unit) {
        this.interval = interval;
        this.pos = pos;
        this.unit = unit;
    }

    public String getInterval() {
        return interval;
    }

    public String getPos() {
        return pos;
    }

    public String getUnit() {
        return unit;
    }
}
