package com.zallerio.basecode.model;

import java.util.Date;

/**
 * A slot of the live-alert schedule: when it starts and ends, and the stream or page it points
 * to.
 */
public class ScheduleModal {

    private final Date start;
    private final Date end;
    private final String feedUrl;

    public ScheduleModal(Date start, Date end, String feedUrl) {
        this.start = start;
        this.end = end;
        this.feedUrl = feedUrl;
    }

    /** Whether the slot covers the moment. */
    public boolean covers(Date moment) {
        // Half-open: start counts, end does not. A slot from 18:00 to 19:00 covers 18:00:00 but
        // not 19:00:00.
        return !moment.before(start) && moment.before(end);
    }

    public String getFeedUrl() {
        return feedUrl;
    }
}
