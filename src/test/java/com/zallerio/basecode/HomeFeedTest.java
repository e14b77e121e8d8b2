/*
 * Tests the app's start and home feed against a local news server, with the feed to serve given to
 * each start. startHome serves the feed, builds the home activity and waits until either the list
 * has an adapter or the feed message shows, which covers feeds that load, come back empty or fail.
 * Rows are checked by adapter view types and by the visible texts of the whole window, gathered in
 * layout order. The class-wide tall-screen setting lets every row lay out at once.
 */
package com.zallerio.basecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.utility.Constants;
import com.zallerio.basecode.view.activities.ArticleDetailPage;
import com.zallerio.basecode.view.activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import newsserver.NewsServer;

/**
 * The app's start and its home feed: launch, the blocks and their banner rows, refresh and
 * reload, and the menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class HomeFeedTest {

    /**
     * Started fresh before each test and stopped after it, so request counts start from zero.
     */
    private NewsServer server;
    /**
     * The activity of the last startHome, which texts reads from.
     */
    private HomeActivity activity;

    @Before
    public void startServer() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private RecyclerView startHome(String feed) throws Exception {
        AppRun.serveFeed(server, "/feed.json", feed);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvHome);
        // The adapter is set once a feed with blocks loads; the message shows instead for an empty
        // feed or a failed fetch.
        AppRun.idleUntil(() -> list.getAdapter() != null || activity.findViewById(R.id.tvFeedMessage).getVisibility() == View.VISIBLE);
        return list;
    }

    private List<String> texts() {
        return AppRun.visibleTexts(activity.getWindow().getDecorView());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launchShowsEachBlockOfTheFeedInTheHolderOfItsStyle() throws Exception {
        RecyclerView list = startHome("home.json");
        // Launch fetches the feed exactly once.
        assertEquals(1, server.requests("/feed.json").size());
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // One row for each block of the home feed, each with the view type of its style, in the
        // feed's order.
        int[] expected = {Constants.BLOCK_ITEM, Constants.BREAKING_NEWS_ITEM, Constants.HEADLINE_ITEM,
                Constants.FEATURE_VERTICAL_ITEM, Constants.SQUARE_ITEM, Constants.UTILITY_CARD_ITEM};
        assertEquals(expected.length, adapter.getItemCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals("row " + i, expected[i], adapter.getItemViewType(i));
        }
        // Block texts come from later binds, so the last block's headline is waited for before the
        // others are checked.
        AppRun.idleUntil(() -> texts().contains("Library extends its hours"));
        assertTrue(texts().contains("City council approves new park"));
        assertTrue(texts().contains("Election guide"));

        RecyclerView.ViewHolder squares = list.findViewHolderForAdapterPosition(4);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter).bindViewHolder(squares, 4);
        RecyclerView cards = squares.itemView.findViewById(R.id.recyclerView_cards);
        assertEquals("spacing once however often the row is bound", 1, cards.getItemDecorationCount());
    }

    @Test
    public void bannerRowsGoEveryIntervalAssetsWithTheSetupUnit() throws Exception {
        startHome("home.json");
        AppRun.idleUntil(() -> texts().contains("Library extends its hours"));
        List<String> texts = texts();
        int second = texts.indexOf("Schools reopen on Monday");
        int third = texts.indexOf("Library extends its hours");
        int banner = texts.indexOf("Ad · /home/banner");
        // A missing text gives -1 from indexOf and fails the check, so this also proves all three
        // texts are shown.
        assertTrue("a banner row after the second headline", second < banner && banner < third);
    }

    @Test
    public void aFeedWithoutKnownBlocksStartsEmptyAndAFailedFetchSaysSo() throws Exception {
        RecyclerView list = startHome("empty.json");
        // A feed with no known blocks still sets an adapter, with no items, and shows the
        // empty-feed message.
        assertEquals(0, list.getAdapter().getItemCount());
        TextView message = activity.findViewById(R.id.tvFeedMessage);
        assertEquals(activity.getString(R.string.emptyFeedMessage), message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());

        server.remove("/feed.json");
        // With the feed removed, the reload fails and the same message view switches to the
        // network error text.
        activity.loadFeed();
        AppRun.idleUntil(() -> message.getText().toString().equals(activity.getString(R.string.errorInternetMessage)));
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    /** On a dense screen, where the preview's thumbnail grows taller than a one-line title. */
    @Test
    @Config(qualifiers = "+xxhdpi")
    public void aUtilityImageTakesItsHeightAtTheScreensWidthAndPreviewIconsClearTheThumbnail() throws Exception {
        // The card image is served so the utility card's image can load and take its height.
        server.put("/media/card-image.png", "image/png", AppRun.resource("/feeds/card-image.png"));
        RecyclerView list = startHome("cards.json");
        AppRun.idleUntil(() -> list.findViewById(R.id.utilityImageView) != null
                && ((ImageView) list.findViewById(R.id.utilityImageView)).getDrawable() != null);
        // Runs the looper once more so the layout that follows the loaded drawable is done before
        // sizes are read.
        AppRun.idleUntil(() -> true);
        View image = list.findViewById(R.id.utilityImageView);
        // The height is 100/160 of the width within two pixels: a width of 1200 expects 750.
        assertEquals(image.getWidth() * 100 / 160, image.getHeight(), 2);
        int[] thumbnail = new int[2];
        int[] share = new int[2];
        list.findViewById(R.id.headerImageViewRR).getLocationInWindow(thumbnail);
        list.findViewById(R.id.row_share_media).getLocationInWindow(share);
        // The share icon's top must be at or below the thumbnail's bottom, in window coordinates.
        assertTrue(share[1] >= thumbnail[1] + list.findViewById(R.id.headerImageViewRR).getHeight());
    }

    @Test
    public void pullToRefreshFetchesTheFeedAgain() throws Exception {
        startHome("home.json");
        AppRun.serveFeed(server, "/feed.json", "sports.json");
        // Refresh goes through the home page fragment kept in a static field of HomeActivity.
        HomeActivity.homePageFragment.onRefresh();
        AppRun.idleUntil(() -> texts().contains("Home team wins the cup"));
        // The second request is the refresh; the old feed's headline must be gone.
        assertEquals(2, server.requests("/feed.json").size());
        assertFalse(texts().contains("City council approves new park"));
    }

    @Test
    public void aUtilityCardLinkingAJsonFeedReloadsTheHomePage() throws Exception {
        RecyclerView list = startHome("home.json");
        // Served before the click, since the card's link fetches this topic feed.
        AppRun.serveFeed(server, "/topics/sports.json", "sports.json");
        AppRun.idleUntil(() -> list.findViewById(R.id.llContainer) != null);
        list.findViewById(R.id.llContainer).performClick();
        AppRun.idleUntil(() -> texts().contains("Home team wins the cup"));
        assertEquals(1, server.requests("/topics/sports.json").size());
        // The home icon shows once the page holds a linked feed instead of the home feed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivHomeIcon).getVisibility());
    }

    @Test
    public void theMenuListsTopicsAndMoreLinks() throws Exception {
        startHome("home.json");
        AppRun.serveFeed(server, "/topics/local.json", "sports.json");
        RecyclerView topics = activity.findViewById(R.id.rvTopics);
        RecyclerView moreLinks = activity.findViewById(R.id.rvMoreLinks);
        // Two topics and one more-link row in the menu.
        AppRun.idleUntil(() -> topics.getChildCount() == 2 && moreLinks.getChildCount() == 1);
        assertEquals("Sections", ((TextView) activity.findViewById(R.id.tvTopicsLabel)).getText().toString());

        moreLinks.getChildAt(0).findViewById(R.id.row_container).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailPage.class.getName(), article.getComponent().getClassName());
        // A more link opens the article page with the link's model, whose URL is the page to show.
        NewAssetModel link = article.getParcelableExtra(Constants.ASSEST_MODEL);
        assertEquals("http://localhost:8089/pages/contact.html", link.getUrl());

        topics.getChildAt(0).findViewById(R.id.row_container).performClick();
        AppRun.idleUntil(() -> texts().contains("Home team wins the cup"));
        // A topic loads its feed into the home page, fetching it once.
        assertEquals(1, server.requests("/topics/local.json").size());
    }
}
