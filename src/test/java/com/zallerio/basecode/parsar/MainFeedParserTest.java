/*
 * Each test builds a fresh MainFeedParser from an inline JSON string under Robolectric and checks
 * one getter's result, so no parser state carries from one test to the next.
 */
package com.zallerio.basecode.parsar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.MoreLinksModel;
import com.zallerio.basecode.utility.UtilityClass;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The feed rules the home page rests on: when a feed has a setup, how colours are read, which
 * links the menu keeps, and the styles the parser gives breaking news and pinned blocks.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFeedParserTest {

    /**
     * A malformed string throws JSONException from the JSONObject constructor before the parser is
     * built.
     */
    private MainFeedParser parser(String json) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return new MainFeedParser(new JSONObject(json), new UtilityClass(context), context);
    }

    @Test
    public void aSetupNeedsAFeedOfMoreThanOneKey() throws Exception {
        // A setup alone in the feed gives null. Adding an empty asset_feed, so the feed has two
        // keys, gives a setup whose #abc reads back as #aabbcc, with each digit doubled.
        assertNull(parser("{\"setup\":{\"header_color\":\"#abc\"}}").getSetUpModelData());
        assertEquals("#aabbcc", parser("{\"setup\":{\"header_color\":\"#abc\"},\"asset_feed\":{}}").getSetUpModelData().getHeaderColor());
    }

    @Test
    public void blockColoursAreExpandedToSixDigitsOrDroppedWhenInvalid() throws Exception {
        // abc gains a hash and doubles to #aabbcc, 00ff00 only gains the hash, and #12, with two
        // digits, becomes null.
        BlocksModel block = parser("{\"asset_feed\":{\"blocks\":[{\"style\":\"headline\",\"background_color\":\"abc\","
                + "\"text_color\":\"00ff00\",\"accent_color\":\"#12\"}]}}").getBlockFeedList("asset_feed").get(0);
        assertEquals("#aabbcc", block.getBackgroundColor());
        assertEquals("#00ff00", block.getTextColor());
        assertNull(block.getAccentColor());
    }

    @Test
    public void menuLinksNeedATitleAndAUrlAndGetAScheme() throws Exception {
        // Of the three links, only the first has both a non-blank title and a url. Its getFeedUrl
        // gives the url, not feed_url, with http: put before //x/b.html.
        ArrayList<MoreLinksModel> links = parser("{\"more_links\":[{\"title\":\"A\",\"feed_url\":\"http://x/a.json\",\"url\":\"//x/b.html\"},"
                + "{\"title\":\" \",\"url\":\"http://x/c\"},{\"title\":\"D\"}]}").getMoreLinkModelList();
        assertEquals(1, links.size());
        assertEquals("http://x/b.html", links.get(0).getFeedUrl());
    }

    @Test
    public void breakingNewsAndPinnedSlidersGetTheirOwnStyles() throws Exception {
        // Under breaking_news a headline block becomes breaking_news; under pinned_content
        // horizontal_slider becomes pinned_slider while mega stays mega.
        MainFeedParser parser = parser("{\"breaking_news\":{\"blocks\":[{\"style\":\"headline\"}]},"
                + "\"pinned_content\":{\"blocks\":[{\"style\":\"horizontal_slider\"},{\"style\":\"mega\"}]}}");
        assertEquals("breaking_news", parser.getNewBreakingNewsData().getBlocksModelArrayList().get(0).getStyle());
        assertEquals("pinned_slider", parser.getNewPinnedData().getBlocksModelArrayList().get(0).getStyle());
        assertEquals("mega", parser.getNewPinnedData().getBlocksModelArrayList().get(1).getStyle());
    }
}
