package com.zallerio.basecode.parsar;

import android.util.Xml;

import com.zallerio.basecode.model.ScheduleModal;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the live-alert schedule: a list of &lt;event&gt; elements, each with its &lt;start&gt;
 * and &lt;end&gt; (ISO 8601 with a zone, for instance 2026-12-12T18:00:00Z) and its &lt;url&gt;.
 * An event without a readable start and end is left out; a document that isn't XML gives an
 * empty schedule.
 */
public class XMLParsar {

    private final String xml;

    public XMLParsar(String xml) {
        this.xml = xml;
    }

    public ArrayList<ScheduleModal> getScheduleList() {
        ArrayList<ScheduleModal> schedule = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // null marks a value not seen yet; url starts empty, so an event without <url> still
            // becomes a slot.
            String start = null;
            String end = null;
            String url = "";
            String text = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "event".equals(parser.getName())) {
                    start = null;
                    end = null;
                    url = "";
                } else if (event == XmlPullParser.TEXT) {
                    text = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG) {
                    switch (parser.getName()) {
                        case "start":
                            start = text;
                            break;
                        case "end":
                            end = text;
                            break;
                        case "url":
                            url = text;
                            break;
                        case "event":
                            Date from = parseDate(start);
                            Date to = parseDate(end);
                            if (from != null && to != null) {
                                schedule.add(new ScheduleModal(from, to, url));
                            }
                            break;
                        default:
                            break;
                    }
                    // Cleared after each end tag, so an empty element such as <end></end> leaves
                    // no text, its date fails to parse and the event is dropped instead of taking
                    // earlier text.
                    text = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return schedule;
    }

    private static Date parseDate(String value) {
        if (value == null) {
            return null;
        }
        try {
            // A new formatter per call, as SimpleDateFormat is not thread-safe. XXX takes "Z" or
            // an offset like "+01:00"; the default leniency lets an out-of-range field roll over,
            // and text after the offset is ignored.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
