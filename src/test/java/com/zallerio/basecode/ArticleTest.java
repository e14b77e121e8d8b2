/*
 * Tests opening articles from the home feed, favourites and share against a local news server
 * serving a one-article feed. startHome builds the home activity through a kept controller and
 * waits for the first favourite icon, so tests can restart the activity and click rows by view id.
 * Favourite state is read from the drawable resource the icon was created from. When the user is
 * signed in, the same clicks are checked on the server's saved list.
 */
package com.zallerio.basecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.utility.Constants;
import com.zallerio.basecode.view.activities.ArticleDetailPage;
import com.zallerio.basecode.view.activities.HomeActivity;
import com.zallerio.basecode.view.fragments.ArticleDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import newsserver.NewsServer;

/**
 * Opening an article from the feed, favourites (in the database, and on the server's saved
 * lists when signed in) and share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class ArticleTest {

    /**
     * Started fresh before each test and stopped after it, so request logs and saved lists start
     * empty.
     */
    private NewsServer server;
    /**
     * Kept so a test can destroy the home activity and build a new one, as the restart test does.
     */
    private ActivityController<HomeActivity> controller;
    /**
     * Reset by each startHome to the newest activity's list, so icons are always looked up in the
     * live activity.
     */
    private RecyclerView list;

    @Before
    public void startServer() throws Exception {
        server = AppRun.startServer();
        AppRun.serveFeed(server, "/feed.json", "article.json");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private HomeActivity startHome() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        list = controller.get().findViewById(R.id.rvHome);
        // The tall screen from the class config lays out all rows at once, so a view found by id
        // here is the first row's.
        AppRun.idleUntil(() -> list.findViewById(R.id.row_favorite) != null);
        return controller.get();
    }

    private ImageView firstFavoriteIcon() {
        return list.findViewById(R.id.row_favorite);
    }

    private static boolean showsDrawable(ImageView view, int drawable) {
        // Compares the resource id the drawable was created from, which tells the filled and empty
        // bookmark apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId() == drawable;
    }

    @Test
    public void aCardOpensTheArticlePageOnTheAssetsUrlAndBackReturnsOk() {
        HomeActivity home = startHome();
        list.findViewById(R.id.mainCardView).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Constants.ARTICLE_DETAIL_REQUEST, started.requestCode);
        // The intent carries the first asset's guid under the request code the page answers with
        // its result.
        assertEquals("a-1", started.intent.getStringExtra(Constants.ASSEST_GUID));

        ArticleDetailPage page = Robolectric.buildActivity(ArticleDetailPage.class, started.intent).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("http://localhost:8089/articles/park.html", shadowOf(webView).getLastLoadedUrl());
        // Back answers the home page with an OK result and finishes the article page.
        page.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRelatedCoverageLinkOpensOverTheHomePage() {
        HomeActivity home = startHome();
        AppRun.idleUntil(() -> list.findViewById(R.id.tvContent) != null);
        list.findViewById(R.id.tvContent).performClick();
        // The related link is shown as a fragment in the home activity's container, not as a new
        // activity.
        AppRun.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof ArticleDetailFragment);
        WebView webView = home.findViewById(R.id.webView);
        assertEquals("http://localhost:8089/articles/plan-cost.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aFavouriteIsSavedAndStaysAfterARestart() {
        startHome();
        assertTrue(showsDrawable(firstFavoriteIcon(), R.drawable.blank_bookmark_detail));
        firstFavoriteIcon().performClick();
        assertTrue(showsDrawable(firstFavoriteIcon(), R.drawable.fill_bookmark_detail));

        // Takes the activity through its whole lifecycle to destroy, so the next startHome reads
        // the favourite from storage and not from memory.
        controller.pause().stop().destroy();
        startHome();
        assertTrue(showsDrawable(firstFavoriteIcon(), R.drawable.fill_bookmark_detail));
        firstFavoriteIcon().performClick();
        // A second click on a saved favourite removes it again.
        assertTrue(showsDrawable(firstFavoriteIcon(), R.drawable.blank_bookmark_detail));
    }

    @Test
    public void signedInTheFavouriteGoesOnTheServersSavedList() {
        // Committed before the home activity starts, so the app sees the reader as signed in from
        // its first read.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SIGNUP_DATA, Context.MODE_PRIVATE)
                .edit().putString(Constants.SIGNUP_ID, "reader-7").commit();
        startHome();
        firstFavoriteIcon().performClick();
        // The save call runs on a network thread, so the test waits for the server's saved list.
        AppRun.idleUntil(() -> server.savedAssetIds("reader-7", "articles").contains("a-1"));

        firstFavoriteIcon().performClick();
        AppRun.idleUntil(() -> server.savedAssetIds("reader-7", "articles").isEmpty());
        // Removal asks the server to drop the asset by its id in the query.
        assertEquals("a-1", server.requests("/tncms/webservice/v1/assetlist/remove_asset/").get(0).query.get("asset"));
    }

    @Test
    public void shareSendsTheTitleAndUrlToTheChosenApp() throws Exception {
        HomeActivity home = startHome();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Registers one activity answering plain-text sends, so the share dialog lists exactly one
        // target.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(new ComponentName("org.example.chat", "org.example.chat.Share"));
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(new ComponentName("org.example.chat", "org.example.chat.Share"),
                new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        list.findViewById(R.id.row_share_media).performClick();
        // The share dialog is shown under the empty tag, so it is looked up by that tag.
        AppRun.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("") instanceof DialogFragment);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("");
        RecyclerView targets = dialog.getView().findViewById(R.id.share_recycler);
        AppRun.idleUntil(() -> targets.getChildCount() == 1);
        targets.getChildAt(0).findViewById(R.id.ll_share_item_container).performClick();

        Intent shared = shadowOf(home).getNextStartedActivity();
        assertEquals(send.getAction(), shared.getAction());
        // The send is aimed at the chosen app's package and carries the article's title and URL.
        assertEquals("org.example.chat", shared.getPackage());
        assertEquals("City council approves new park", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://localhost:8089/articles/park.html", shared.getStringExtra(Intent.EXTRA_TEXT));
    }
}
