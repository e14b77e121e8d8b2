/*
 * Tests the news app's paywall, subscription state and sign-in against a local news server and
 * StandInStore, a billing client class whose products and purchase outcome each test sets. Each
 * test starts the home feed from a served feed, opens its premium article and waits for the
 * paywall dialog to appear in the article page. Purchases and restores are checked through the
 * server's verified tokens and UtilityClass's saved subscription flag; sign-in posts the server's
 * login form directly and hands the redirect to the login activity's web view.
 */
package com.zallerio.basecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.StandInStore;
import com.zallerio.basecode.utility.Constants;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.activities.ArticleDetailPage;
import com.zallerio.basecode.view.activities.HomeActivity;
import com.zallerio.basecode.view.activities.PromoLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import newsserver.NewsServer;

/**
 * The paywall on a premium article (products, purchase, restore), the subscription check at the
 * app's start, and sign-in from the paywall and from the feed's sign-in nags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class AccountTest {

    /**
     * Started fresh before each test and stopped after it, so requests and verified tokens never
     * carry over between tests.
     */
    private NewsServer server;
    /**
     * Null until the first startHome, which openPaywall uses to start the feed only once per test.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Clears StandInStore's offers and purchases from earlier tests before offering the two
        // subscriptions the paywall lists.
        StandInStore.reset();
        StandInStore.offerSubscription("zallerio_monthly", "Monthly", "$4.99", "P1M");
        StandInStore.offerSubscription("zallerio_yearly", "Yearly", "$49.99", "P1Y");
        server = AppRun.startServer();
        // The paywall feed holds the premium article behind the first card.
        AppRun.serveFeed(server, "/feed.json", "paywall.json");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Waits for both the article card and the sign-in nag, since the tests click one or the other
     * and the feed arrives on a network thread.
     */
    private RecyclerView startHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rvHome);
        AppRun.idleUntil(() -> list.findViewById(R.id.mainCardView) != null && list.findViewById(R.id.btnSignIn) != null);
        return list;
    }

    /** Opens the premium article (from the home feed started on the first call) and waits for its paywall. */
    private DialogFragment openPaywall() {
        // A second call reuses the running home activity, so closing one paywall and opening
        // another leaves a single feed and its server requests.
        RecyclerView list = home == null ? startHome() : home.findViewById(R.id.rvHome);
        list.findViewById(R.id.mainCardView).performClick();
        // Takes the article intent the click queued, so each started activity is consumed once.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        ArticleDetailPage page = Robolectric.buildActivity(ArticleDetailPage.class, started.intent).setup().get();
        AppRun.idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag("paywall") != null);
        DialogFragment paywall = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("paywall");
        AppRun.idleUntil(() -> paywall.getView() != null);
        return paywall;
    }

    @Test
    public void thePaywallListsTheStoresProductsAndRestoreWithoutAPurchaseSaysSo() {
        DialogFragment paywall = openPaywall();
        RecyclerView products = paywall.getView().findViewById(R.id.recyclerView);
        // Two rows, one for each subscription offered in the setup, in the order offered.
        AppRun.idleUntil(() -> products.getChildCount() == 2);
        assertEquals("Monthly", ((TextView) products.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        // The yearly row formats its price with its one-year period.
        assertEquals("$49.99 / year", ((TextView) products.getChildAt(1).findViewById(R.id.tvPrice)).getText().toString());

        // Nothing was approved in StandInStore, so a restore finds no purchase and the
        // subscription flag stays false.
        paywall.getView().findViewById(R.id.tv_restore).performClick();
        AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("We couldn't find an active subscription to restore.", shadowOf(dialog).getMessage().toString());
        assertFalse(new UtilityClass(RuntimeEnvironment.getApplication()).isSubscribed());
    }

    @Test
    public void anApprovedPurchaseOnALaterPaywallIsVerifiedByTheServerAndClosesThePaywall() {
        DialogFragment first = openPaywall();
        Activity firstPage = first.getActivity();
        first.getView().findViewById(R.id.btnClose).performClick();
        // The close button must have finished the first page before the next click on the home
        // card.
        AppRun.idleUntil(firstPage::isFinishing);
        DialogFragment paywall = openPaywall();
        RecyclerView products = paywall.getView().findViewById(R.id.recyclerView);
        AppRun.idleUntil(() -> products.getChildCount() == 2);
        // Only the next purchase is approved, so the click on the monthly row goes through and its
        // token reaches the server for verification.
        StandInStore.approveNextPurchase();
        products.getChildAt(0).findViewById(R.id.rlLayout).performClick();
        AppRun.idleUntil(() -> server.verifiedPurchaseTokens().size() == 1);
        AppRun.idleUntil(() -> paywall.getDialog() == null || !paywall.getDialog().isShowing());
        assertTrue(new UtilityClass(RuntimeEnvironment.getApplication()).isSubscribed());
        // The purchase request carries the profile id the server's session gives.
        assertEquals("profile-9", server.requests("/tncms/webservice/v1/app/purchase").get(0).form.get("profile_id"));
    }

    @Test
    public void theStartCheckDropsASubscriptionThatPlayDoesNotHave() {
        // Saves a subscribed state the store cannot back; the test starts no activity and only
        // runs the main looper until that state reads false again.
        new UtilityClass(RuntimeEnvironment.getApplication()).saveState(true, RuntimeEnvironment.getApplication());
        AppRun.idleUntil(() -> !new UtilityClass(RuntimeEnvironment.getApplication()).isSubscribed());
    }

    @Test
    public void signInFromThePaywallStoresTheProfileTheServerGives() throws Exception {
        DialogFragment paywall = openPaywall();
        ArticleDetailPage page = (ArticleDetailPage) paywall.getActivity();
        paywall.getView().findViewById(R.id.tv_signin_with).performClick();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // The paywall opens the sign-in page for a result, with the request code the article page
        // expects back.
        assertEquals(Constants.SIGNIN_PAGE_REQUEST, started.requestCode);

        PromoLoginActivity login = Robolectric.buildActivity(PromoLoginActivity.class, started.intent).setup().get();
        WebView webView = login.findViewById(R.id.webView);
        String signInPage = shadowOf(webView).getLastLoadedUrl();
        assertTrue(signInPage, signInPage.startsWith("http://localhost:8089/tncms/auth/federated/?source=zallerio&return="));
        // The browser's part of the sign-in is done by a direct post, so the web view only sees
        // the redirect the server returns.
        String redirect = signInAs("reader", "zallerio");
        // Passing the redirect to the page's web view client is what makes the login activity
        // store the profile and finish.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
        AppRun.idleUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("reader", RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SIGNUP_DATA, Context.MODE_PRIVATE)
                .getString("screen_name", ""));
    }

    @Test
    public void theContinueWatchingNagOpensTheSignUp() {
        RecyclerView list = startHome();
        list.findViewById(R.id.tvDontHaveAccount).performClick();
        Intent article = shadowOf(home).getNextStartedActivityForResult().intent;
        ArticleDetailPage page = Robolectric.buildActivity(ArticleDetailPage.class, article).setup().get();
        ShadowActivity.IntentForResult signUp = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PromoLoginActivity.class.getName(), signUp.intent.getComponent().getClassName());
        // The sign-up from the nag is started for a result with request code 102.
        assertEquals(102, signUp.requestCode);
    }

    /** Posts the sign-in form as the user's browser would and gives the redirect back to the app. */
    private static String signInAs(String username, String source) throws Exception {
        // Posts to the login path of the server the sign-in page loaded.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8089/tncms/auth/federated/login").openConnection();
        // Redirects are not followed, so the 302 is read and its Location header, an app link, is
        // returned rather than fetched.
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("username=" + username + "&source=" + source + "&return=com.zallerio.basecode%3A%2F%2Flogin")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }
}
