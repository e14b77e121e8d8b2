/*
 * Reads a VAST XML string in one pass of a pull parser, keeping the current element's name and
 * handling each text node by that name, and stores what it finds in fields read later through
 * getters. A wrapper's ad tag URI goes to the VASTWrapperListener while the constructor is still
 * parsing. Tracking URLs are collected into a map keyed by event name, which setTrackingEvents can
 * merge more into. The object is Parcelable, writing the raw XML and every parsed field so it can
 * be rebuilt without parsing again.
 */
package com.elviza.android.ads;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A VAST document of the SDK's own ad server, read: a wrapper's ad tag (handed to the wrapper
 * listener), the linear ad's media file (a VPAID creative makes the ad VPAID), duration, click
 * through, the impression and tracking URLs by event, and the ad's CPM (Pricing) and priority
 * (an Extension's Priority).
 */
class VASTXmlParser implements Parcelable {

    /** Told the ad tag of a wrapper, whose inline ad is fetched next. */
    interface VASTWrapperListener {
        void onVASTWrapperFound(String wrapperXmlURL);
    }

    static final String IMPRESSION = "impression";
    static final String CLICK_TRACKING = "clickTracking";

    /**
     * Follows the media file kept in mediaFileUrl: true when its apiFramework was VPAID, in any
     * letter case.
     */
    boolean isVpaid;
    String vastXml;
    private boolean wrapper;
    private String mediaFileUrl;
    private String clickThroughUrl;
    private String adTitle;
    private long durationMs;
    /**
     * Stays -1 when no Pricing element was found or its text isn't a number.
     */
    private float priceCPM = -1;
    private int priorityLevel;
    /**
     * Event name to its URLs in document order; a URL that appears twice in the XML is kept twice.
     */
    private HashMap<String, ArrayList<String>> trackingEvents = new HashMap<>();

    VASTXmlParser(VASTWrapperListener wrapperListener, String xml) throws XmlPullParserException, IOException {
        vastXml = xml;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // trackingEvent and mediaFramework keep the attribute of the latest Tracking or MediaFile
        // start tag until that element's text is read; a tag without the attribute sets null.
        String trackingEvent = null;
        String mediaFramework = null;
        boolean inExtension = false;
        // Name of the element whose text is expected; any end tag clears it, so text that follows
        // a child's end tag inside a parent is ignored.
        String element = null;
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG) {
                element = parser.getName();
                switch (element) {
                    case "Wrapper":
                        wrapper = true;
                        break;
                    case "Tracking":
                        trackingEvent = parser.getAttributeValue(null, "event");
                        break;
                    case "MediaFile":
                        mediaFramework = parser.getAttributeValue(null, "apiFramework");
                        break;
                    case "Extension":
                        inExtension = true;
                        break;
                    default:
                        break;
                }
                continue;
            }
            if (type == XmlPullParser.END_TAG) {
                // Only an Extension end tag leaves the extension; inExtension is a flag, not a
                // depth.
                inExtension = inExtension && !"Extension".equals(parser.getName());
                element = null;
                continue;
            }
            // Only text and CDATA nodes carry values; comments and other events are skipped.
            if (type != XmlPullParser.TEXT && type != XmlPullParser.CDSECT) {
                continue;
            }
            // Text is trimmed, so whitespace between tags comes out empty and is skipped.
            String text = parser.getText() == null ? "" : parser.getText().trim();
            if (text.isEmpty() || element == null) {
                continue;
            }
            switch (element) {
                case "VASTAdTagURI":
                    if (wrapperListener != null) {
                        // The listener is called synchronously, mid-parse, before the fields after
                        // the wrapper's tag are filled.
                        wrapperListener.onVASTWrapperFound(text);
                    }
                    break;
                case "MediaFile":
                    // The first media file is kept unless a later one is VPAID, which replaces it:
                    // for an MP4 then a VPAID script, the script is kept and isVpaid is true; an
                    // MP4 after that is ignored, and of two VPAID files the last wins.
                    if (mediaFileUrl == null || "VPAID".equalsIgnoreCase(mediaFramework)) {
                        mediaFileUrl = text;
                        isVpaid = "VPAID".equalsIgnoreCase(mediaFramework);
                    }
                    break;
                case "Impression":
                    add(IMPRESSION, text);
                    break;
                case "Tracking":
                    if (trackingEvent != null) {
                        add(trackingEvent, text);
                    }
                    break;
                case "ClickTracking":
                    add(CLICK_TRACKING, text);
                    break;
                case "ClickThrough":
                    clickThroughUrl = text;
                    break;
                case "AdTitle":
                    adTitle = text;
                    break;
                case "Duration":
                    durationMs = parseDuration(text);
                    break;
                case "Pricing":
                    priceCPM = parseFloat(text, -1);
                    break;
                case "Priority":
                    if (inExtension) {
                        // Read as a float and truncated, so 2.7 gives priority 2; unreadable text
                        // gives 0, and a Priority outside an Extension is ignored.
                        priorityLevel = (int) parseFloat(text, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void add(String event, String url) {
        // Creates the event's list on its first URL; this path doesn't check for duplicates.
        ArrayList<String> urls = trackingEvents.get(event);
        if (urls == null) {
            urls = new ArrayList<>();
            trackingEvents.put(event, urls);
        }
        urls.add(url);
    }

    private static float parseFloat(String text, float fallback) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** "HH:MM:SS" or "HH:MM:SS.mmm" in milliseconds; 0 when it can't be read. */
    private static long parseDuration(String text) {
        String[] parts = text.split(":");
        if (parts.length != 3) {
            return 0;
        }
        try {
            // Hours and minutes must be integers while seconds may be fractional: "00:01:30.5"
            // gives (0 + 60 + 30.5) * 1000 = 90500 ms, and "01:30" has two parts and gives 0.
            return (long) ((Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Double.parseDouble(parts[2])) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    boolean hasWrapper() {
        return wrapper;
    }

    String getMediaFileUrl() {
        return mediaFileUrl;
    }

    void setMediaFileUrl(String mediaFileUrl) {
        this.mediaFileUrl = mediaFileUrl;
    }

    /** Event name (start, firstQuartile, complete, ..., impression, clickTracking) to its URLs. */
    Map<String, ArrayList<String>> getTrackingEvents() {
        // The live map, not a copy, so a caller's changes change this parser's trackers.
        return trackingEvents;
    }

    void setTrackingEvents(Map<String, ArrayList<String>> events) {
        // Merges another map in: a URL already listed under the same event is skipped, and so is a
        // repeat within the incoming list, since each add updates trackingEvents before the next
        // check. Existing URLs keep their place and new ones go after them.
        for (Map.Entry<String, ArrayList<String>> event : events.entrySet()) {
            for (String url : event.getValue()) {
                if (!trackingEvents.containsKey(event.getKey()) || !trackingEvents.get(event.getKey()).contains(url)) {
                    add(event.getKey(), url);
                }
            }
        }
    }

    /** The URLs of an event, none when the ad has none. */
    List<String> getTrackers(String event) {
        List<String> urls = trackingEvents.get(event);
        // A missing event gets a new empty list that isn't stored, so adding to it changes
        // nothing; a present event returns the stored list itself.
        return urls == null ? new ArrayList<>() : urls;
    }

    String getClickThroughUrl() {
        return clickThroughUrl;
    }

    String getAdTitle() {
        return adTitle;
    }

    long getDurationMs() {
        return durationMs;
    }

    float getPriceCPM() {
        return priceCPM;
    }

    int getPriorityLevel() {
        return priorityLevel;
    }

    // ---------------------------------------------------------------- Parcelable

    private VASTXmlParser(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; a change to one must be
        // mirrored in the other.
        isVpaid = in.readInt() == 1;
        vastXml = in.readString();
        wrapper = in.readInt() == 1;
        mediaFileUrl = in.readString();
        clickThroughUrl = in.readString();
        adTitle = in.readString();
        durationMs = in.readLong();
        priceCPM = in.readFloat();
        priorityLevel = in.readInt();
        // A count of events, then each event's name and URL list; the field initializer has made
        // the map before this body runs.
        int events = in.readInt();
        for (int i = 0; i < events; i++) {
            String event = in.readString();
            ArrayList<String> urls = new ArrayList<>();
            in.readStringList(urls);
            trackingEvents.put(event, urls);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isVpaid ? 1 : 0);
        // writeString accepts null, so an unset URL or title comes back as null.
        dest.writeString(vastXml);
        dest.writeInt(wrapper ? 1 : 0);
        dest.writeString(mediaFileUrl);
        dest.writeString(clickThroughUrl);
        dest.writeString(adTitle);
        dest.writeLong(durationMs);
        dest.writeFloat(priceCPM);
        dest.writeInt(priorityLevel);
        dest.writeInt(trackingEvents.size());
        for (Map.Entry<String, ArrayList<String>> event : trackingEvents.entrySet()) {
            dest.writeString(event.getKey());
            dest.writeStringList(event.getValue());
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Creator<VASTXmlParser> CREATOR = new Creator<VASTXmlParser>() {
        @Override
        public VASTXmlParser createFromParcel(Parcel in) {
            return new VASTXmlParser(in);
        }

        @Override
        public VASTXmlParser[] newArray(int size) {
            return new VASTXmlParser[size];
        }
    };
}
